package ads;

import adrender.AdImageBinder;

/**
 * Which list view types are ads: an ad item's view type is the hashCode of its render type, and
 * every ad card spans the whole row.
 */
public class AdPolicy {

    public static boolean isAdType(int viewType) {
        for (String type : AdImageBinder.RENDER_TYPES) {
            if (type.hashCode() == viewType) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFullSpanType(int viewType) {
        return isAdType(viewType);
    }
}
