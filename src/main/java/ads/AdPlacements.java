package ads;

/**
 * Placement ids the start and quit flows ask for.
 */
public class AdPlacements {
    /**
     * The app-open ad.
     */
    public static String getFlashPid() {
        return "fn1";
    }

    public static String getOpenAdPlacement() {
        return getFlashPid();
    }

    /**
     * The start interstitial, loaded when no app-open ad came.
     */
    public static String getDefaultPid() {
        return "csi1";
    }

    /**
     * The rewarded ads that unlock a download without the watermark: pack detail and sticker detail.
     */
    public static String getPdhr() {
        return "pdhr1";
    }

    public static String getSdhr() {
        return "sdhr1";
    }

    /**
     * The ad of the quit dialog; the pre-show one is the same placement.
     */
    public static String mainQuit() {
        return "mi1";
    }

    public static String mainQuitPreShow() {
        return mainQuit();
    }
}
