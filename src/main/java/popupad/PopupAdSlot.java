package popupad;

/**
 * The placements of the ad popup: the quit dialog's and the home popup's.
 */
public class PopupAdSlot {
    public static String getQuitSlot() {
        return "mi1";
    }

    public static String getPopupSlot() {
        return "mp1";
    }
}
