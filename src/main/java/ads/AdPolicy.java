package ads;

/**
 * Tells feed adapters which view types are ads. An ad item's view type is the hash of its render
 * type (see AdItem), and feeds render banner and native ads only.
 */
public class AdPolicy {

    public static boolean isAdViewType(int viewType) {
        for (AdProvider provider : AdProvider.values()) {
            for (BannerSize2 size : BannerSize2.values()) {
                if ((provider.getCode() + ":B_" + size.getCode()).hashCode() == viewType) {
                    return true;
                }
            }
            for (NativeStyle style : NativeStyle.values()) {
                if ((provider.getCode() + ":N_" + style.getCode()).hashCode() == viewType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Banner ads take a whole row of a grid feed.
     */
    public static boolean isFullSpanType(int viewType) {
        for (AdProvider provider : AdProvider.values()) {
            for (BannerSize2 size : BannerSize2.values()) {
                if ((provider.getCode() + ":B_" + size.getCode()).hashCode() == viewType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Banners keep their size once loaded; native styles may change the row's height.
     */
    public static boolean isStaticStyle(String renderType) {
        return renderType != null && renderType.contains(":B_");
    }
}
