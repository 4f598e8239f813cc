package com.bratelio.sticker.pojo;

import com.bratelio.sticker.moudle.maker.Material;

import java.io.Serializable;

/**
 * A sticker made on the phone by mixing a text into an online sticker: the saved file, its new id,
 * the text, and the online sticker and material it came from. Handed between screens as an
 * intent extra.
 */
public class MixSticker implements Serializable {
    private String onlineId;
    private String path;
    private String mixText;
    private String sourceOnlineId;
    private String sourceOriginal;
    private Material material;

    public String getOnlineId() {
        return onlineId;
    }

    public void setOnlineId(String onlineId) {
        this.onlineId = onlineId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMixText() {
        return mixText;
    }

    public void setMixText(String mixText) {
        this.mixText = mixText;
    }

    public String getSourceOnlineId() {
        return sourceOnlineId;
    }

    public void setSourceOnlineId(String sourceOnlineId) {
        this.sourceOnlineId = sourceOnlineId;
    }

    public String getSourceOriginal() {
        return sourceOriginal;
    }

    public void setSourceOriginal(String sourceOriginal) {
        this.sourceOriginal = sourceOriginal;
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }
}
