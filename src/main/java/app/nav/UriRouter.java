/*
 * Routes an app uri to a ContentOpener method chosen by its first path segment, with the second
 * segment as the id. It also holds the page that TrackedActivity reports on resume. That page is
 * kept as a WeakReference, so the activity can still be collected, and getCurrentPage then returns
 * null. A ready flag is kept for callers to set and read.
 */
package app.nav;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import link.BookmarkLinkHelper;
import logging.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UriRouter {

    private static boolean ready;
    private static WeakReference<TrackedActivity> currentPage;

    public static TrackedActivity getCurrentPage() {
        if (currentPage != null) {
            return currentPage.get();
        }
        return null;
    }

    /**
     * Called from TrackedActivity.onResume, which replaces the previous page.
     */
    static void setCurrentPage(TrackedActivity activity) {
        currentPage = new WeakReference<>(activity);
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean flag) {
        ready = flag;
    }

    /**
     * Routes with an empty extras bundle and linkResolved false.
     */
    public static void openUri(Context context, Uri uri, String portal) {
        openUriWithExtras(context, uri, portal, new Bundle());
    }

    public static void openUriWithExtras(Context context, Uri uri, String portal, Bundle bundle) {
        handleUri(context, uri, false, portal, bundle);
    }

    /**
     * linkResolved marks a uri that was already resolved from a link. The portal is passed on to
     * every opener.
     */
    public static void handleUri(Context context, Uri uri, boolean linkResolved, String portal, Bundle bundle) {

        if (uri != null) {

            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments == null) {
                return;
            }
            Logger.info("Platform", "openUri: " + uri.toString());
            List<String> segments = new ArrayList<>(pathSegments);
            // Uris with fewer than two segments are ignored, "m" routes included. Example:
            // "/s/abc" gives ["s","abc"] and opens sticker "abc" with mustExist true, while "/s"
            // alone does nothing.
            if (segments.size() < 2) {
                return;
            }
            // Link-wrapped uris are resolved once and routed again.
            if ((TextUtils.equals(segments.get(0), "l") || TextUtils.equals(segments.get(0), "nl")) && !linkResolved) {
                // The resolved uri is routed with linkResolved = true, so a link that resolves to another
                // link is not unwrapped again and recursion cannot loop.
                handleUri(context, BookmarkLinkHelper.resolve(uri), true, portal, bundle);
                return;
            }
            // Each route below needs a non-empty id in the second segment, except "m", which
            // passes the whole uri on.
            if (TextUtils.equals(segments.get(0), "p") && !TextUtils.isEmpty(segments.get(1))) {
                ContentOpener.openPackById(context, segments.get(1), portal);
            } else if (TextUtils.equals(segments.get(0), "s") && !TextUtils.isEmpty(segments.get(1))) {
                ContentOpener.openStickerById(context, segments.get(1), portal);
            } else if (TextUtils.equals(segments.get(0), "u") && !TextUtils.isEmpty(segments.get(1))) {
                ContentOpener.openUserById(context, segments.get(1), portal);
            } else if (TextUtils.equals(segments.get(0), "c") && !TextUtils.isEmpty(segments.get(1))) {
                // The card opener also receives the whole uri, so it can read the style parameter,
                // along with the caller's bundle.
                ContentOpener.openCard(context, segments.get(1), uri, portal, bundle);
            } else if (TextUtils.equals(segments.get(0), "m")) {
                ContentOpener.openStyleDeepLink(context, uri, portal);
            } else {
                // Unknown first segments, and known ones with an empty id, fall through to the
                // warning.
                if (TextUtils.equals(segments.get(0), "b") && !TextUtils.isEmpty(segments.get(1))) {
                    ContentOpener.openBookmarkDetail(context, segments.get(1), portal);
                    return;
                }
                Logger.warn("Platform", "not support uri=" + uri);
            }
        }
    }
}
