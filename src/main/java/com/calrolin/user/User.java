/*
 * Models a user profile as a mutable bean whose fields are filled through setters or, for the
 * nested group and the favorTag list, by supplyModel parsing a JSONObject. The static helpers go
 * the other way: convertMap flattens a User into a key-to-value map, and addSnsInfoToMap and
 * addUserSubmitInfoMap add the SNS names and the sex, age and favorTag fields to that same map in
 * place. Two int fields act as flags: role 1 means admin, and pgc is set from a boolean. The
 * nested SNSInfo holds two names and its setters ignore empty input.
 */
package com.calrolin.user;

import app.util2.CollectionUtils;
import app.util2.StringUtils;
import com.calrolin.common.data.BaseDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class User extends BaseDataModel {

  private static final String TAG = "User";

  private String id;
  private String name;
  private String providerId;
  private String background;
  private String publisherEmail;
  private String publisherWebsite;
  private String privacyPolicyWebsite;
  private String licenseAgreementWebsite;
  private String token;
  private String lang;
  private String country;
  private String photoUrl;
  private String desc;
  private String groupId;
  private Integer age;
  private Integer sex;
  /**
   * Starts as an empty list rather than null. supplyModel clears and refills whatever list this
   * field holds, so after setFavorTag the caller's own list is the one it edits.
   */
  private List<String> favorTag = new ArrayList<>();
  private String website;
  private SNSInfo snsInfo;
  private Group group;
  private int role = 0;// 1:admin
  private int pgc = 0;// 1:pgc
  private int followings;
  private int followers;
  private long contentLang;// 内容语言
  private long clientVer;// 客户端版本
  private long uploadPackCount;// 上传表情包数量
  private long uploadStickerCount;// 上传表情数量
  private long downloadPackCount;// 下载表情包数量
  private long downloadStickerCount;// 下载表情数量
  private long fixLang;
  private String proType;
  private String proInfo;
  private String proId;

  public User() {
  }

  /**
   * Stores only the identity, publisher-link and token arguments. Every other field keeps its
   * default: null strings, zero counters, role and pgc 0, and an empty favorTag.
   */
  public User(
      String id,
      String name,
      String publisherEmail,
      String publisherWebsite,
      String privacyPolicyWebsite,
      String licenseAgreementWebsite,
      String token,
      Date createdAt,
      Date lastSignedInAt) {
    this.id = id;
    this.name = name;
    this.publisherEmail = publisherEmail;
    this.publisherWebsite = publisherWebsite;
    this.privacyPolicyWebsite = privacyPolicyWebsite;
    this.licenseAgreementWebsite = licenseAgreementWebsite;
    this.token = token;
  }

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public Group getGroup() {
    return group;
  }

  public void setGroup(Group group) {
    this.group = group;
  }

  public String getWebsite() {
    return website;
  }

  public void setWebsite(String website) {
    this.website = website;
  }

  public String getId() {
    return id;
  }

  public String getProId() {
    return proId;
  }

  public void setProId(String proId) {
    this.proId = proId;
  }

  public String getProType() {
    return proType;
  }

  public void setProType(String proType) {
    this.proType = proType;
  }

  public String getProInfo() {
    return proInfo;
  }

  public void setProInfo(String proInfo) {
    this.proInfo = proInfo;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public long getFixLang() {
    return fixLang;
  }

  public void setFixLang(long fixLang) {
    this.fixLang = fixLang;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getProviderId() {
    return providerId;
  }

  public void setProviderId(String providerId) {
    this.providerId = providerId;
  }

  /**
   * Reads the field named background; toString prints it under the key background, while
   * convertMap leaves it out.
   */
  public String getPGCBackground() {
    return background;
  }

  public void setPGCBackground(String background) {
    this.background = background;
  }

  public String getPublisherEmail() {
    return publisherEmail;
  }

  public void setPublisherEmail(String publisherEmail) {
    this.publisherEmail = publisherEmail;
  }

  public String getPublisherWebsite() {
    return publisherWebsite;
  }

  public void setPublisherWebsite(String publisherWebsite) {
    this.publisherWebsite = publisherWebsite;
  }

  public String getPrivacyPolicyWebsite() {
    return privacyPolicyWebsite;
  }

  public void setPrivacyPolicyWebsite(String privacyPolicyWebsite) {
    this.privacyPolicyWebsite = privacyPolicyWebsite;
  }

  public String getLicenseAgreementWebsite() {
    return licenseAgreementWebsite;
  }

  public void setLicenseAgreementWebsite(String licenseAgreementWebsite) {
    this.licenseAgreementWebsite = licenseAgreementWebsite;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getLang() {
    return lang;
  }

  public void setLang(String lang) {
    this.lang = lang;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public String getPhotoUrl() {
    return photoUrl;
  }

  public void setPhotoUrl(String photoUrl) {
    this.photoUrl = photoUrl;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public int getRole() {
    return role;
  }

  public void setRole(int role) {
    this.role = role;
  }

  /**
   * Only role 1 counts as admin; the default 0 or any other number, such as 2, returns false.
   */
  public boolean isAdmin() {
    return role == 1;
  }

  public int getFollowings() {
    return followings;
  }

  public void setFollowings(int followings) {
    this.followings = followings;
  }

  public int getFollowers() {
    return followers;
  }

  public void setFollowers(int followers) {
    this.followers = followers;
  }

  public boolean isPGC() {
    return pgc == 1;
  }

  /**
   * Stores the flag as 1 or 0 in the int field, so isPGC returns exactly the boolean last passed
   * here. With no call, pgc stays 0 and isPGC is false.
   */
  public void setPGC(boolean pgc) {
    this.pgc = pgc ? 1 : 0;
  }

  public long getUploadPackCount() {
    return uploadPackCount;
  }

  public void setUploadPackCount(long uploadPackCount) {
    this.uploadPackCount = uploadPackCount;
  }

  public long getUploadStickerCount() {
    return uploadStickerCount;
  }

  public void setUploadStickerCount(long uploadStickerCount) {
    this.uploadStickerCount = uploadStickerCount;
  }

  public long getDownloadPackCount() {
    return downloadPackCount;
  }

  public void setDownloadPackCount(long downloadPackCount) {
    this.downloadPackCount = downloadPackCount;
  }

  public long getDownloadStickerCount() {
    return downloadStickerCount;
  }

  public void setDownloadStickerCount(long downloadStickerCount) {
    this.downloadStickerCount = downloadStickerCount;
  }

  public long getContentLang() {
    return contentLang;
  }

  public void setContentLang(long contentLang) {
    this.contentLang = contentLang;
  }

  public long getClientVer() {
    return clientVer;
  }

  public void setClientVer(long clientVer) {
    this.clientVer = clientVer;
  }

  public Integer getAge() {
    return age;
  }

  public void setAge(Integer age) {
    this.age = age;
  }

  public Integer getSex() {
    return sex;
  }

  public void setSex(Integer sex) {
    this.sex = sex;
  }

  /**
   * Returns the stored list itself, so edits through it change this user, and a later supplyModel
   * refill shows up in a list fetched earlier.
   */
  public List<String> getFavorTag() {
    return favorTag;
  }

  public void setFavorTag(List<String> favorTag) {
    this.favorTag = favorTag;
  }

  public SNSInfo getSnsInfo() {
    return snsInfo;
  }

  public void setSnsInfo(SNSInfo snsInfo) {
    this.snsInfo = snsInfo;
  }

  /**
   * Prints only a subset of the fields. It leaves out desc, groupId, website, group, snsInfo, pgc,
   * followings, followers, clientVer, fixLang and the four upload and download counters. sex and
   * age are quoted like strings, so a null prints as 'null'.
   */
  @Override
  public String toString() {
    return "User{"
        + "id='"
        + id
        + '\''
        + ", name='"
        + name
        + '\''
        + ", providerId='"
        + providerId
        + '\''
        + ", background='"
        + background
        + '\''
        + ", publisherEmail='"
        + publisherEmail
        + '\''
        + ", publisherWebsite='"
        + publisherWebsite
        + '\''
        + ", privacyPolicyWebsite='"
        + privacyPolicyWebsite
        + '\''
        + ", licenseAgreementWebsite='"
        + licenseAgreementWebsite
        + '\''
        + ", token='"
        + token
        + '\''
        + ", lang='"
        + lang
        + '\''
        + ", country='"
        + country
        + '\''
        + ", photoUrl='"
        + photoUrl
        + '\''
        + ", sex='"
        + sex
        + '\''
        + ", age='"
        + age
        + '\''
        + ", favorTag='"
        + favorTag
        + '\''
        + ", role="
        + role
        + ", contentLang="
        + contentLang
        + ", proType='"
        + proType
        + '\''
        + ", proInfo='"
        + proInfo
        + '\''
        + ", proId='"
        + proId
        + '\''
        + '}';
  }

  /**
   * A null user yields Collections.emptyMap(), which is immutable. Otherwise id, name, providerId,
   * token, lang, country, contentLang, clientVer and website are always written, even when null.
   * The four publisher links and photoUrl are written only when StringUtils.isEmpty is false for
   * them: a photoUrl of "" adds no photoUrl key, but a null lang still maps lang to null.
   */
  public static Map<String, Object> convertMap(User user) {
    if (user == null) {
      return Collections.emptyMap();
    }
    Map<String, Object> val = new HashMap<>();
    val.put("id", user.getId());
    val.put("name", user.getName());
    val.put("providerId", user.getProviderId());
    if (!StringUtils.isEmpty(user.getPublisherEmail())) {
      val.put("publisherEmail", user.getPublisherEmail());
    }
    if (!StringUtils.isEmpty(user.getPublisherWebsite())) {
      val.put("publisherWebsite", user.getPublisherWebsite());
    }
    if (!StringUtils.isEmpty(user.getPrivacyPolicyWebsite())) {
      val.put("privacyPolicyWebsite", user.getPrivacyPolicyWebsite());
    }
    if (!StringUtils.isEmpty(user.getLicenseAgreementWebsite())) {
      val.put("licenseAgreementWebsite", user.getLicenseAgreementWebsite());
    }
    val.put("token", user.getToken());
    val.put("lang", user.getLang());
    val.put("country", user.getCountry());
    if (!StringUtils.isEmpty(user.getPhotoUrl())) {
      val.put("photoUrl", user.getPhotoUrl());
    }
    val.put("contentLang", user.getContentLang());
    val.put("clientVer", user.getClientVer());
    val.put("website", user.getWebsite());
    // Both helpers write into val in place, adding the keys snsInfo, sex, age and favorTag to the
    // same map; none of these collide with the keys already written.
    addSnsInfoToMap(val, user.getSnsInfo());
    addUserSubmitInfoMap(val, user);
    return val;
  }

  /**
   * Adds sex and age only when they are non-null, and favorTag only when
   * CollectionUtils.isNullOrEmpty is false. The list becomes a JSONArray in the same order, so
   * ["cat","dog"] gives a two-element JSONArray. The user must be non-null, since its getters are
   * called directly.
   */
  public static void addUserSubmitInfoMap(Map<String, Object> params, User user) {
    if (user.getSex() != null) {
      params.put("sex", user.getSex());
    }

    if (user.getAge() != null) {
      params.put("age", user.getAge());
    }

    if (!CollectionUtils.isNullOrEmpty(user.getFavorTag())) {
      JSONArray json = new JSONArray();
      for (String t : user.getFavorTag()) {
        json.put(t);
      }
      params.put("favorTag", json);
    }
  }

  /**
   * Writes nothing when snsInfo is null or both names are empty. Otherwise it stores a JSONObject
   * holding only the non-empty names, so an fbName of "x" with an empty insName gives
   * {"fbName":"x"}.
   */
  public static void addSnsInfoToMap(Map<String, Object> val, SNSInfo snsInfo) {
    if (snsInfo == null) {
      return;
    }
    if (StringUtils.isEmpty(snsInfo.getFbName()) && StringUtils.isEmpty(snsInfo.getInsName())) {
      return;
    }
    JSONObject json = new JSONObject();
    // JSONObject.put declares a checked JSONException; if one is thrown, it is ignored and the
    // object built so far is still stored below.
    try {
      if (!StringUtils.isEmpty(snsInfo.getFbName())) {
        json.put("fbName", snsInfo.getFbName());
      }
      if (!StringUtils.isEmpty(snsInfo.getInsName())) {
        json.put("insName", snsInfo.getInsName());
      }
    } catch (Exception ignore) {
    }
    val.put("snsInfo", json);
  }

  /**
   * Fills group, then favorTag, from the JSON definition inside one try, so an exception while
   * building group skips the favorTag step entirely.
   */
  @Override
  protected void supplyModel(JSONObject definition) {
    try {
      group = BaseDataModel.createModel(definition.optString("group"), Group.class);
      // When favorTag is missing or not an array, optJSONArray yields null and the existing list
      // is kept. When it is an array, the list is cleared first: an exception at element i leaves
      // only elements 0 to i-1, and an empty array leaves the list empty.
      JSONArray tags = definition.optJSONArray("favorTag");
      if (tags != null) {
        favorTag.clear();
        for (int i = 0; i < tags.length(); i++) {
          favorTag.add(tags.getString(i));
        }
      }
    } catch (Exception ignore) {
    }
  }

  /**
   * Holds two names, fbName and insName. Its setters ignore input that StringUtils.isEmpty reports
   * as empty, so a stored name cannot be cleared through them. Both constructors store whatever
   * they are given, including null or empty strings.
   */
  public static class SNSInfo extends BaseDataModel {
    String fbName;
    String insName;

    public void setFbName(String fbName) {
      if (StringUtils.isEmpty(fbName)) {
        return;
      }
      this.fbName = fbName;
    }

    public void setInsName(String insName) {
      if (StringUtils.isEmpty(insName)) {
        return;
      }
      this.insName = insName;
    }

    public SNSInfo() {
    }

    /**
     * Copies both names from another instance, which must be non-null because its fields are read
     * directly.
     */
    public SNSInfo(SNSInfo snsInfo) {
      this.fbName = snsInfo.fbName;
      this.insName = snsInfo.insName;
    }

    public SNSInfo(String fbName, String insName) {
      this.fbName = fbName;
      this.insName = insName;
    }

    public String getFbName() {
      return fbName;
    }

    public String getInsName() {
      return insName;
    }

    @Override
    public String toString() {
      return "SNSInfo{" + "fbName='" + fbName + '\'' + ", insName='" + insName + '\'' + '}';
    }
  }
}
