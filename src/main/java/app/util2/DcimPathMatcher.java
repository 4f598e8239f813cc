package app.util2;

import android.os.Environment;
import android.text.TextUtils;

/**
 * Tells whether a media file lies in the camera's DCIM folder, that is, a personal photo.
 */
public class DcimPathMatcher {
    public static boolean isMatchingPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.contains("/" + Environment.DIRECTORY_DCIM + "/");
    }
}
