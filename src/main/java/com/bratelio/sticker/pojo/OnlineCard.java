/*
 * Card fields as the feed gives them, with previews starting as an empty list. extrasData is
 * transient, so Java serialization and Gson's defaults skip it. CardDataType.valueOf(int) maps a
 * number to a data type, or to null when none matches.
 */
package com.bratelio.sticker.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed card. Its style is also its view type; the hundreds of the style give its data type.
 */
public class OnlineCard {
    private int style;
    private String name;
    private String title;
    private String titleImageUrl;
    private String action;
    private List<OnlineCardItem> previews = new ArrayList<>();
    /**
     * Each card gets its own Extras when it is built, and it is never reassigned.
     */
    private final transient Extras extrasData = new Extras();

    public OnlineCard(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleImageUrl() {
        return titleImageUrl;
    }

    public void setTitleImageUrl(String titleImageUrl) {
        this.titleImageUrl = titleImageUrl;
    }

    public String getAction() {
        return action;
    }

    public List<OnlineCardItem> getPreviews() {
        return previews;
    }

    public Extras getExtrasData() {
        return extrasData;
    }

    public enum CardDataType {
        PACK(1), STICKER(2), USER(3), PRESET(4), TOOLS(5);

        private final int value;

        CardDataType(int value) {
            this.value = value;
        }

        /**
         * Overloads Enum.valueOf(String) by parameter type and scans all five constants, so
         * valueOf(2) gives STICKER and valueOf(6) gives null.
         */
        public static CardDataType valueOf(int value) {
            for (CardDataType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
