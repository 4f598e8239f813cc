package com.calrolin.user;

import com.calrolin.common.data.BaseDataModel;

/**
 * The user group a user belongs to, with the WhatsApp group link its members are invited to.
 */
public class Group extends BaseDataModel {
    private String id;
    private String waLink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWaLink() {
        return waLink;
    }

    public void setWaLink(String waLink) {
        this.waLink = waLink;
    }
}
