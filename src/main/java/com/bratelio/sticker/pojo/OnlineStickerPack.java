/*
 * Models a sticker pack read from JSON through the BaseDataModel supplyModel hook, with nested
 * Sticker and AuthorInfo models built by BaseDataModel.createModel and createModels. The
 * supplyModel override here reads author, stickers, update time, timestamp, anim, score, valid,
 * isHD and telegramName; the remaining fields have setters, and identifier, name and totalSize can
 * also come from a StickerPack. Several readers return fallbacks instead of the stored value:
 * getAuthorInfo gives an empty AuthorInfo for null, Sticker.getOriginal prefers cover, and
 * getRalreLin prefers a remote config value. isWhitelisted and extras are transient, so standard
 * Java serialization skips them.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.BaseDataModel;
import com.calrolin.user.User;

import app.debug.RemoteConfigGate;

import app.util2.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.log.DebugLog;
import logging.Logger;

import org.json.JSONObject;

public class OnlineStickerPack extends BaseDataModel {
    private static final String TAG = "OnlineStickerPack";
    /**
     * state starts at STATE_PREPARE (0); setState accepts any int, so values other than these two
     * constants are not rejected.
     */
    public static final int STATE_PREPARE = 0;
    public static final int STATE_DENY = 300;
    private String identifier;
    private int state = STATE_PREPARE;
    private String downloadUrl;
    private String name;
    private String trayImageFile;
    private long totalSize;
    private Date updateTime;
    private Date timestamp;
    private String type;
    private String shareLink;
    private long allowSearch;
    /**
     * Starts false and is set in supplyModel through optBoolean, which also accepts the integer 1.
     */
    private boolean valid = false;
    private String shortId;
    private long contentLang;
    private int anim = 0;
    /**
     * Starts as an empty list, but supplyModel and setStickers replace it; getThumbWithSize
     * iterates it, so it must not be left null.
     */
    private List<Sticker> stickers = new ArrayList<>();
    private AuthorInfo authorInfo;
    private String telegramName;
    private double score;
    private List<String> tags = new ArrayList<>();
    private Rating rating;
    private long dCount;
    private long sCount;
    private long lCount;
    private int isHD = 0;

    /**
     * supplyModel never sets this; only setWhitelisted changes it.
     */
    private transient boolean isWhitelisted;

    private transient Extras extras = new Extras();
    private String ralreLin;

    public OnlineStickerPack() {

    }

    /**
     * Copies only identifier, name and totalSize; every other field keeps its declared default,
     * such as state STATE_PREPARE and an empty stickers list.
     */
    public OnlineStickerPack(StickerPack stickerPack) {
        this.identifier = stickerPack.getIdentifier();
        this.name = stickerPack.getName();
        this.totalSize = stickerPack.getTotalSize();
    }

    /**
     * Holds one sticker's image references and id; getOriginal and getThumbWithSize choose among
     * them with fallbacks.
     */
    public static class Sticker extends BaseDataModel {
        private String newThumb;
        private String original;
        private String cover;
        private String id;

        /**
         * Returns cover when it is non-empty, otherwise original. For example, cover "" and
         * original "a" gives "a", while any non-empty cover makes this match getCover.
         */
        public String getOriginal() {
            if (!StringUtils.isEmpty(cover)) {
                return cover;
            }
            return original;
        }

        /**
         * Returns newThumb when it is non-empty, else the getOriginal result, so the lookup order
         * is newThumb, then cover, then original; the result is null when none of them is set.
         */
        public String getThumbWithSize(int size) {
            if (!StringUtils.isEmpty(newThumb)) {
                return newThumb;
            }
            return getOriginal();
        }

        @Override
        protected void supplyModel(JSONObject mainNode) throws Exception {
            // Each key is optional. Any exception is logged and stops parsing, so fields read before
            // a failure keep their new values and the later ones keep their old values.
            try {
                if (mainNode.has("newThumb")) {
                    newThumb = mainNode.getString("newThumb");
                }
                if (mainNode.has("original")) {
                    original = mainNode.getString("original");
                }
                if (mainNode.has("cover")) {
                    cover = mainNode.getString("cover");
                }
                if (mainNode.has("id")) {
                    id = mainNode.getString("id");
                }
            } catch (Throwable throwable) {
                Logger.error(TAG, "Sticker supplyModel: ", throwable);
            }
        }

        public String getCover() {
            return cover;
        }

        public String getId() {
            return id;
        }

        public String getThumbnail() {
            return newThumb;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOriginal(String original) {
            this.original = original;
        }

        public void setThumbnail(String newThumb) {
            this.newThumb = newThumb;
        }

        @Override
        public String toString() {
            return "Sticker{" +
                    "newThumb='" + newThumb + '\'' +
                    ", original='" + original + '\'' +
                    ", cover='" + cover + '\'' +
                    ", id='" + id + '\'' +
                    '}';
        }
    }

    /**
     * Author details for a pack: avartar and name start as empty strings, while id, fbName,
     * insName and website start null and artist starts at 0.
     */
    public static class AuthorInfo extends BaseDataModel {
        private String id;
        private String avartar = "";
        private String name = "";
        private String fbName;
        private String insName;

        private int artist;

        private String website;

        public AuthorInfo() {

        }

        /**
         * Copies only id, name and avartar into a new User; fbName, insName, website and artist
         * are not carried over.
         */
        public User buildUser() {
            User user = new User();
            user.setId(this.id);
            user.setName(this.name);
            user.setPhotoUrl(this.avartar);
            return user;
        }

        /**
         * artist is not a parameter, so it stays 0 and isArtist returns false. Passing null for
         * name or avartar replaces their empty-string defaults with null.
         */
        public AuthorInfo(String name, String id, String avartar, String insName, String fbName, String website) {
            this.name = name;
            this.id = id;
            this.avartar = avartar;
            this.fbName = fbName;
            this.insName = insName;
            this.website = website;
        }

        public int getArtist() {
            return artist;
        }

        public String getAvartar() {
            return avartar;
        }

        public String getFbName() {
            return fbName;
        }

        public String getId() {
            return id;
        }

        public String getInsName() {
            return insName;
        }

        public String getName() {
            return name;
        }

        public String getWebsite() {
            return website;
        }

        /**
         * Only the exact value 1 counts; 0, 2 or a negative number all return false.
         */
        public boolean isArtist() {
            return artist == 1;
        }

        public void setArtist(int artist) {
            this.artist = artist;
        }

        public void setAvartar(String avartar) {
            this.avartar = avartar;
        }

        public void setFbName(String fbName) {
            this.fbName = fbName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInsName(String insName) {
            this.insName = insName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        @Override
        public String toString() {
            return "AuthorInfo{" +
                    "id='" + id + '\'' +
                    ", avartar='" + avartar + '\'' +
                    ", name='" + name + '\'' +
                    ", fbName='" + fbName + '\'' +
                    ", insName='" + insName + '\'' +
                    '}';
        }
    }

    /**
     * authorInfo and stickers are built from the string form of their nested values, with ""
     * passed when the key is absent. Any throwable is logged and the remaining assignments are
     * skipped. For example, a failure inside createModels leaves authorInfo already replaced while
     * updateTime, timestamp and the later fields keep their old values.
     */
    @Override
    protected void supplyModel(JSONObject mainNode) throws Exception {
        try {
            this.authorInfo = BaseDataModel.createModel(mainNode.optString("authorInfo", ""), AuthorInfo.class);
            this.stickers = BaseDataModel.createModels(mainNode.optString("stickers", ""), Sticker.class);
            // A missing updateTime or timestamp becomes System.currentTimeMillis(), so parsing the
            // same JSON twice can give different dates.
            long updateTime = mainNode.optLong("updateTime", System.currentTimeMillis());
            this.updateTime = new Date(updateTime);
            long timestamp = mainNode.optLong("timestamp", System.currentTimeMillis());
            this.anim = mainNode.optInt("anim", 0);
            // optDouble without a default yields NaN when "score" is missing or not numeric.
            this.score = mainNode.optDouble("score");
            this.timestamp = new Date(timestamp);
            this.valid = optBoolean(mainNode, "valid", false);
            this.isHD = mainNode.optInt("isHD", 0);
            // optString without a default yields "" when the key is missing, not null.
            this.telegramName = mainNode.optString("telegramName");
        } catch (Throwable ignored) {
            Logger.error(TAG, "supplyModel: ", ignored);
        }
    }

    // Accepts either a JSON boolean or the integer 1 as true
    private boolean optBoolean(JSONObject mainNode, String key, boolean defaultValue) {
        // opt returns null for a missing key. A JSON null is neither Boolean nor Integer, so it
        // also falls to defaultValue. For example, "valid": 1 gives true, while "valid": 2 or the
        // string "1" gives defaultValue.
        Object v = mainNode.opt(key);
        if (v == null) {
            return defaultValue;
        }
        if (v instanceof Boolean) {
            return (boolean) v;
        }
        if (v instanceof Integer) {
            return (int) v == 1;
        }
        return defaultValue;
    }

    /**
     * Creates the Rating on the first call and reuses it on every later call, passing each value
     * to Rating.rating.
     */
    public void addRating(int value) {
        if (this.rating == null) {
            this.rating = new Rating();
        }
        this.rating.rating(value);
    }

    public long getAllowSearch() {
        return allowSearch;
    }

    public int getAnim() {
        return anim;
    }

    /**
     * Returns "VUser" only when authorInfo exists and its artist field equals 1; a null author
     * gives "User".
     */
    public String getAuthorTypeName() {
        boolean userType = this.authorInfo != null && this.authorInfo.isArtist();
        return userType ? "VUser" : "User";
    }

    /**
     * Logs the current author through DebugLog, then returns it. When it is null, a fresh empty
     * AuthorInfo is returned without being stored, so changes made to that object are lost and
     * each call creates a new one.
     */
    public AuthorInfo getAuthorInfo() {
        DebugLog.log(this.authorInfo);
        if (this.authorInfo != null) {
            return this.authorInfo;
        } else {
            return new AuthorInfo();
        }
    }

    public long getContentLang() {
        return contentLang;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public Extras getExtras() {
        return extras;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * A non-empty remote value under "pack_ralrelin_name" overrides this pack's own ralreLin, and it
     * does so for every pack.
     */
    public String getRalreLin() {
        if (!StringUtils.isEmpty(RemoteConfigGate.getCachedString("pack_ralrelin_name"))) {
            return RemoteConfigGate.getCachedString("pack_ralrelin_name");
        } else {
            return ralreLin;
        }
    }

    public int getIsHD() {
        return isHD;
    }

    public String getName() {
        return name;
    }

    public Rating getRating() {
        return rating;
    }

    public double getScore() {
        return score;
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

    public List<Sticker> getStickers() {
        return stickers;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTelegramName() {
        return telegramName;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getTrayImageFile() {
        return trayImageFile;
    }

    /**
     * Builds a new list with one entry per sticker, in the same order, using each Sticker's
     * newThumb, cover, original fallback; entries can be null. size.getSize() is read inside the
     * loop (150 for MEDIUM, 300 for LARGE), so an empty stickers list returns an empty list even
     * when size is null.
     */
    public List<String> getThumbWithSize(ThumbSize size) {
        List<String> thumbList = new ArrayList<>();
        for (Sticker sticker : this.stickers) {
            String thumb = sticker.getThumbWithSize(size.getSize());
            thumbList.add(thumb);
        }
        return thumbList;
    }

    public String getType() {
        return type;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Returns the same field as getDownloadUrl.
     */
    public String getUrl() {
        return this.downloadUrl;
    }

    public long getdCount() {
        return dCount;
    }

    public long getlCount() {
        return lCount;
    }

    public long getsCount() {
        return sCount;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isWhitelisted() {
        return isWhitelisted;
    }

    public void setAllowSearch(long allowSearch) {
        this.allowSearch = allowSearch;
    }

    public void setAnim(int anim) {
        this.anim = anim;
    }

    public void setAuthorInfo(AuthorInfo authorInfo) {
        this.authorInfo = authorInfo;
    }

    public void setContentLang(long contentLang) {
        this.contentLang = contentLang;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setRalreLin(String ralreLin) {
        this.ralreLin = ralreLin;
    }

    public void setIsHD(int isHD) {
        this.isHD = isHD;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public void setState(int status) {
        this.state = status;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTelegramName(String telegramName) {
        this.telegramName = telegramName;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setTrayImageFile(String trayImageFile) {
        this.trayImageFile = trayImageFile;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setWhitelisted(boolean whitelisted) {
        isWhitelisted = whitelisted;
    }

    public void setdCount(long dCount) {
        this.dCount = dCount;
    }

    public void setlCount(long lCount) {
        this.lCount = lCount;
    }

    public void setsCount(long sCount) {
        this.sCount = sCount;
    }

    /**
     * stickers and authorInfo print through their own toString methods, and AuthorInfo's output
     * omits artist and website; valid and anim are printed in quotes although they are not
     * strings.
     */
    @Override
    public String toString() {
        return "OnlineStickerPack{" +
                "identifier='" + identifier + '\'' +
                ", state=" + state +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", name='" + name + '\'' +
                ", trayImageFile='" + trayImageFile + '\'' +
                ", totalSize=" + totalSize +
                ", updateTime=" + updateTime +
                ", timestamp=" + timestamp +
                ", type='" + type + '\'' +
                ", shareLink='" + shareLink + '\'' +
                ", valid='" + valid + '\'' +
                ", shortId='" + shortId + '\'' +
                ", contentLang=" + contentLang +
                ", anim='" + anim + '\'' +
                ", stickers=" + stickers +
                ", authorInfo=" + authorInfo +
                ", score=" + score +
                ", tags=" + tags +
                ", rating=" + rating +
                ", dCount=" + dCount +
                ", sCount=" + sCount +
                ", lCount=" + lCount +
                ", isHD=" + isHD +
                ", isWhitelisted=" + isWhitelisted +
                ", extras=" + extras +
                '}';
    }

    /**
     * Supplies the int that getThumbWithSize passes to Sticker.getThumbWithSize: 150 for MEDIUM
     * and 300 for LARGE.
     */
    public enum ThumbSize {
        MEDIUM(150), LARGE(300);
        private final int size;

        ThumbSize(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }
}
