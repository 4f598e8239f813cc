package com.bratelio.sticker.moudle.maker.anim.entity;

import com.calrolin.common.data.BaseDataModel;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A meme picture offered in the maker's meme list: its id and the image url. The list comes from
 * the stickers the backend returns, where the image is "thumbnail".
 */
public class MakerMemeEntity extends BaseDataModel {
    private String id;
    @SerializedName(value = "thumb", alternate = {"thumbnail"})
    private String thumb;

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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MakerMemeEntity)) return false;
        MakerMemeEntity that = (MakerMemeEntity) o;
        return Objects.equals(id, that.id) && Objects.equals(thumb, that.thumb);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, thumb);
    }
}
