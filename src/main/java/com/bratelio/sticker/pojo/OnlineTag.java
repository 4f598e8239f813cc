/*
 * Holds one tag record as a BaseDataModel: string id, name and icon, plus long flag, group and
 * stickerCount that start at 0. Each field is exposed through a plain getter and setter with no
 * checks, and no supplyModel override is declared here.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.BaseDataModel;

public class OnlineTag extends BaseDataModel {
    private String id;
    private long flag;
    private String name;
    private String icon;
    private long group;
    private long stickerCount;

    public long getFlag() {
        return flag;
    }

    public long getGroup() {
        return group;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getStickerCount() {
        return stickerCount;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStickerCount(long stickerCount) {
        this.stickerCount = stickerCount;
    }

    /**
     * Prints all six fields, with the string ones in quotes; a null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "OnlineTag{" +
                "id='" + id + '\'' +
                ", flag=" + flag +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", group=" + group +
                ", stickerCount=" + stickerCount +
                '}';
    }
}
