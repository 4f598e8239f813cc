package app.util2;

import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import logging.Logger;

public class UriUtils {
    public static String normalizeUrl(String originalUrl) {
        Logger.debug("UriUtils","originalUrl = "+originalUrl);
        if (StringUtils.isEmpty(originalUrl)) {
            return null;
        }
        try {
            Uri uri = parseUri(originalUrl);
            if (StringUtils.isEmpty(uri.getScheme())) {
                originalUrl="http://"+originalUrl;
            }
            return originalUrl;
        } catch (Exception e) {
            Logger.logThrowable("UriUtils",e);
        }
        return originalUrl;
    }

    public static boolean isSdcardPath(String uri){
        if (StringUtils.isEmpty(uri)){
            return false;
        }
        // Matches either the literal "/sdcard" prefix or the platform external storage path.
        return StringUtils.startsWith(uri, "/sdcard") || StringUtils.startsWith(uri, Environment.getExternalStorageDirectory().toString());
    }

    public static Uri toUri(String link){
        if (URLUtil.isNetworkUrl(link)){
            return parseUri(link);
        }
        return parseUri("file://"+link);
    }

    public static String getHostAndPath(String originalUrl) {

        if (StringUtils.isEmpty(originalUrl)) {
            return null;
        }
        try {
            Uri uri = parseUri(originalUrl);
            if (StringUtils.isEmpty(uri.getScheme())) {
                uri = parseUri("http://"+originalUrl);
            }
            // The query and fragment are dropped. "example.com/a?b=1" gives "example.com" plus
            // "/a", that is "example.com/a".
            return uri.getAuthority()+uri.getPath();
        } catch (Exception e) {
            Logger.logThrowable("UriUtils",e);
        }
        return originalUrl;
    }

    public static Uri parseUri(String uri) {
        String realUri = uri;
        if (uri == null) {
            realUri = "";
        }
        return Uri.parse(realUri);
    }
}
