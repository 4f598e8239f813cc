package com.bratelio.sticker.pojo;

import com.calrolin.common.data.BaseDataModel;

/**
 * The author of an online pack as kept beside the downloaded pack: id, name and avatar URL.
 */
public class OnlineUserInfo extends BaseDataModel {
    private String id;
    private String name;
    private String avatar;

    public OnlineUserInfo(String id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
