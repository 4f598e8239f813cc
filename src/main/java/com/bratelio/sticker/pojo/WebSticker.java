package com.bratelio.sticker.pojo;

import androidx.annotation.Nullable;

import com.calrolin.common.data.BaseDataModel;

import app.util2.StringUtils;

/**
 * Holds a sticker's url and an optional webUrl; equals and hashCode read url alone, so two
 * instances with one url and different webUrl values count as the same entry in a HashSet.
 */
public class WebSticker extends BaseDataModel {
    private String url;
    private String webUrl;

    /**
     * The argument is stored as url; webUrl stays null until setWebUrl is called.
     */
    public WebSticker(String path) {
        this.url = path;
    }

    @Override
    public int hashCode() {
        if (StringUtils.isEmpty(url)) {
            return 0;
        }
        // Uses the url's own hash, so changing url after insertion into a hash-based collection
        // leaves the entry in the wrong bucket.
        return url.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Compares urls only, and webUrl is ignored. Null or empty urls all hash to 0,
        // and those stickers are equal to each other.
        if (!(obj instanceof WebSticker)) {
            return false;
        }
        String other = ((WebSticker) obj).url;
        if (StringUtils.isEmpty(url)) {
            return StringUtils.isEmpty(other);
        }
        return url.equals(other);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public String toString() {
        return "WebSticker{" +
                "url='" + url + '\'' +
                ", webUrl='" + webUrl + '\'' +
                '}';
    }
}
