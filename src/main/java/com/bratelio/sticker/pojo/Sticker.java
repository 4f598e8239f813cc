/*
 * Holds one sticker's image file name, emoji list and byte size, and moves it between JSON,
 * Android Parcels and a local emoji lookup. fromJson fills it from an object with "image_file" and
 * "emojis" keys. The two-argument constructor falls back to an emoji derived from the file name.
 * writeToParcel and the Parcel constructor carry the three fields in one fixed order. The
 * transient extras object is never parceled, so a sticker read back from a Parcel gets a fresh,
 * empty one.
 */
package com.bratelio.sticker.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.LocalStickerHelper;

import app.util2.CollectionUtils;
import app.util2.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sticker implements Parcelable {
    @NonNull
    String imageFileName;
    @NonNull
    List<String> emojis = new ArrayList<>();
    long size;

    protected Sticker() {
    }

    /**
     * Missing keys do not throw: optString gives an empty string for an absent "image_file", and
     * an absent or non-array "emojis" leaves the emoji list empty because the loop condition
     * checks for null before reading the length.
     */
    public static Sticker fromJson(JSONObject jsonObject) {
        Sticker sticker = new Sticker();
        sticker.setImageFileName(jsonObject.optString("image_file"));
        JSONArray emojisArray = jsonObject.optJSONArray("emojis");
        sticker.setEmojis(new ArrayList<>());
        for (int i = 0; emojisArray != null && i < emojisArray.length(); i++) {
            sticker.getEmojis().add(emojisArray.optString(i));
        }
        return sticker;
    }

    /**
     * Anything that is not a List is ignored and leaves the current emojis as they were. A List
     * replaces the contents of the existing list in place rather than swapping the reference, so
     * earlier holders of getEmojis() see the change.
     */
    public void setEmojis(@NonNull Object emojis) {
        if (emojis instanceof List) {
            this.emojis.clear();
            this.emojis.addAll(((List<String>) emojis));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, since Parcel
        // data carries no field names.
        dest.writeString(this.imageFileName);
        dest.writeStringList(this.emojis);
        dest.writeLong(this.size);
    }

    private transient Extras mExtras = new Extras();


    public Sticker(@NonNull String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public Sticker(@NonNull String imageFileName, @Nullable List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
        // Without explicit emojis, fall back to the emoji derived from the file name
        if (CollectionUtils.isNullOrEmpty(emojis)) {
            String emotionEmoji = LocalStickerHelper.getEmotionEmoji(imageFileName);
            if (!StringUtils.isEmpty(emotionEmoji)) {
                this.emojis = new ArrayList<>();
                this.emojis.add(emotionEmoji);
            }
        }
    }

    protected Sticker(Parcel in) {
        this.imageFileName = in.readString();
        this.emojis = in.createStringArrayList();
        this.size = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel source) {
            return new Sticker(source);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };


    public List<String> getEmojis() {
        return emojis;
    }

    public Extras getExtras() {
        return mExtras;
    }

    @NonNull
    public String getImageFileName() {
        return imageFileName;
    }

    public long getSize() {
        return size;
    }

    public void setImageFileName(@NonNull String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "Sticker{" +
                "imageFileName='" + imageFileName + '\'' +
                ", emojis=" + emojis +
                ", size=" + size +
                '}';
    }

    private static final String TAG = "Sticker";
}
