/*
 * Models one artist from an author search, together with that artist's packs, and supplies a
 * DiffUtil callback so a RecyclerView list can update its rows by diffing old and new results. The
 * artist holds display fields plus a list of PacksBean, and each PacksBean carries an
 * AuthorInfoBean and a list of StickersBean. Only the top-level class extends BaseDataModel; the
 * nested beans are plain classes with getters and setters and no parsing logic of their own.
 */
package com.bratelio.sticker.pojo;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.calrolin.common.data.BaseDataModel;

import app.util2.StringUtils;

import java.util.List;

/**
 * Description: 作者搜索的bean
 */
public class SearchArtistEntity extends BaseDataModel {

    /**
     * Items match when the ids are equal. Contents match when the shown fields are equal; packs
     * are not compared.
     */
    public static final DiffUtil.ItemCallback<SearchArtistEntity> itemCallback = new DiffUtil.ItemCallback<SearchArtistEntity>() {
        // Compares avatars through getAvatar, so photoUrl and avatar act as one value. For
        // example, an old item with photoUrl "p" and a new item with only avatar "p" count as the
        // same. DiffUtil calls this only for pairs that areItemsTheSame already matched.
        @Override
        public boolean areContentsTheSame(@NonNull SearchArtistEntity oldItem, @NonNull SearchArtistEntity newItem) {
            return StringUtils.equals(oldItem.getAvatar(), newItem.getAvatar())
                    && StringUtils.equals(oldItem.name, newItem.name)
                    && StringUtils.equals(oldItem.desc, newItem.desc)
                    && StringUtils.equals(oldItem.background, newItem.background)
                    && StringUtils.equals(oldItem.website, newItem.website)
                    && oldItem.followers == newItem.followers
                    && oldItem.contentLang == newItem.contentLang;
        }

        @Override
        public boolean areItemsTheSame(@NonNull SearchArtistEntity oldItem, @NonNull SearchArtistEntity newItem) {
            // Row identity rests on id alone, so an artist whose name or avatar changed keeps its
            // row and is then checked by areContentsTheSame.
            return StringUtils.equals(oldItem.id, newItem.id);
        }
    };

    private String id;
    private String desc;
    private String avatar;
    private String background;
    /**
     * followers and contentLang are ints compared with == in areContentsTheSame and start at 0.
     */
    private int followers;
    private int contentLang;
    private String name;
    private String website;
    /**
     * Set only through setPhotoUrl, whose parameter is named avartar. It has no getter of its own
     * and is read only through getAvatar.
     */
    private String photoUrl;
    /**
     * Stays null until setPacks is called; getPacks returns the stored list itself.
     */
    private List<PacksBean> packs;

    /**
     * Prefers photoUrl when it is non-empty, else avatar. For example, photoUrl "" and avatar "a"
     * gives "a".
     */
    public String getAvatar() {
        if (!StringUtils.isEmpty(photoUrl)) {
            return photoUrl;
        }
        return avatar;
    }

    public String getBackground() {
        return background;
    }

    public int getContentLang() {
        return contentLang;
    }

    public String getDesc() {
        return desc;
    }

    public int getFollowers() {
        return followers;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<PacksBean> getPacks() {
        return packs;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * Stores only the fallback value; getAvatar ignores it while photoUrl is non-empty.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setContentLang(int contentLang) {
        this.contentLang = contentLang;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPacks(List<PacksBean> packs) {
        this.packs = packs;
    }

    public void setPhotoUrl(String avartar) {
        this.photoUrl = avartar;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * A pack entry inside an artist result. Unlike OnlineStickerPack it uses int counters, adds
     * rCount and an id separate from identifier, and keeps valid and updateTime as boxed types.
     */
    public static class PacksBean {

        private String identifier;
        private String downloadUrl;
        private String name;
        private String trayImageFile;
        private String shareLink;
        private String shortId;
        private int allowSearch;
        private int contentLang;
        private int sCount;
        private int dCount;
        private int lCount;
        private int rCount;
        private int isHD;
        private int state;
        private int anim;
        /**
         * Boxed, so getValid returns null when the value was never set, and unboxing that into a
         * boolean throws NullPointerException.
         */
        private Boolean valid;
        /**
         * Boxed like valid: null when unset, and unboxing to a long then throws
         * NullPointerException.
         */
        private Long updateTime;
        private String id;
        private AuthorInfoBean authorInfo;
        private List<StickersBean> stickers;

        public AuthorInfoBean getAuthorInfo() {
            return authorInfo;
        }

        public int getAllowSearch() {
            return allowSearch;
        }

        public int getAnim() {
            return anim;
        }

        public int getContentLang() {
            return contentLang;
        }

        public int getDCount() {
            return dCount;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getId() {
            return id;
        }

        public String getIdentifier() {
            return identifier;
        }

        public int getIsHD() {
            return isHD;
        }

        public int getLCount() {
            return lCount;
        }

        public String getName() {
            return name;
        }

        public int getRCount() {
            return rCount;
        }

        public int getSCount() {
            return sCount;
        }

        public String getShareLink() {
            return shareLink;
        }

        public String getShortId() {
            return shortId;
        }

        public int getState() {
            return state;
        }

        public List<StickersBean> getStickers() {
            return stickers;
        }

        public String getTrayImageFile() {
            return trayImageFile;
        }

        public Long getUpdateTime() {
            return updateTime;
        }

        public Boolean getValid() {
            return valid;
        }

        public void setAllowSearch(int allowSearch) {
            this.allowSearch = allowSearch;
        }

        public void setAnim(int anim) {
            this.anim = anim;
        }

        public void setAuthorInfo(AuthorInfoBean authorInfo) {
            this.authorInfo = authorInfo;
        }

        public void setContentLang(int contentLang) {
            this.contentLang = contentLang;
        }

        public void setDCount(int dCount) {
            this.dCount = dCount;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public void setIsHD(int isHD) {
            this.isHD = isHD;
        }

        public void setLCount(int lCount) {
            this.lCount = lCount;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRCount(int rCount) {
            this.rCount = rCount;
        }

        public void setSCount(int sCount) {
            this.sCount = sCount;
        }

        public void setShareLink(String shareLink) {
            this.shareLink = shareLink;
        }

        public void setShortId(String shortId) {
            this.shortId = shortId;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setStickers(List<StickersBean> stickers) {
            this.stickers = stickers;
        }

        public void setTrayImageFile(String trayImageFile) {
            this.trayImageFile = trayImageFile;
        }

        public void setUpdateTime(Long updateTime) {
            this.updateTime = updateTime;
        }

        public void setValid(Boolean valid) {
            this.valid = valid;
        }

        /**
         * Carries only avartar, name and id with no defaults, unlike OnlineStickerPack.AuthorInfo,
         * whose avartar and name start as empty strings.
         */
        public static class AuthorInfoBean {
            private String avartar;
            private String name;
            private String id;

            public String getAvartar() {
                return avartar;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setAvartar(String avartar) {
                this.avartar = avartar;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Holds original, newThumb and a separate thumb, each returned as stored with no fallback
         * between them, unlike OnlineStickerPack.Sticker.
         */
        public static class StickersBean {

            private String original;
            private String newThumb;
            private String id;

            private String thumb;

            public String getId() {
                return id;
            }

            public String getNewThumb() {
                return newThumb;
            }

            public String getOriginal() {
                return original;
            }

            public String getThumb() {
                return thumb;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setNewThumb(String newThumb) {
                this.newThumb = newThumb;
            }

            public void setOriginal(String original) {
                this.original = original;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }
        }
    }
}
