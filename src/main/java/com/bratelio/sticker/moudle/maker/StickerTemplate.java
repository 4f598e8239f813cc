package com.bratelio.sticker.moudle.maker;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker as the materials it is made of (emoji, text, meme), stored and shared as JSON.
 */
public class StickerTemplate {
    private List<Material> materials;

    public StickerTemplate() {
        this(new ArrayList<>());
    }

    public StickerTemplate(List<Material> materials) {
        this.materials = materials;
    }

    public List<Material> getMaterials() {
        return materials;
    }
}
