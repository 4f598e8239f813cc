/*
 * Combines a sticker with a Material, a mix text and an optional Bitmap while presenting itself as
 * an OnlineSticker. The wrapped sticker supplies identity, URLs, counts and flags, so code that
 * takes an OnlineSticker sees the wrapped sticker's data through the overridden getters. Inherited
 * helpers that call those getters, such as generateSaveId, generateStickerUri or isStyleDiy,
 * follow the wrapped sticker. Helpers built on getters that are not overridden follow this
 * object's own fields.
 */
package com.bratelio.sticker.pojo;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import app.sticker.api.OnlineStickerApi;

import com.bratelio.sticker.moudle.maker.Material;

import java.util.Date;
import java.util.List;

/**
 * Wraps another sticker. Overridden getters and setters forward to mWrapper, so writes land on the
 * wrapped sticker and are seen by everyone holding it. Members not overridden here read and write
 * this object's own, mostly default, fields. These include getContent, getStyleContent,
 * getStickerTemplate, getRalreLin, getDiyFlag, getFullText, getbCount, getcCount, their setters,
 * supplyModel and toString.
 */
public class OnlineStickerMix extends OnlineSticker {

  /**
   * The sticker all overridden members delegate to; it is set once in the constructor and never
   * replaced.
   */
  @NonNull private OnlineSticker mWrapper;
  @NonNull private Material mMaterial;
  /**
   * Null until setMixBitmap is called; getMixBitmap returns whatever was last set.
   */
  private Bitmap mBitmap;
  @NonNull private String mMixText;

  /**
   * The inherited no-argument constructor runs first, so this object's own fields keep their
   * defaults, such as anim 0 and an empty area Rect. The forwarding getters never expose these
   * defaults.
   */
  public OnlineStickerMix(OnlineSticker sticker, Material material, String mixText) {
    mWrapper = sticker;
    this.mMaterial = material;
    this.mMixText = mixText;
  }

  @Override
  public int getAllowSearch() {
    return mWrapper.getAllowSearch();
  }

  @Override
  public int getAnim() {
    return mWrapper.getAnim();
  }

  /**
   * Returns the wrapped sticker's live Rect, so mutating the result changes the wrapped sticker.
   */
  @Override
  public Rect getArea() {
    return mWrapper.getArea();
  }

  @Override
  public int getArtist() {
    return mWrapper.getArtist();
  }

  @Override
  public String getAuthorAvatar() {
    return mWrapper.getAuthorAvatar();
  }

  @Override
  public String getAuthorId() {
    return mWrapper.getAuthorId();
  }

  @Override
  public String getAuthorName() {
    return mWrapper.getAuthorName();
  }

  @Override
  public String getAuthorTypeName() {
    return mWrapper.getAuthorTypeName();
  }

  @Override
  public String getClassification() {
    return mWrapper.getClassification();
  }

  @Override
  public long getContentLang() {
    return mWrapper.getContentLang();
  }

  @Override
  public String getCover() {
    return mWrapper.getCover();
  }

  /**
   * Uses the wrapped sticker's updateTime, falling back to the current time when that is null.
   */
  @Override
  public long getCreateTime() {
    return mWrapper.getCreateTime();
  }

  @Override
  public List<String> getEmojis() {
    return mWrapper.getEmojis();
  }

  /**
   * Returns the wrapped sticker's Extras object, so extras stored through this wrapper are shared
   * with it.
   */
  @Override
  public Extras getExtras() {
    return mWrapper.getExtras();
  }

  @Override
  public long getFavor() {
    return mWrapper.getFavor();
  }

  /**
   * Also drives the inherited generateAuthName, generateStickerId and generateSaveId, which call
   * getId.
   */
  @Override
  public String getId() {
    return mWrapper.getId();
  }

  @Override
  public String getInfo() {
    return mWrapper.getInfo();
  }

  /**
   * isHdSticker calls this, so it reports the wrapped sticker's flag.
   */
  @Override
  public int getIsHD() {
    return mWrapper.getIsHD();
  }

