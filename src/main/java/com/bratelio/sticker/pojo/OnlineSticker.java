/*
 * Holds one sticker as described by the server and derives display values from it. Plain fields
 * are filled through setters or through supplyModel, which reads area, update time, animation and
 * search flags, like counts, validity, content, classification and cover from a JSON object. Image
 * lookup layers three fields: getOriginal prefers cover over original, and getThumbWithSize
 * prefers thumbnail over getOriginal. getStickerTemplate and getRalreLin let cached remote config
 * values override the sticker's own data, and operate bumps counters held on this object. Many
 * generate* and is* helpers go through overridable getters, so a subclass that overrides those
 * getters changes their results too.
 */
package com.bratelio.sticker.pojo;

import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.Nullable;

import app.sticker.api.OnlineStickerApi;

import com.calrolin.common.data.BaseDataModel;
import com.bratelio.sticker.moudle.maker.StickerTemplate;

import app.debug.RemoteConfigGate;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import logging.Logger;

import org.json.JSONObject;

import app.util2.StringUtils;

public class OnlineSticker extends BaseDataModel {

  private static final String TAG = "OnlineSticker";
  /**
   * Identifier without a file extension; the Sticker constructor strips ".webp" and generateSaveId
   * adds it back.
   */
  private String id;
  /**
   * Read only through getOriginal, which returns it just when cover is empty.
   */
  @Deprecated
  private String original;
  private String cover;
  private String authorAvatar;
  private String authorName;
  private String authorId;
  private String classification;
  private String thumbnail;
  private long size;
  private String info;
  private String shareLink;
  private String portal;
  private String shortId;
  private Date updateTime;

  /**
   * operate increments lCount on LIKE, dCount on DOWNLOAD, sCount on SHARE and rCount on REPORT,
   * and toString labels them likeCount, downloadCount, shareCount and reportCount. cCount and
   * bCount change only through their setters.
   */
  private long lCount;
  private long dCount;
  private long sCount;
  private long rCount;
  private long cCount;
  private long bCount;
  private String styleId;
  private String styleContent;
  private String templateId;
  private String textField;
  private String fullText;
  private int state;
  /**
   * Integer flags: isHdSticker treats isHD 1 as HD, and isTemplateSticker treats isTemplate 1 or 3
   * as a template.
   */
  private int isHD;
  private int isTemplate;
  private int isFeature;
  private int isTg;
  private int diyFlag;
  private String ralreLin;

  /**
   * isArtist treats only 1 as an artist, which selects "VUser" in getAuthorTypeName.
   */
  private int artist;
  private int anim = 0;
  private int vipLevel;
  private List<String> emojis;
  private List<String> tags;
  private int allowSearch;
  private String signedUrl;
  @Nullable private String content;

  /**
   * Set from JSON through optBoolean, so a "valid" of true or 1 counts, and a missing or
   * differently typed value leaves false.
   */
  private boolean valid;
  private float score;
  private long thumbup;
  private long favor;
  private long contentLang;
  /**
   * Marked transient, so serializers that honour the modifier leave it out. It starts as an empty
   * Rect, and supplyModel fills it only when the JSON holds an "area" object.
   */
  private transient Rect area = new Rect();

  private transient Extras extras = new Extras();

  public OnlineSticker() {}

  /**
   * Builds a sticker from a local Sticker; an imageFileName of "abc.webp" gives id "abc".
   * String.replace removes every ".webp", not only a trailing one, and all fields except id,
   * emojis and size keep their defaults.
   */
  public OnlineSticker(Sticker sticker) {
    this.id = sticker.imageFileName.replace(".webp", "");
    this.emojis = sticker.emojis;
    this.size = sticker.size;
  }

  // Accepts either a boolean or an integer where 1 means true.
  private boolean optBoolean(JSONObject json, String key, boolean defaultValue) {
    // A missing key yields defaultValue, and so does any other type, such as a String or a Long.
    Object obj = json.opt(key);
    if (obj == null) {
      return defaultValue;
    }
    if (obj instanceof Boolean) {
      return (Boolean) obj;
    }
    if (obj instanceof Integer) {
      return ((int) obj) == 1;
    }
    return defaultValue;
  }

