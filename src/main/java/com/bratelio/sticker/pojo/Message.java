package com.bratelio.sticker.pojo;

import com.calrolin.common.data.BaseDataModel;

/**
 * A message shown on the message detail page: its type (1xx about a sticker, 2xx about a pack),
 * the id of that sticker or pack, and its title and text.
 */
public class Message extends BaseDataModel {
    private int type;
    private String targetId;
    private String title;
    private String content;

    public int getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
