/*
 * Lists native ad layouts with the subtype codes that follow "N_" in an AdInfo id; ICON is
 * AdInfo's default style.
 */
package ads;

import app.util2.StringUtils;

public enum NativeStyle {

    /**
     * 小图标样式
     */
    ICON("I"),

    /**
     * 大图标样式
     */
    LARGE_ICON("LI"),

    /**
     * 智能图标样式
     */
    SMART_ICON("SI"),

    /**
     * 海报样式
     */
    POSTER("P"),

    /**
     * 标准banner
     */
    BANNER("B"),
    /**
     * 未知样式
     */
    UNKNOW("U");

    String code;

    NativeStyle(String code) {
        this.code = code;
    }

    /**
     * Matches known codes via StringUtils.equalsString, checking SMART_ICON before LARGE_ICON;
     * anything else, including "U", returns UNKNOW.
     */
    public static NativeStyle fromCode(String code) {
        if (StringUtils.equalsString(ICON.code, code)) {
            return ICON;
        } else if (StringUtils.equalsString(SMART_ICON.code, code)) {
            return SMART_ICON;
        } else if (StringUtils.equalsString(LARGE_ICON.code, code)) {
            return LARGE_ICON;
        } else if (StringUtils.equalsString(POSTER.code, code)) {
            return POSTER;
        } else if (StringUtils.equalsString(BANNER.code, code)) {
            return BANNER;
        }
        return UNKNOW;
    }

    public String getCode() {
        return code;
    }
}
