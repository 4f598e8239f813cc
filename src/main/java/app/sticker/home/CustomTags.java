/*
 * Stores the given tags under the "custom_tags" preference key.
 */
package app.sticker.home;

import app.store.Prefs;

public class CustomTags {

    public static void setCustomTags(String... tags) {
        Prefs.getInstance().putStringArray("custom_tags" , tags);
    }
}
