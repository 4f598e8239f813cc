package com.bratelio.sticker.moudle.stickers;

import java.util.List;

/**
 * A remote tag that gets its own sticker tab: the tag, the tab's title and the child tags shown
 * above its list.
 */
public class TabTag {
    private String tag;
    private String title;
    private List<String> childTags;

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getChildTags() {
        return childTags;
    }
}