  /**
   * isTemplateSticker calls this twice, so it follows the wrapped value, where 1 or 3 counts as a
   * template.
   */
  @Override
  public int getIsTemplate() {
    return mWrapper.getIsTemplate();
  }

  public Material getMaterial() {
    return mMaterial;
  }

  public Bitmap getMixBitmap() {
    return mBitmap;
  }

  public String getMixText() {
    return mMixText;
  }

  @Override
  public String getOriginal() {
    return mWrapper.getOriginal();
  }

  @Override
  public String getPortal() {
    return mWrapper.getPortal();
  }

  @Override
  public float getScore() {
    return mWrapper.getScore();
  }

  @Override
  public String getShareLink() {
    return mWrapper.getShareLink();
  }

  @Override
  public String getShortId() {
    return mWrapper.getShortId();
  }

  @Override
  public String getSignedUrl() {
    return mWrapper.getSignedUrl();
  }

  @Override
  public long getSize() {
    return mWrapper.getSize();
  }

  @Override
  public int getState() {
    return mWrapper.getState();
  }

  /**
   * isStyleDiy calls this, so a style on the wrapped sticker makes this wrapper count as style
   * DIY, even though getStyleContent and getStickerTemplate read this object's own styleContent.
   */
  @Override
  public String getStyleId() {
    return mWrapper.getStyleId();
  }

  @Override
  public List<String> getTags() {
    return mWrapper.getTags();
  }

  @Override
  public String getTemplateId() {
    return mWrapper.getTemplateId();
  }

  @Override
  public String getTextField() {
    return mWrapper.getTextField();
  }

  /**
   * Not an override; returns the same value as getThumbnail.
   */
  public String getThumb() {
    return mWrapper.getThumbnail();
  }

  /**
   * Delegates the whole lookup, so the wrapped sticker's thumbnail, cover and original fallback
   * applies. Inherited generateSecondUri goes through it too.
   */
  @Override
  public String getThumbWithSize(ThumbSize size) {
    return mWrapper.getThumbWithSize(size);
  }

  @Override
  public String getThumbnail() {
    return mWrapper.getThumbnail();
  }

  @Override
  public long getThumbup() {
    return mWrapper.getThumbup();
  }

  @Override
  public Date getUpdateTime() {
    return mWrapper.getUpdateTime();
  }

  /**
   * The wrapped getUrl resolves through the wrapped getOriginal, so cover still wins over
   * original.
   */
  @Override
  public String getUrl() {
    return mWrapper.getUrl();
  }

  @Override
  public int getVipLevel() {
    return mWrapper.getVipLevel();
  }

  @Override
  public long getdCount() {
    return mWrapper.getdCount();
  }

  @Override
  public long getlCount() {
    return mWrapper.getlCount();
  }

  @Override
  public long getrCount() {
    return mWrapper.getrCount();
  }

  @Override
  public long getsCount() {
    return mWrapper.getsCount();
  }

  @Override
  public boolean isArtist() {
    return mWrapper.isArtist();
  }

  @Override
  public boolean isValid() {
    return mWrapper.isValid();
  }

  /**
   * Increments the wrapped sticker's counter and returns its previous value, while this object's
   * own counters stay untouched. For example, with the wrapped dCount at 9, DOWNLOAD returns 9 and
   * the wrapped count becomes 10.
   */
  @Override
  public long operate(OnlineStickerApi.StickerOperation operation, String extra) {
    return mWrapper.operate(operation, extra);
  }

  @Override
  public void setAllowSearch(int allowSearch) {
    mWrapper.setAllowSearch(allowSearch);
  }

  @Override
  public void setAnim(int anim) {
    mWrapper.setAnim(anim);
  }

  /**
   * Stores the Rect on the wrapped sticker, while this object's own area stays the empty Rect from
   * construction.
   */
  @Override
  public void setArea(Rect area) {
    mWrapper.setArea(area);
  }