  /**
   * Returns updateTime in epoch milliseconds. When it is null, the current clock is used, so two
   * calls on the same sticker can return different values; after supplyModel runs, updateTime is
   * set.
   */
  public long getCreateTime() {
    if (updateTime != null) {
      return updateTime.getTime();
    }
    return System.currentTimeMillis();
  }

  public String getRalreLin() {
    // A non-empty remote config value overrides ralreLin for every sticker. The value is read twice,
    // so the two reads can differ if the cache changes between them.
    if (!StringUtils.isEmpty(RemoteConfigGate.getCachedString("sticker_ralrelin_name"))) {
      return RemoteConfigGate.getCachedString("sticker_ralrelin_name");
    }
    return ralreLin;
  }

  /**
   * A non-empty cover wins over the deprecated original field; a null or empty cover falls back to
   * original.
   */
  public String getOriginal() {
    if (!StringUtils.isEmpty(cover)) {
      return cover;
    }
    return original;
  }

  @Nullable
  public StickerTemplate getStickerTemplate() {
    // A non-empty cached debug_style_tmpl value replaces styleContent for every sticker. Any
    // Throwable, from the config read or from createModel, becomes null, so callers must handle
    // null.
    try {
      if (!StringUtils.isEmpty(RemoteConfigGate.getCachedString("debug_style_tmpl"))) {
        return createModel(RemoteConfigGate.getCachedString("debug_style_tmpl"),StickerTemplate.class);

      } else {
        return createModel(styleContent, StickerTemplate.class);

      }
    } catch (Throwable e) {
      return null;
    }
  }

  public List<String> getTags() {
    // Never returns null: a null field yields an immutable empty list, while a stored list is
    // returned as is, so changes to it change this sticker.
    return tags == null ? Collections.<String>emptyList() : tags;
  }

  public String getThumbWithSize(ThumbSize size) {
    // Returns thumbnail when non-empty, otherwise getOriginal, which can itself be null.
    if (!StringUtils.isEmpty(thumbnail)) {
      return thumbnail;
    } else {
      return getOriginal();
    }
  }

  public long operate(OnlineStickerApi.StickerOperation operation, String extra) {
    // Increments the matching counter and returns its value from before the increment: with lCount
    // at 4, LIKE returns 4 and leaves 5. Any other operation returns 0 and changes nothing.
    switch (operation) {
      case LIKE:
        return lCount++;
      case DOWNLOAD:
        return dCount++;
      case SHARE:
        return sCount++;
      case REPORT:
        return rCount++;
      default:
        return 0L;
    }
  }

  @Override
  protected void supplyModel(JSONObject json) throws Exception {
    // All steps share one try, so a failure is logged, fields assigned before it keep their new
    // values, and nothing is rethrown.
    try {
      JSONObject area = json.optJSONObject("area");
      if (area != null) {
        // Missing width/height fall back to the rest of a 512px canvas.
        this.area.left = area.optInt("x", 0);
        this.area.top = area.optInt("y", 0);
        // Example: x=10 with no w gives right 10 + (512 - 10) = 512, while x=10 and w=100 give
        // right 110. Bottom follows the same rule with y and h.
        this.area.right = area.optInt("w", 512 - this.area.left) + this.area.left;
        this.area.bottom = area.optInt("h", 512 - this.area.top) + this.area.top;
      }
      // A missing updateTime stamps the sticker with the time of parsing.
      long updateTimeMillis = json.optLong("updateTime", System.currentTimeMillis());
      updateTime = new Date(updateTimeMillis);
      anim = json.optInt("anim", 0);
      allowSearch = json.optInt("allowSearch", 0);
      // thumbup and favor are read as int and widened into the long fields.
      thumbup = json.optInt("thumbup", 0);
      favor = json.optInt("favor", 0);
      valid = optBoolean(json, "valid", false);
      // optString turns a missing key into an empty string, so after parsing, a missing cover
      // makes getOriginal fall back to original.
      content = json.optString("content");
      classification = json.optString("classification");
      cover = json.optString("cover");
    } catch (Throwable th) {
      Logger.e(TAG, "supplyModel: ", th);
    }
  }

  /**
   * The generate* helpers go through getters, so overriding getId, getShortId, getOriginal or
   * getThumbWithSize changes their results.
   */
  @Deprecated
  public String generateAuthName() {
    return getId();
  }

