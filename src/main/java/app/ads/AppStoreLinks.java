/*
 * Builds an App Store app URL by putting the given id, or a fixed default when the id is empty,
 * into a URL template.
 */
package app.ads;

import android.text.TextUtils;

public class AppStoreLinks {

    public static String getAppStoreUrl(String defId) {
        String id = TextUtils.isEmpty(defId) ? "YOUR_APP_STORE_ID" : defId;
        return "https://itunes.apple.com/app/id{id}?mt=8".replace("{id}", id);
    }

}
