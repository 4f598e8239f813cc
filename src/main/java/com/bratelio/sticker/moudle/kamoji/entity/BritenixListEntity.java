package com.bratelio.sticker.moudle.kamoji.entity;

import java.io.Serializable;

/**
 * One kaomoji of a paged list, as the server sends it: its text, the colour it is drawn in, its
 * category and the image saved on download.
 */
public class BritenixListEntity implements Serializable {

    private String id;
    private String text;
    private String color;
    private String category;
    private String url;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }
}