  @Deprecated
  public long generateCreateTime() {
    return getCreateTime();
  }

  /**
   * Restores the file-name form of the id: id "abc" gives "abc.webp".
   */
  @Deprecated
  public String generateSaveId() {
    return getId() + ".webp";
  }

  @Deprecated
  public Uri generateSecondUri() {
    return Uri.parse(getThumbWithSize(ThumbSize.LARGE));
  }

  @Deprecated
  public String generateShortId() {
    return getShortId();
  }

  @Deprecated
  public String generateStickerId() {
    return getId();
  }

  @Deprecated
  public Uri generateStickerUri() {
    return Uri.parse(getOriginal());
  }

  public int getAllowSearch() {
    return allowSearch;
  }

  public int getAnim() {
    return anim;
  }

  /**
   * Returns the live Rect, so mutating the result changes this sticker.
   */
  public Rect getArea() {
    return area;
  }

  public int getArtist() {
    return artist;
  }

  public String getAuthorAvatar() {
    return authorAvatar;
  }

  public String getAuthorId() {
    return authorId;
  }

  public String getAuthorName() {
    return authorName;
  }

  public String getAuthorTypeName() {
    return isArtist() ? "VUser" : "User";
  }

  public String getClassification() {
    return classification;
  }

  @Nullable
  public String getContent() {
    return content;
  }

  public long getContentLang() {
    return contentLang;
  }

  public String getCover() {
    return cover;
  }

  public int getDiyFlag() {
    return diyFlag;
  }

  public List<String> getEmojis() {
    return emojis;
  }

  public Extras getExtras() {
    return extras;
  }

  public long getFavor() {
    return favor;
  }

  public String getFullText() {
    return fullText;
  }

  public String getId() {
    return id;
  }

  public String getInfo() {
    return info;
  }

  public int getIsHD() {
    return isHD;
  }

  public int getIsTemplate() {
    return isTemplate;
  }

  public String getPortal() {
    return portal;
  }

  public float getScore() {
    return score;
  }

  public String getShareLink() {
    return shareLink;
  }

  public String getShortId() {
    return shortId;
  }

  public String getSignedUrl() {
    return signedUrl;
  }

  public long getSize() {
    return size;
  }

  public int getState() {
    return state;
  }

  public String getStyleContent() {
    return styleContent;
  }

  public String getStyleId() {
    return styleId;
  }

  public String getTemplateId() {
    return templateId;
  }