  @Override
  public void setArtist(int artist) {
    mWrapper.setArtist(artist);
  }

  @Override
  public void setAuthorAvatar(String authorAvatar) {
    mWrapper.setAuthorAvatar(authorAvatar);
  }

  @Override
  public void setAuthorId(String authorId) {
    mWrapper.setAuthorId(authorId);
  }

  @Override
  public void setAuthorName(String authorName) {
    mWrapper.setAuthorName(authorName);
  }

  @Override
  public void setClassification(String classification) {
    mWrapper.setClassification(classification);
  }

  @Override
  public void setContentLang(long contentLang) {
    mWrapper.setContentLang(contentLang);
  }

  @Override
  public void setCover(String cover) {
    mWrapper.setCover(cover);
  }

  @Override
  public void setEmojis(List<String> emojis) {
    mWrapper.setEmojis(emojis);
  }

  @Override
  public void setFavor(long favor) {
    mWrapper.setFavor(favor);
  }

  @Override
  public void setId(String id) {
    mWrapper.setId(id);
  }

  @Override
  public void setInfo(String info) {
    mWrapper.setInfo(info);
  }

  @Override
  public void setIsHD(int isHD) {
    mWrapper.setIsHD(isHD);
  }

  @Override
  public void setIsTemplate(int isTemplate) {
    mWrapper.setIsTemplate(isTemplate);
  }

  public void setMixBitmap(Bitmap bitmap) {
    this.mBitmap = bitmap;
  }

  /**
   * original is stored on the wrapped sticker, but getOriginal still returns the wrapped cover
   * when that is non-empty.
   */
  @Override
  public void setOriginal(String original) {
    mWrapper.setOriginal(original);
  }

  @Override
  public void setPortal(String portal) {
    mWrapper.setPortal(portal);
  }

  @Override
  public void setScore(float score) {
    mWrapper.setScore(score);
  }

  @Override
  public void setShareLink(String shareLink) {
    mWrapper.setShareLink(shareLink);
  }

  @Override
  public void setShortId(String shortId) {
    mWrapper.setShortId(shortId);
  }

  @Override
  public void setSignedUrl(String signedUrl) {
    mWrapper.setSignedUrl(signedUrl);
  }

  @Override
  public void setSize(long size) {
    mWrapper.setSize(size);
  }

  @Override
  public void setState(int state) {
    mWrapper.setState(state);
  }

  @Override
  public void setStyleId(String styleId) {
    mWrapper.setStyleId(styleId);
  }

  @Override
  public void setTags(List<String> tags) {
    mWrapper.setTags(tags);
  }

  @Override
  public void setTemplateId(String templateId) {
    mWrapper.setTemplateId(templateId);
  }

  @Override
  public void setTextField(String textField) {
    mWrapper.setTextField(textField);
  }

  @Override
  public void setThumbnail(String thumbnail) {
    mWrapper.setThumbnail(thumbnail);
  }

  @Override
  public void setThumbup(long thumbup) {
    mWrapper.setThumbup(thumbup);
  }

  /**
   * getCreateTime reads the value set here through the wrapped sticker.
   */
  @Override
  public void setUpdateTime(Date updateTime) {
    mWrapper.setUpdateTime(updateTime);
  }
  @Override
  public void setValid(boolean valid) {
    mWrapper.setValid(valid);
  }

  @Override
  public void setVipLevel(int vipLevel) {
    mWrapper.setVipLevel(vipLevel);
  }

  /**
   * setdCount, setlCount, setrCount and setsCount write the counters that operate increments on
   * the wrapped sticker, so a value set here is the base for the next operate call.
   */
  @Override
  public void setdCount(long dCount) {
    mWrapper.setdCount(dCount);
  }

  @Override
  public void setlCount(long lCount) {
    mWrapper.setlCount(lCount);
  }

  @Override
  public void setrCount(long rCount) {
    mWrapper.setrCount(rCount);
  }

  @Override
  public void setsCount(long sCount) {
    mWrapper.setsCount(sCount);
  }
}
