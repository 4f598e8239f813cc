package com.bratelio.sticker.pojo;

import java.util.Date;
import java.util.List;

/**
 * One entry of a card: a pack, sticker or user with its icon, counts and the action a tap opens.
 */
public class OnlineCardItem {
    private String title;
    private String subtitle;
    private String icon;
    private long count;
    private Date updateTime;
    private List<String> imgs;
    private String action;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public long getCount() {
        return count;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getAction() {
        return action;
    }
}
