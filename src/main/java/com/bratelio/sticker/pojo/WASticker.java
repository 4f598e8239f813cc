/*
 * Describes one stored sticker file with its checksum, fingerprint, author, template id and
 * counters, and exposes it through generate* and is* accessors. Several of those return fixed
 * false or null values, while the rest forward to fields: the save id is the internal file name
 * and the URI is built from the path through FileHandle. Identity is by path alone through equals
 * and hashCode, while obtainStickerKey picks fingerprint over md5 as a content key.
 */
package com.bratelio.sticker.pojo;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.calrolin.common.data.BaseDataModel;

import app.util2.StringUtils;

import files.FileHandle;

public class WASticker extends BaseDataModel {
    private String path;
    private String md5;
    private String author;
    private String internalFileName;
    private String fingerPrint;
    private String templateId;
    private boolean isAnim;
    private int downloadCount;
    private long size;
    private long createTime;

    /**
     * Same value as getInternalFileName, so a sticker with no internal file name has a null save
     * id.
     */
    public String generateSaveId() {
        return getInternalFileName();
    }

    public boolean isDiyFlag() {
        return false;
    }

    public boolean isStyleDiy() {
        return false;
    }

    public boolean isHdSticker() {
        return false;
    }

    public String generateStickerId() {
        return null;
    }

    public String generateShortId() {
        return null;
    }

    public String generateAuthName() {
        return getAuthor();
    }

    public long generateCreateTime() {
        return getCreateTime();
    }

    /**
     * Built anew from the current path on each call, so it follows later setPath changes.
     */
    public Uri generateStickerUri() {
        return FileHandle.fromPath(getPath()).toUri();
    }

    public Uri generateSecondUri() {
        return null;
    }

    /**
     * True for any non-empty templateId; null and "" both count as no template.
     */
    public boolean isTemplateSticker() {
        return !StringUtils.isEmpty(getTemplateId());
    }

    /**
     * A non-empty fingerPrint wins; otherwise md5 is returned as stored, which may itself be null
     * or empty.
     */
    public String obtainStickerKey() {
        if (!StringUtils.isEmpty(fingerPrint)) {
            return fingerPrint;
        }
        return md5;
    }

    @Override
    public int hashCode() {
        // Null and empty paths both hash to 0, matching equals, where all path-less stickers are
        // equal; a path changed after insertion into a HashSet leaves the entry in the wrong
        // bucket.
        if (StringUtils.isEmpty(path)) {
            return 0;
        }
        return path.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Compares paths only, so stickers with the same path are equal whatever their other
        // fields. All path-less stickers are equal to each other.
        if (!(obj instanceof WASticker)) {
            return false;
        }
        String otherPath = ((WASticker) obj).path;
        if (StringUtils.isEmpty(path)) {
            return StringUtils.isEmpty(otherPath);
        }
        return path.equals(otherPath);
    }

    public String getPath() {
        return path;
    }

    public String getMd5() {
        return md5;
    }

    public String getAuthor() {
        return author;
    }

    public String getInternalFileName() {
        return internalFileName;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public boolean isAnim() {
        return isAnim;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public String getTemplateId() {
        return templateId;
    }

    public long getSize() {
        return size;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setInternalFileName(String internalFileName) {
        this.internalFileName = internalFileName;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public void setAnim(boolean anim) {
        isAnim = anim;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "WASticker{" +
                "path='" + path + '\'' +
                ", md5='" + md5 + '\'' +
                ", author='" + author + '\'' +
                ", internalFileName='" + internalFileName + '\'' +
                ", fingerPrint='" + fingerPrint + '\'' +
                ", isAnim=" + isAnim +
                ", downloadCount=" + downloadCount +
                ", templateId='" + templateId + '\'' +
                ", size=" + size +
                ", createTime=" + createTime +
                '}';
    }
}
