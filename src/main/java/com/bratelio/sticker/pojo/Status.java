/*
 * Holds one media entry: its file path, pixel size, rotation, creation time and a type code, with
 * plain getters and setters. getRatio derives a height-to-width ratio from the stored size.
 * isVideo classifies the entry by its path alone, independently of the stored type code.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.BaseData;

import util.MediaUtils;

/**
 * 状态数据
 */

public class Status extends BaseData {

    private String path;
    private int width;
    private int height;
    private int rotation;
    private long createTime;
    /**
     * No constructor sets this, so every instance starts as TYPE_IMAGE until setMediaType is
     * called.
     */
    private int mediaType = TYPE_IMAGE;
    public static final int TYPE_IMAGE = 0x0, TYPE_VIDEO = 0x1, TYPE_GIF = 0x2;
    /**
     * Width and height stay zero here, so getRatio returns 1.0 for objects built this way until
     * sizes are set.
     */
    public Status(String path) {
        this.path = path;
    }

    public Status(String path, int width, int height, int rotation) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public Status(String path, int width, int height, int rotation, long createTime) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getHeight() {
        return height;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getPath() {
        return path;
    }

    /**
     * For 1080 wide by 1920 high this gives 1920 / 1080, about 1.78. A zero side returns 1.0
     * instead of the infinity or NaN that float division would produce.
     */
    public float getRatio() {
        if (width == 0 || height == 0) {
            return 1.0f;
        }
        return height * 1f / width;
    }

    public int getRotation() {
        return rotation;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The result comes from the path through MediaUtils, not from mediaType, so the two can
     * disagree.
     */
    public boolean isVideo() {
        return MediaUtils.isVideo(path);
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "Status{" +
                "path='" + path + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", rotation=" + rotation +
                ", createTime=" + createTime +
                ", mediaType=" + mediaType +
                '}';
    }


}
