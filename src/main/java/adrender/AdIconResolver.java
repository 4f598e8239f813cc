package adrender;

import ads.NativeStyle;

public class AdIconResolver {
    /**
     * The native style of a render type, e.g. "A:N_SI" gives SMART_ICON; anything else UNKNOW.
     */
    public static NativeStyle resolveStyle(String renderType) {
        int at = renderType == null ? -1 : renderType.indexOf(":N_");
        return at < 0 ? NativeStyle.UNKNOW : NativeStyle.fromCode(renderType.substring(at + 3));
    }
}
