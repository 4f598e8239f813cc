package com.bratelio.sticker.pojo;

import com.calrolin.common.data.BaseDataModel;

/**
 * What a pack keeps about one of its stickers beyond the image: its id, the image file name and
 * the sticker's info text.
 */
public class StickerExt extends BaseDataModel {
    private String id;
    private String fileName;
    private String info;

    public StickerExt(String id, String fileName, String info) {
        this.id = id;
        this.fileName = fileName;
        this.info = info;
    }

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getInfo() {
        return info;
    }
}
