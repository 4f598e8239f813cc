/*
 * Lists banner sizes with the subtype codes that follow "B_" in an AdInfo id, codes that AdInfo
 * also writes back into its render type.
 */
package ads;

import app.util2.StringUtils;

public enum BannerSize2 {
    /**
     * 標準Banner
     */
    BANNER("B"),
    /**
     * 大型Banner
     */
    LARGE_BANNER("LB"),
    /**
     * 中型Banner
     */
    MEDIUM_BANNER("MB"),
    /**
     * 嵌入式Banner
     */
    INLINE_BANNER("IB"),
    /**
     * 智能Banner
     */
    SMART_BANNER("SB"),
    /**
     * 原生Banner
     */
    NATIVE_BANNER("NB"),
    /**
     * 伸缩Banner
     */
    COLLAPSIBLE_BANNER("CB"),
    /**
     * 未知
     */
    UNKNOW("U");

    /**
     * Package-private, so code in this package can read it directly as fromCode does; getCode
     * exposes it elsewhere.
     */
    String code;

    BannerSize2(String code) {
        this.code = code;
    }

    /**
     * Tries each known size in declaration order via StringUtils.equalsString and returns UNKNOW
     * when none matches, which includes "U"; AdInfo.parse then builds a render type ending in
     * "B_U".
     */
    public static BannerSize2 fromCode(String code) {
        if (StringUtils.equalsString(BANNER.code, code)) {
            return BANNER;
        } else if (StringUtils.equalsString(LARGE_BANNER.code, code)) {
            return LARGE_BANNER;
        } else if (StringUtils.equalsString(MEDIUM_BANNER.code, code)) {
            return MEDIUM_BANNER;
        } else if (StringUtils.equalsString(INLINE_BANNER.code, code)) {
            return INLINE_BANNER;
        } else if (StringUtils.equalsString(SMART_BANNER.code, code)) {
            return SMART_BANNER;
        } else if (StringUtils.equalsString(NATIVE_BANNER.code, code)) {
            return NATIVE_BANNER;
        } else if (StringUtils.equalsString(COLLAPSIBLE_BANNER.code, code)) {
            return COLLAPSIBLE_BANNER;
        }
        return UNKNOW;
    }

    public String getCode() {
        return code;
    }
}
