/*
 * Describes one ad entry: either a single ad parsed from an id string of the form
 * provider:type:unit, or a parent that groups such children under one pid. parse decodes the id
 * into provider, type, banner size or native style, unit and render type, and may swap the
 * instance for a provider-specific subclass through the copy constructor. parseParent builds a
 * parent from a JSON array, applies per-child settings and shares one request id. addChild keeps
 * the child list ordered and weighted while copying the newest child's identity onto the parent.
 * Timing, equality and cache keys all read from these fields.
 */
package ads;

import androidx.annotation.Nullable;

import base.ExtraCarrier;
import adconfig.AdConfig;
import hashing.HashUtils;
import logging.Logger;
import app.util2.StringUtils;
import app.util2.UuidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdInfo extends ExtraCarrier {
    /**
     * 广告的provider
     */
    private AdProvider provider = AdProvider.UNKNOWN;
    /**
     * 广告的类型
     */
    private AdType type = AdType.UNKNOWN;
    /**
     * 如果 {@link AdType#BANNER} 广告,需要配置广告类型为传统BANNER
     */
    protected BannerSize2 bannerSize = BannerSize2.BANNER;
    /**
     * 如果 {@link AdType#NATIVE} 广告,需要配置广告的原生样式
     */
    protected NativeStyle nativeStyle = NativeStyle.ICON;
    /**
     * 是否允许请求
     */
    protected boolean enable = true;
    /**
     * 是否允许预加载
     */
    protected boolean enablePreload = true;
    /**
     * 存放子集合
     */
    protected List<AdInfo> adInfos = new ArrayList<>();
    /**
     * 是否是父节点
     */
    protected boolean parent = false;
    /**
     * 加载时延
     */
    protected long delayTime = -1;
    /**
     * 广告的唯一ID,即Pid
     */
    private String pid;
    /**
     * 广告的唯一ID
     */
    private String adId;
    /**
     * 关联的权重
     */
    protected int weight = 0;
    /**
     * 广告的级别
     */
    protected String level = "X";

    /**
     * 广告的加载超时时间
     */
    private long timeout = 10 * 1000;
    /**
     * 渲染类型: ProviderCode:AdType, ProviderCode:B_BannerSize 或 ProviderCode:N_NativeStyle
     */
    private String renderType;
    /**
     * 广告是否有效
     */
    private boolean valid;
    /**
     * 请求Id
     */
    private String requestId;

    /**
     * Left empty so the factories below fill fields directly; a bare instance is a non-parent with
     * every default, valid false and null pid and adId.
     */
    protected AdInfo() {
    }

    /**
     * Sets only pid and the parent flag; level stays "X", requestId stays null and valid stays
     * false until addChild is called.
     */
    public static AdInfo createParent(String pid) {
        AdInfo info = new AdInfo();
        info.pid = pid;
        info.parent = true;
        return info;
    }

    /**
     * Decodes adId, e.g. "U:B_LB:u1" gives provider UNKNOWN, type BANNER, banner size
     * LARGE_BANNER, unit "u1" and render type "U:B_LB". An empty adId, or a count of colon parts
     * other than three, returns an info with valid false; adId is still stored in the second case.
     */
    public static AdInfo parse(String pid, String adId) {
        AdInfo adInfo = new AdInfo();
        adInfo.pid = pid;
        if (StringUtils.isEmpty(adId)) {
            return adInfo;
        }
        try {
            adInfo.adId = adId;
            String[] details = adId.split(":");
            if (details.length != 3) {
                return adInfo;
            }
            adInfo.provider = AdProvider.fromCode(details[0]);
            // A second part like "N_P" carries a subtype after the underscore; only BANNER and
            // NATIVE read it, and an unknown subtype yields UNKNOW.
            String[] types = details[1].split("_");
            if (types.length == 2) {
                adInfo.type = AdType.fromCode(types[0]);
                switch (adInfo.type) {
                    case BANNER:
                        adInfo.bannerSize = BannerSize2.fromCode(types[1]);
                        break;
                    case NATIVE:
                        adInfo.nativeStyle = NativeStyle.fromCode(types[1]);
                        break;
                    default:
                        break;
                }
            } else {
                adInfo.type = AdType.fromCode(details[1]);
            }
            adInfo.unitId = details[2];
            // Render type is rebuilt from parsed values, so "U:B:u1" takes the default banner size
            // and becomes "U:B_B"; other types keep the raw second part, e.g. "U:I_x".
            switch (adInfo.type) {
                case BANNER:
                    adInfo.renderType = details[0] + ":B_" + adInfo.getBannerSize().getCode();
                    break;
                case NATIVE:
                    adInfo.renderType = details[0] + ":N_" + adInfo.getNativeStyle().getCode();
                    break;
                default:
                    adInfo.renderType = details[0] + ":" + details[1];
                    break;
            }
            // Some providers replace the instance with a subclass built through the copy
            // constructor, so the valid flag and timeout set below land on the replacement; other
            // providers keep the base class.
            switch (adInfo.getProvider()) {
                case ADMOB:
                    adInfo = new admob.AdConfig(adInfo);
                    break;
                case PANGLE:
                    adInfo = new pangle.PangleAdInfo(adInfo);
                    break;
                case VUNGLE:
                    adInfo = new vunglead.VungleAdInfo(adInfo);
                    break;
                case MINTEGRAL:
                    adInfo = new mintegral.AdConfig(adInfo);
                    break;
                default:
                    break;
            }
            // valid is reached only if every step above finished without throwing; the timeout
            // comes from AdConfig instead of the 10 second field default.
            adInfo.valid = true;
            adInfo.timeout = AdConfig.getTimeout();
        } catch (Exception e) {
            Logger.error("AD.AdInfo", "parse error: ", e);
        }
        return adInfo;
    }

    /**
     * Builds a parent with level "P" and a fresh request id, then adds each entry whose "id"
     * parses as valid; a null array gives a parent with no children and valid false.
     */
    public static AdInfo parseParent(String pid, JSONArray adIds) {
        AdInfo adInfo = new AdInfo();
        adInfo.pid = pid;
        adInfo.parent = true;
        adInfo.level = "P";
        adInfo.requestId = UuidUtils.randomUuid();
        if (adIds == null) {
            return adInfo;
        }
        for (int i = 0; i < adIds.length(); i++) {
            // A malformed entry or a missing "id" is skipped by the catch below, and the remaining
            // entries still load.
            try {
                JSONObject jo = adIds.getJSONObject(i);
                AdInfo info = parse(pid, jo.getString("id"));
                if (info.isValid()) {
                    // Optional keys override the parse defaults: preload and enable default to
                    // true, timeout to AdConfig's value, delay to 0 rather than the field's -1,
                    // and level "w" to "N".
                    info.enablePreload = jo.optBoolean("preload", true);
                    info.enable = jo.optBoolean("enable", true);
                    info.timeout = jo.optLong("timeout", AdConfig.getTimeout());
                    info.delayTime = jo.optLong("delay", 0);
                    info.level = jo.optString("w", "N");
                    // Children share the parent's request id; getChildrenReversed stamps it again
                    // later.
                    info.requestId = adInfo.requestId;
                    adInfo.addChild(info);
                }
            } catch (Exception ignored) {
            }
        }
        return adInfo;
    }

    /**
     * Appends info as the newest child and ignores null and self. Because equals compares hash
     * codes, an existing child with the same adId is removed first, so re-adding moves it to the
     * end. weight becomes the list size after adding, e.g. 1 for the first child and 2 for the
     * second, then the parent becomes valid and takes the child's identity through inheritFrom.
     */
    public void addChild(AdInfo info) {
        if (info == null || info == this) {
            return;
        }
        adInfos.remove(info);
        valid = true;
        adInfos.add(info);
        info.weight = adInfos.size();
        inheritFrom(info);
    }

    /**
     * A non-parent returns its timeout. A parent returns the largest child timeout plus delay,
     * e.g. children (10000, 0) and (8000, 5000) give 13000; with no children or no positive sum it
     * falls back to its own timeout. Children not made by parseParent keep delay -1, which lowers
     * their sum by one.
     */
    public long getMaxLoadingTime() {
        if (!parent) {
            return timeout;
        }
        long maxLoadTime = 0;
        for (AdInfo adInfo : adInfos) {
            long time = adInfo.timeout + adInfo.delayTime;
            if (time > maxLoadTime) {
                maxLoadTime = time;
            }
        }
        if (maxLoadTime > 0) {
            return maxLoadTime;
        }
        return timeout;
    }

    /**
     * Parents hash by pid through HashUtils and children by adId; equals and addChild build on
     * this.
     */
    @Override
    public int hashCode() {
        if (parent) {
            return HashUtils.hash(pid).hashCode();
        }
        return adId.hashCode();
    }

    /**
     * Returns a new list with the newest child first; the child objects are shared, and each one's
     * requestId is overwritten with this info's before returning.
     */
    public List<AdInfo> getChildrenReversed() {
        List<AdInfo> stage = new ArrayList<>(adInfos);
        for (AdInfo adInfo : stage) {
            adInfo.setRequestId(requestId);
        }
        Collections.reverse(stage);
        return stage;
    }

    /**
     * Checks this node, then recurses through the children, so a collapsible banner anywhere below
     * a parent is found.
     */
    public boolean hasCollapsibleBanner() {
        if (bannerSize == BannerSize2.COLLAPSIBLE_BANNER) {
            return true;
        } else {
            if (!adInfos.isEmpty()) {
                for (AdInfo info : adInfos) {
                    if (info.hasCollapsibleBanner()) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Copies adId, type, render type and native style only when this is a parent and the source is
     * not; provider, unit id and banner size stay untouched.
     */
    public void inheritFrom(AdInfo adInfo) {
        if (adInfo != this && this.isParent() && !adInfo.isParent()) {
            adId = adInfo.getAdId();
            type = adInfo.getType();
            renderType = adInfo.renderType;
            nativeStyle = adInfo.nativeStyle;
        }
    }

    /**
     * Copy used by provider subclasses; fields not listed here, such as enable, delay, level,
     * weight, parent and the child list, start at their defaults.
     */
    protected AdInfo(AdInfo info) {
        this.pid = info.pid;
        this.adId = info.adId;
        this.provider = info.provider;
        this.type = info.type;
        this.unitId = info.unitId;
        this.bannerSize = info.bannerSize;
        this.nativeStyle = info.nativeStyle;
        this.renderType = info.renderType;
        this.timeout = info.timeout;
        this.valid = info.valid;
        this.requestId = info.requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * Returns the live child list, so changes made through it bypass addChild's weighting.
     */
    public List<AdInfo> getAdInfos() {
        return adInfos;
    }

    public BannerSize2 getBannerSize() {
        return bannerSize;
    }

    /**
     * Equality is by hash code alone, so any two infos with equal hashes compare equal, including
     * instances of different classes after the subclass swap in parse.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        return o instanceof AdInfo && o.hashCode() == this.hashCode();
    }

    public long getDelayTime() {
        return delayTime;
    }

    public String getLevel() {
        return level;
    }

    public NativeStyle getNativeStyle() {
        return nativeStyle;
    }

    /**
     * getId and getKey both return pid, the same value as getPid.
     */
    public String getId() {
        return pid;
    }

    public String getKey() {
        return pid;
    }

    /**
     * Alias for getRenderType.
     */
    public String getStyle() {
        return getRenderType();
    }

    public String getPid() {
        return pid;
    }

    public AdProvider getProvider() {
        return provider;
    }

    public String getRenderType() {
        return renderType;
    }

    public AdType getType() {
        return type;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isEnable() {
        return enable;
    }


    public boolean isEnablePreload() {
        return enablePreload;
    }

    /**
     * The mMaxLoadingTime label prints the raw timeout field, not getMaxLoadingTime().
     */
    @Override
    public String toString() {
        return "AdInfo{" +
                "mPid='" + pid + '\'' +
                ", mAdId='" + adId + '\'' +
                ", mProvider=" + provider +
                ", mType=" + type +
                ", mRenderType='" + renderType + '\'' +
                ", mBannerSize=" + bannerSize +
                ", mNativeStyle=" + nativeStyle +
                ", mUnitId='" + unitId + '\'' +
                ", mEnable=" + enable +
                ", mEnablePreload=" + enablePreload +
                ", mAdInfos=" + adInfos +
                ", mIsParent=" + parent +
                ", mDelayTime=" + delayTime +
                ", mWeight=" + weight +
                ", mLevel=" + level +
                ", mMaxLoadingTime=" + timeout +
                ", mValid=" + valid +
                '}';
    }

    /**
     * 广告单元Id
     */
    protected String unitId;

    public boolean isParent() {
        return parent;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Joins pid, adId and weight, e.g. pid "home", adId "U:B_LB:u1" and weight 2 give
     * "home#U:B_LB:u1@2"; the same ad at another weight gets a distinct key.
     */
    public String cacheKey() {
        return pid + "#" + adId + "@" + weight;
    }
}
