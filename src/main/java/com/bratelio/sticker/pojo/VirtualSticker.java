package com.bratelio.sticker.pojo;

import com.calrolin.common.data.BaseDataModel;

import app.ads.LocalStickerHelper;

import app.util2.StringUtils;

/**
 * Wraps a sticker path with an optional tenorId and second path; getId picks which of the first
 * two identifies the sticker.
 */
public class VirtualSticker extends BaseDataModel {

    public boolean isStyleDiy() {
        return false;
    }

   private  String path;

    private  String tenorId;
    private  String secondPath;

    public String getTenorId() {
        return tenorId;
    }

    public void setTenorId(String tenorId) {
        this.tenorId = tenorId;
    }


    public String getSecondPath() {
        return secondPath;
    }

    public void setSecondPath(String secondPath) {
        this.secondPath = secondPath;
    }

    public VirtualSticker(String path) {
        this.path = path;
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * A non-empty tenorId wins, so a sticker with both returns the tenorId; otherwise
     * LocalStickerHelper derives the id from path.
     */
    public String getId() {
        if (!StringUtils.isEmpty(tenorId)) {
            return tenorId;
        }
        return LocalStickerHelper.getIdFromPath(path);
    }

    @Override
    public String toString() {
        // Shows only path; tenorId and secondPath are left out.
        return "VirtualSticker{" +
                "path='" + path + '\'' +
                '}';
    }

    private static final String TAG = "VirtualSticker";
}
