/*
 * Lists ad formats with the short codes read from the second colon part of an AdInfo id, before
 * any underscore subtype.
 */
package ads;

import app.util2.StringUtils;

public enum AdType {
    /**
     * 标准banner,高banner,嵌入banner都归type:banner
     */
    BANNER("B"),
    /**
     * 插屏广告
     */
    INTERSTITIAL("I"),
    /**
     * 原生广告
     */
    NATIVE("N"),
    /**
     * 奖励广告
     */
    REWARD("R"),
    /**
     * 奖励插屏
     */
    REWARD_INTERSTITIAL("RI"),
    /**
     * 未知
     */
    UNKNOWN("U"),
    /**
     * 开屏广告
     */
    OPENAPP("O");

    private String code;

    AdType(String code) {
        this.code = code;
    }

    /**
     * Checks the codes of the known types one by one with StringUtils.equalsString; UNKNOWN is
     * never matched directly, so anything unmatched, including "U", ends at the fallback.
     */
    public static AdType fromCode(String code) {
        if (StringUtils.equalsString(BANNER.code, code)) {
            return BANNER;
        } else if (StringUtils.equalsString(INTERSTITIAL.code, code)) {
            return INTERSTITIAL;
        } else if (StringUtils.equalsString(NATIVE.code, code)) {
            return NATIVE;
        } else if (StringUtils.equalsString(REWARD.code, code)) {
            return REWARD;
        } else if (StringUtils.equalsString(OPENAPP.code, code)) {
            return OPENAPP;
        } else if (StringUtils.equalsString(REWARD_INTERSTITIAL.code, code)) {
            return REWARD_INTERSTITIAL;
        }
        return UNKNOWN;
    }

    public String getCode() {
        return code;
    }
}