  public String getTextField() {
    return textField;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public long getThumbup() {
    return thumbup;
  }

  public Date getUpdateTime() {
    return updateTime;
  }

  public String getUrl() {
    return getOriginal();
  }

  public int getVipLevel() {
    return vipLevel;
  }

  public long getbCount() {
    return bCount;
  }

  public long getcCount() {
    return cCount;
  }

  public long getdCount() {
    return dCount;
  }

  public long getlCount() {
    return lCount;
  }

  public long getrCount() {
    return rCount;
  }

  public long getsCount() {
    return sCount;
  }

  public boolean isArtist() {
    return artist == 1;
  }

  @Deprecated
  public boolean isDiyFlag() {
    return getDiyFlag() == 1;
  }

  @Deprecated
  public boolean isHdSticker() {
    return getIsHD() == 1;
  }

  /**
   * True when styleId is non-empty, regardless of diyFlag.
   */
  public boolean isStyleDiy() {
    return !StringUtils.isEmpty(getStyleId());
  }

  /**
   * isTemplate values 1 and 3 count as template stickers, and any other value, including 2, does
   * not.
   */
  @Deprecated
  public boolean isTemplateSticker() {
    return getIsTemplate() == 1 || getIsTemplate() == 3;
  }

  public boolean isValid() {
    return valid;
  }

  public void setAllowSearch(int allowSearch) {
    this.allowSearch = allowSearch;
  }

  public void setAnim(int anim) {
    this.anim = anim;
  }

  /**
   * Replaces the Rect instance, so a Rect earlier returned by getArea no longer tracks this
   * sticker.
   */
  public void setArea(Rect area) {
    this.area = area;
  }

  public void setArtist(int artist) {
    this.artist = artist;
  }

  public void setAuthorAvatar(String authorAvatar) {
    this.authorAvatar = authorAvatar;
  }

  public void setAuthorId(String authorId) {
    this.authorId = authorId;
  }

  public void setAuthorName(String authorName) {
    this.authorName = authorName;
  }

  public void setClassification(String classification) {
    this.classification = classification;
  }

  public void setContent(@Nullable String content) {
    this.content = content;
  }

  public void setContentLang(long contentLang) {
    this.contentLang = contentLang;
  }

  public void setCover(String cover) {
    this.cover = cover;
  }

  public void setDiyFlag(int diyFlag) {
    this.diyFlag = diyFlag;
  }

  public void setEmojis(List<String> emojis) {
    this.emojis = emojis;
  }

  public void setFavor(long favor) {
    this.favor = favor;
  }

  public void setFullText(String fullText) {
    this.fullText = fullText;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setInfo(String info) {
    this.info = info;
  }

  public void setRalreLin(String ralreLin) {
    this.ralreLin = ralreLin;
  }

  public void setIsHD(int isHD) {
    this.isHD = isHD;
  }

  public void setIsTemplate(int isTemplate) {
    this.isTemplate = isTemplate;
  }

  public void setOriginal(String original) {
    this.original = original;
  }

  public void setPortal(String portal) {
    this.portal = portal;
  }

  public void setScore(float score) {
    this.score = score;
  }

  public void setShareLink(String shareLink) {
    this.shareLink = shareLink;
  }

  public void setShortId(String shortId) {
    this.shortId = shortId;
  }

  public void setSignedUrl(String signedUrl) {
    this.signedUrl = signedUrl;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public void setState(int state) {
    this.state = state;
  }

  public void setStyleContent(String styleContent) {
    this.styleContent = styleContent;
  }

  public void setStyleId(String styleId) {
    this.styleId = styleId;
  }

  public void setTags(List<String> tags) {
    this.tags = tags;
  }

  public void setTemplateId(String templateId) {
    this.templateId = templateId;
  }

  public void setTextField(String textField) {
    this.textField = textField;
  }

  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  public void setThumbup(long thumbup) {
    this.thumbup = thumbup;
  }

  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public void setVipLevel(int vipLevel) {
    this.vipLevel = vipLevel;
  }

  public void setbCount(long bCount) {
    this.bCount = bCount;
  }

  public void setcCount(long cCount) {
    this.cCount = cCount;
  }

  public void setdCount(long dCount) {
    this.dCount = dCount;
  }

  public void setlCount(long lCount) {
    this.lCount = lCount;
  }

  public void setrCount(long rCount) {
    this.rCount = rCount;
  }

  public void setsCount(long sCount) {
    this.sCount = sCount;
  }

  @Override
  public String toString() {
    // Labels the counters by meaning rather than by field name and wraps several numeric and
    // boolean values in quotes. Fields such as styleId, templateId, tags, updateTime and signedUrl
    // are not printed.
    return "OnlineSticker{"
        + "id='"
        + id
        + '\''
        + ", original='"
        + original
        + '\''
        + ", cover='"
        + cover
        + '\''
        + ", thumbnail='"
        + thumbnail
        + '\''
        + ", emojis="
        + emojis
        + ", authorName='"
        + authorName
        + '\''
        + ", size="
        + size
        + ", likeCount="
        + lCount
        + ", anim="
        + anim
        + ", vipLevel="
        + vipLevel
        + ", downloadCount="
        + dCount
        + ", shareCount="
        + sCount
        + ", reportCount="
        + rCount
        + ", cCount="
        + cCount
        + ", bCount="
        + bCount
        + ", shareLink='"
        + shareLink
        + '\''
        + ", content='"
        + content
        + '\''
        + ", allowSearch='"
        + allowSearch
        + '\''
        + ", shortId='"
        + shortId
        + '\''
        + ", valid='"
        + valid
        + '\''
        + ", score='"
        + score
        + '\''
        + ", thumbup='"
        + thumbup
        + '\''
        + ", favor='"
        + favor
        + '\''
        + '}';
  }

  /**
   * Each constant carries a fixed size, 150 for MEDIUM and 300 for LARGE, exposed by getSize.
   */
  public enum ThumbSize {
    MEDIUM(150),
    LARGE(300);

    ThumbSize(int size) {
      this.size = size;
    }

    private final int size;

    public int getSize() {
      return size;
    }
  }
}
