/*
 * Reads a pack's star count from Prefs under a per-pack key, defaulting to 0.
 */
package app.sticker.home;

import app.store.Prefs;

public class LocalPackStars {


    public static int getLocalPackStars(String stickerId) {
        return Prefs.getInstance().getInt("local_pack_star_" + stickerId, 0);
    }
}
