/*
 * Lists the ad providers an id string can name, each with the short code that AdInfo.parse reads
 * as the first colon part.
 */
package ads;

import app.util2.StringUtils;

public enum AdProvider {
    /**
     * Admob 广告
     */
    ADMOB("A"),
    /**
     * MOPUB 广告
     */
    MOPUB("M"),
    /**
     * Pangle 广告
     */
    PANGLE("P"),
    /**
     * Vungle 广告
     */
    VUNGLE("V"),
    /**
     * Mintegral 广告
     */
    MINTEGRAL("MG"),
    /**
     * 未知广告类型
     */
    UNKNOWN("U");

    private String code;

    AdProvider(String code) {
        this.code = code;
    }

    /**
     * Compares code against each known constant in turn using StringUtils.equalsString; no match,
     * including "U", falls back to UNKNOWN.
     */
    public static AdProvider fromCode(String code) {
        if (StringUtils.equalsString(ADMOB.code, code)) {
            return ADMOB;
        } else if (StringUtils.equalsString(MOPUB.code, code)) {
            return MOPUB;
        } else if (StringUtils.equalsString(PANGLE.code, code)) {
            return PANGLE;
        } else if (StringUtils.equalsString(VUNGLE.code, code)) {
            return VUNGLE;
        } else if (StringUtils.equalsString(MINTEGRAL.code, code)) {
            return MINTEGRAL;
        }
        return UNKNOWN;
    }

    public String getCode() {
        return code;
    }
}
