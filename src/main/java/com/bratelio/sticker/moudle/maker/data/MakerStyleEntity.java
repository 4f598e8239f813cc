/*
 * Holds one entry of the maker's style list: an id, a thumbnail, and the Material that is applied
 * when the style is picked. It also keeps a selection flag in memory.
 */
package com.bratelio.sticker.moudle.maker.data;

import com.bratelio.sticker.moudle.maker.Material;
import com.calrolin.common.data.BaseDataModel;

import java.util.Objects;

/**
 * A text style of the maker's style list: id, preview image and the Material it applies.
 * isSelected marks the style the list shows as chosen.
 */
public class MakerStyleEntity extends BaseDataModel {
    private String id;
    private String thumb;
    private Material content;
    /**
     * Because the field is transient, Java serialization skips it, so a style that is read back
     * starts unselected.
     */
    private transient boolean isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public Material getContent() {
        return content;
    }

    public void setContent(Material content) {
        this.content = content;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MakerStyleEntity)) return false;
        MakerStyleEntity that = (MakerStyleEntity) o;
        // isSelected counts in both equals and hashCode. A selected copy and an unselected copy of
        // the same style are unequal, and setSelected changes the hash while the object sits in a
        // hashed collection.
        return isSelected == that.isSelected && Objects.equals(id, that.id)
                && Objects.equals(thumb, that.thumb) && Objects.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, thumb, content, isSelected);
    }
}
