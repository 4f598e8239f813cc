/*
 * Models a sticker pack, its metadata and its Sticker list, and converts it to and from JSON and
 * Android Parcels. fromJson and toJson share the same snake_case keys, but only those fields
 * round-trip: store links, the whitelist flag and totalSize are not in the JSON. writeToParcel and
 * the Parcel constructor share a fixed field order that must change together. The three-argument
 * constructor builds in-app packs, marking them with a "ugc_" identifier that getType checks and a
 * placeholder publisher that obtainPublisher swaps for the user's name. Avatar, extras and the
 * cloud and uploaded flags live only in memory.
 */
package com.bratelio.sticker.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrolin.user.UserManager;

import app.ads.GooglePlayHelper;
import app.ads.AppStoreLinks;

import app.util2.CollectionUtils;
import app.util2.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import core.AppContext;

public class StickerPack implements Parcelable {
    private String identifier;
    private String name;
    private String publisher;
    private String trayImageFile;
    private String publisherEmail;
    private String publisherWebsite;
    private String privacyPolicyWebsite;
    private String licenseAgreementWebsite;
    private String pkgName;
    /**
     * Defaults to "1", and the full constructor restores it for a null or empty argument, but
     * fromJson and setImageDataVersion store whatever they get, including an empty string.
     */
    private String imageDataVersion = "1";
    private boolean avoidCache = false;
    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new  StickerPack[size];
        }
    };

    private transient String avatar;

    private List<Sticker> stickers;
    /**
     * Sum of sticker sizes when set through setStickers; the three-argument constructor uses a
     * fixed 1024 instead.
     */
    private long totalSize;

    private transient Extras mExtras = new Extras();

    /**
     * The stickers list stays null here until setStickers is called, and toJson iterates it, so it
     * must be set first.
     */
    public StickerPack(@NonNull String identifier, @NonNull String name, @NonNull String publisher, @NonNull String trayImageFile,
                       @Nullable String imageDataVersion, boolean avoidCache, @Nullable String publisherEmail, @Nullable String publisherWebsite,
                       @Nullable String privacyPolicyWebsite, @Nullable String licenseAgreementWebsite, @Nullable String pkgName, boolean isAnimated) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        if (StringUtils.isEmpty(imageDataVersion)) {
            this.imageDataVersion = "1";
        } else {
            this.imageDataVersion = imageDataVersion;
        }
        this.avoidCache = avoidCache;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.pkgName = pkgName;
        this.animatedStickerPack = isAnimated;
    }

    /**
     * Throws when "stickers" is missing or not an array, because getJSONArray is used there; every
     * other key is read with opt methods and becomes an empty string or false when absent. Each
     * entry goes through Sticker.fromJson inside its own try, so a failing entry is dropped and
     * the rest still load. Example: entries [object, 5, object] give two stickers, since
     * optJSONObject returns null for 5 and Sticker.fromJson then throws on it.
     */
    public static StickerPack fromJson(JSONObject obj) throws Exception {
        StickerPack pack = new StickerPack();
        pack.setIdentifier(obj.optString("identifier"));
        pack.setName(obj.optString("name"));
        pack.setPublisher(obj.optString("publisher"));
        pack.setTrayImageFile(obj.optString("tray_image_file"));
        pack.setImageDataVersion(obj.optString("image_data_version"));
        pack.setAvoidCache(obj.optBoolean("avoid_cache"));
        pack.publisherEmail = obj.optString("publisher_email");
        pack.publisherWebsite = obj.optString("publisher_website");
        pack.privacyPolicyWebsite = obj.optString("privacy_policy_website");
        pack.licenseAgreementWebsite = obj.optString("license_agreement_website");
        pack.pkgName = obj.optString("pkg_name");
        pack.setAnimatedStickerPack(obj.optBoolean("animated_sticker_pack"));
        JSONArray stickerArr = obj.getJSONArray("stickers");
        pack.stickers = new ArrayList<>();
        for (int j = 0; j < stickerArr.length(); j++) {
            try {
                Sticker sticker = Sticker.fromJson(stickerArr.optJSONObject(j));
                pack.stickers.add(sticker);
            } catch (Exception e) {
            }
        }
        return pack;
    }

    /**
     * Returns the Android package name PackOnlineInfo derives from the stored value when that is
     * non-empty; otherwise the stored pkgName comes back unchanged. getKey, by contrast, returns
     * the raw field.
     */
    public String getPkgName() {
        if (!TextUtils.isEmpty(PackOnlineInfo.create(pkgName).getAndroidPkgName())) {
            return PackOnlineInfo.create(pkgName).getAndroidPkgName();
        }
        return pkgName;
    }

    /**
     * The compared string is the publisher the three-argument constructor assigns, so those packs
     * show the current or default user's name while any other publisher is returned as stored.
     */
    public String obtainPublisher() {
        if (!TextUtils.equals("TAP VIEW MORE ⬇️", this.publisher)) {
            return this.publisher;
        }
        return UserManager.getInstance().getUserOrDefault().getName();
    }

    /**
     * A null list is ignored and keeps the previous stickers and totalSize. Only the first 30 are
     * kept, as a subList view backed by the caller's list, while totalSize sums over the full list
     * passed in: 35 stickers of 10 bytes keep 30 stickers and set totalSize to 350.
     */
    public void setStickers(List<Sticker> stickers) {
        if (stickers == null) {
            return;
        }
        this.stickers = stickers.subList(0, Math.min(stickers.size(), 30));
        this.totalSize = 0;
        for (Sticker sticker : stickers) {
            totalSize += sticker.size;
        }
    }

    public JSONObject toJson() throws Exception {
        JSONArray stickerArr = new JSONArray();
        for (Sticker sticker : stickers) {
            JSONObject stickerObj = new JSONObject();
            stickerObj.put("image_file", sticker.getImageFileName());
            JSONArray emojiArr = new JSONArray();
            // Null or empty emojis still produce an "emojis" key, holding an empty array.
            if (!CollectionUtils.isNullOrEmpty(sticker.getEmojis())) {
                for (String emoji : sticker.getEmojis()) {
                    emojiArr.put(emoji);
                }
            }
            stickerObj.put("emojis", emojiArr);
            stickerArr.put(stickerObj);
        }

        JSONObject pack = new JSONObject();
        pack.put("identifier", identifier);
        // An empty name or publisher is replaced with "Pack" or "ME" and written back into the
        // field, so calling toJson also changes this object.
        this.name = StringUtils.isEmpty(this.name) ? "Pack" : this.name;
        pack.put("name", name);
        this.publisher = StringUtils.isEmpty(this.publisher) ? "ME" : this.publisher;
        pack.put("publisher", publisher);
        pack.put("tray_image_file", trayImageFile);
        pack.put("image_data_version", imageDataVersion);
        pack.put("avoid_cache", avoidCache);
        // org.json's put removes the key for a null value, so unset optional strings are simply
        // absent from the output and fromJson later reads them as empty strings.
        pack.put("publisher_email", publisherEmail);
        pack.put("publisher_website", publisherWebsite);
        pack.put("privacy_policy_website", privacyPolicyWebsite);
        pack.put("license_agreement_website", licenseAgreementWebsite);
        pack.put("pkg_name", pkgName);
        pack.put("stickers", stickerArr);
        pack.put("animated_sticker_pack", animatedStickerPack);
        return pack;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go as single bytes, 1 for true. isCloudPack, isUploaded, avatar and extras are
        // not written, so a pack read back has them at their defaults.
        dest.writeString(this.identifier);
        dest.writeString(this.name);
        dest.writeString(this.publisher);
        dest.writeString(this.trayImageFile);
        dest.writeString(this.publisherEmail);
        dest.writeString(this.publisherWebsite);
        dest.writeString(this.privacyPolicyWebsite);
        dest.writeString(this.licenseAgreementWebsite);
        dest.writeString(this.pkgName);
        dest.writeString(this.iosAppStoreLink);
        dest.writeTypedList(this.stickers);
        dest.writeLong(this.totalSize);
        dest.writeString(this.androidPlayStoreLink);
        dest.writeByte((byte) (isWhitelisted ? 1 : 0));
        dest.writeString(this.imageDataVersion);
        dest.writeByte((byte) (this.avoidCache ? 1 : 0));
        dest.writeByte((byte) (this.animatedStickerPack ? 1 : 0));
    }

    /**
     * Upload status codes grouped under the "upload_status" name; nothing in this class reads or
     * stores them.
     */
    public static final String EXT_UPLOAD_STATUS = "upload_status";
    public static final int EXT_UPLOAD_START = 1;
    public static final int EXT_UPLOAD_PROGRESS = 2;
    public static final int EXT_UPLOAD_SUCC = 3;
    public static final int EXT_UPLOAD_FAILED = 4;

    @Nullable
    private String iosAppStoreLink;
    @Nullable
    private String androidPlayStoreLink;
    private boolean isWhitelisted;
    private boolean isCloudPack;
    private boolean isUploaded;
    private boolean animatedStickerPack;

    /**
     * Blank pack for fromJson to fill; stickers and every string except imageDataVersion stay null
     * until set.
     */
    public StickerPack() {
        this.imageDataVersion = "1";
        this.avoidCache = false;
        this.pkgName = null;
    }

    protected StickerPack(Parcel in) {
        this.identifier = in.readString();
        this.name = in.readString();
        this.publisher = in.readString();
        this.trayImageFile = in.readString();
        this.publisherEmail = in.readString();
        this.publisherWebsite = in.readString();
        this.privacyPolicyWebsite = in.readString();
        this.licenseAgreementWebsite = in.readString();
        this.pkgName = in.readString();
        this.iosAppStoreLink = in.readString();
        this.stickers = in.createTypedArrayList(Sticker.CREATOR);
        this.totalSize = in.readLong();
        this.androidPlayStoreLink = in.readString();
        this.isWhitelisted = in.readByte() != 0;
        this.imageDataVersion = in.readString();
        this.avoidCache = in.readByte() != 0;
        this.animatedStickerPack = in.readByte() != 0;
    }

    /**
     * The "ugc_" prefix plus a random UUID is what makes getType return "UGC". pkgName is assigned
     * before the Play Store link is built because getKey returns pkgName, so the link's term and
     * content are the app's package name. The stickers list is stored directly, without the
     * 30-item cap setStickers applies.
     */
    public StickerPack(String name, String cover, List<Sticker> stickers) {
        this.identifier = "ugc_" + UUID.randomUUID().toString();
        this.name = name;
        this.publisher = "TAP VIEW MORE ⬇️";
        this.trayImageFile = cover;
        this.publisherEmail = "";
        this.publisherWebsite = "";
        this.privacyPolicyWebsite = "";
        this.licenseAgreementWebsite = "";
        this.pkgName = AppContext.getContext().getPackageName();
        this.iosAppStoreLink = AppStoreLinks.getAppStoreUrl("APP_STORE_ID");

        this.stickers = stickers;
        this.totalSize = 1024;

        this.androidPlayStoreLink = GooglePlayHelper.newUrlBuilder().setPackageName(AppContext.getContext().getPackageName()).setMedium("pack").setTerm(getKey()).setContent(getKey()).setCampaign("pack_return").build();

        this.isWhitelisted = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAndroidPlayStoreLink() {
        return androidPlayStoreLink;
    }

    public String getAvatar() {
        return avatar;
    }

    public Extras getExtras() {
        return mExtras;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getImageDataVersion() {
        return imageDataVersion;
    }

    @Nullable
    public String getIosAppStoreLink() {
        return iosAppStoreLink;
    }

    /**
     * Returns the raw pkgName, not the resolved value from getPkgName.
     */
    @NonNull
    public String getKey() {
        return pkgName;
    }

    @Nullable
    public String getLicenseAgreementWebsite() {
        return licenseAgreementWebsite;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Nullable
    public String getPrivacyPolicyWebsite() {
        return privacyPolicyWebsite;
    }

    @NonNull
    public String getPublisher() {
        return publisher;
    }

    @Nullable
    public String getPublisherEmail() {
        return publisherEmail;
    }

    @Nullable
    public String getPublisherWebsite() {
        return publisherWebsite;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public long getTotalSize() {
        return totalSize;
    }

    @NonNull
    public String getTrayImageFile() {
        return trayImageFile;
    }

    /**
     * "UGC" for identifiers starting with "ugc_", "DEFAULT" for any other; "UNKNOW" only if the
     * StringUtils check throws.
     */
    public String getType() {
        String type;
        try {
            return StringUtils.startsWith(this.identifier, "ugc_") ? "UGC" : "DEFAULT";
        } catch (Exception e) {
            type = "UNKNOW";
        }
        return type;
    }

    public boolean isAnimatedStickerPack() {
        return animatedStickerPack;
    }

    public boolean isAvoidCache() {
        return avoidCache;
    }

    public boolean isCloudPack() {
        return isCloudPack;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public boolean isWhitelisted() {
        return isWhitelisted;
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public void setAnimatedStickerPack(boolean animatedStickerPack) {
        this.animatedStickerPack = animatedStickerPack;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvoidCache(boolean avoidCache) {
        this.avoidCache = avoidCache;
    }

    public void setCloudPack(boolean cloudPack) {
        isCloudPack = cloudPack;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setImageDataVersion(String imageDataVersion) {
        this.imageDataVersion = imageDataVersion;
    }

    public void setIosAppStoreLink(@Nullable String iosAppStoreLink) {
        this.iosAppStoreLink = iosAppStoreLink;
    }

    public void setIsWhitelisted(boolean isWhitelisted) {
        this.isWhitelisted = isWhitelisted;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setTrayImageFile(String trayImageFile) {
        this.trayImageFile = trayImageFile;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    @Override
    public String toString() {
        return "StickerPack{" +
                "identifier='" + identifier + '\'' +
                ", name='" + name + '\'' +
                ", publisher='" + publisher + '\'' +
                ", trayImageFile='" + trayImageFile + '\'' +
                ", imageDataVersion='" + imageDataVersion + '\'' +
                ", avoidCache='" + avoidCache + '\'' +
                ", publisherEmail='" + publisherEmail + '\'' +
                ", publisherWebsite='" + publisherWebsite + '\'' +
                ", privacyPolicyWebsite='" + privacyPolicyWebsite + '\'' +
                ", licenseAgreementWebsite='" + licenseAgreementWebsite + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", iosAppStoreLink='" + iosAppStoreLink + '\'' +
                ", stickers=" + stickers +
                ", totalSize=" + totalSize +
                ", androidPlayStoreLink='" + androidPlayStoreLink + '\'' +
                ", isWhitelisted=" + isWhitelisted +
                ", isCloudPack=" + isCloudPack +
                ", isUploaded=" + isUploaded +
                ", animatedStickerPack=" + animatedStickerPack +
                '}';
    }

    private static final String TAG = "StickerPack";
}
