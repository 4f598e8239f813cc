/*
 * Opens web and Play Store links through ACTION_VIEW intents and builds Play Store URLs that carry
 * a referrer. openUrl hands its intent to tryStartIntent. When the system has no usable default
 * handler, tryStartIntent ranks the matching activities by their place in browserPackages and pins
 * the intent to the best one. openPlayStore first targets the Play Store app and falls back to the
 * web URL through openUrlDefault. Failures are swallowed: callers get a boolean, and a toast
 * appears only when a positive resource id is given.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.telegramsticker.tgsticker.R;

import app.analytics.EventLogger;
import core.AppContext;
import logging.Logger;
import app.stickers.StickerPackCatalog;
import app.util2.ToastUtils;
import app.util2.UriUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GooglePlayHelper {
    /**
     * Order matters: BrowserComparator ranks a package by its index here, so earlier entries win
     * when several browsers can handle a URL.
     */
    private static List<String> browserPackages = new ArrayList<>();

    static {
        browserPackages.add("com.android.chrome");
        browserPackages.add("com.opera.browser");
        browserPackages.add("com.opera.mini.android");
        browserPackages.add("com.opera.mini.native");
        browserPackages.add("com.UCMobile");
        browserPackages.add("com.UCMobile.intl");
        browserPackages.add("com.uc.browser.en");
        browserPackages.add("com.UCMobile.internet.org");
        browserPackages.add("com.uc.browser.hd");
        browserPackages.add("org.mozilla.firefox");
        browserPackages.add("com.tencent.mtt");
        browserPackages.add("com.qihoo.browser");
        browserPackages.add("com.baidu.browser.apps");
        browserPackages.add("sogou.mobile.explorer");
        browserPackages.add("com.zui.browser");
        browserPackages.add("com.oupeng.browser");
        browserPackages.add("com.oupeng.mini.android");
    }

    /**
     * Sorts the caller's list in place and returns its head. A null or empty list gives null, and
     * a single entry is returned without sorting.
     */
    private static ResolveInfo pickPreferredActivity(PackageManager pm, List<ResolveInfo> ris, List<String> priorityPackages) {
        if (ris != null && ris.size() > 0) {
            // 选择优先级最高的
            if (priorityPackages != null && ris.size() > 1) {
                Collections.sort(ris, new BrowserComparator(priorityPackages));
            }
            return ris.get(0);
        }
        return null;
    }
    /**
     * Two ResolveInfo objects count as the same activity only when both the class name and the
     * package name match. A null info or a null or empty list gives false.
     */
    public static boolean containsActivity(ResolveInfo info, List<ResolveInfo> list) {
        if (info != null && list != null && list.size() >= 1) {
            for (int i = 0; i < list.size(); ++i) {
                ResolveInfo cur = list.get(i);
                if (cur.activityInfo.name.equals(info.activityInfo.name) && cur.activityInfo.packageName.equals(info.activityInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * The package name comes from the catalog entry "GP-Link". If that entry is empty, build falls
     * back to this app's own package name.
     */
    public static String getFooterGpLink() {
        String url = new PlayStoreUrlBuilder()
                .setPackageName(StickerPackCatalog.INSTANCE.get("GP-Link").asString())
                .setMedium("GP-Link")
                .build();
        Logger.debug("GPUrlHelper", "obtainFooterGPLink : " + url);
        return url;
    }

    /**
     * Returns true only when startActivity returned normally; each exception is absorbed here
     * rather than thrown to the caller.
     */
    private static boolean tryStartIntent(Context context, Intent intent, int errorTipId, List<String> priorityPackages) {
        boolean startSucc = false;
        try {
            PackageManager pm = context.getPackageManager();
            ResolveInfo defaultActivity = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            List<ResolveInfo> allActivity = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            ResolveInfo preferredActivity = null;
            // PackageManager.resolveActivity returns a resolver entry rather than a real handler
            // when no default is set, so a default that is missing from the match list means the
            // user would see a chooser; only then is a preferred browser picked.
            if (!containsActivity(defaultActivity, allActivity)) {
                preferredActivity = pickPreferredActivity(pm, allActivity, priorityPackages);
            }
            if (preferredActivity != null) {
                // Pinning the package skips the chooser and sends the URL straight to the
                // highest-ranked browser.
                intent.setPackage(preferredActivity.activityInfo.packageName);
            }
            // Only started when the target could be resolved without error
            try {
                context.startActivity(intent);
                startSucc = true;
            } catch (Exception e) {
            }
        } catch (Exception ex) {
            Logger.debug("GPUrlHelper", ex.toString());
        }
        // An id of 0, as passed by openUrlDefault, suppresses the error toast.
        if (!startSucc && errorTipId > 0) {
            ToastUtils.showShortToastRes(context, errorTipId);
        }
        return startSucc;
    }

    /**
     * Logs "Succ" only after the Play Store app accepted the intent; otherwise it logs "Browser"
     * and opens the web listing for the same package.
     */
    public static void openPlayStore(Context context, String packageName) {
        try {
            String uri = String.format("market://details?id=%s", packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, UriUtils.parseUri(uri));
            // Restricting the intent to the Play Store app makes startActivity throw
            // ActivityNotFoundException when that app is absent, which triggers the web fallback.
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            EventLogger.logEvent(context, "GOGP", "Succ");
        } catch (Exception ex) {
            Logger.logException("GPUrlHelper", ex);
            try {
                String uri = String.format("https://play.google.com/store/apps/details?id=%s", packageName);
                EventLogger.logEvent(context, "GOGP", "Browser");
                openUrlDefault(context, uri, true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns false without a toast when the URL cannot be parsed, because that exception is
     * raised before tryStartIntent runs.
     */
    public static boolean openUrl(Context context, String url, boolean isStartNewTask, int errorTipId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, UriUtils.parseUri(url));
            if (isStartNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return tryStartIntent(context, intent, errorTipId, browserPackages);
        } catch (Exception ex) {
            return false;
        }
    }
    public static PlayStoreUrlBuilder newUrlBuilder() {
        return new PlayStoreUrlBuilder();
    }
    public static boolean openUrlDefault(Context context, String url, boolean isStartNewTask) {
        return openUrl(context, url, isStartNewTask, 0);
    }
    /**
     * utmSource is read from a resource at construction and has no setter. Every other field stays
     * null until a setter or build fills it.
     */
    public static class PlayStoreUrlBuilder {
        private String packageName;
        private String utmSource;
        private String utmMedium;
        private String utmTerm;
        private String utmContent;
        private String utmCampaign;

        PlayStoreUrlBuilder() {
            utmSource = AppContext.getContext().getResources().getString(R.string.gp_referrer_utm_source);
        }

        /**
         * Defaults are written back into the fields, so later builds reuse them. For example,
         * setPackageName("x") and setMedium("GP-Link") yield
         * "...details?id=x&referrer=utm_source%3D<res>%26utm_medium%3DGP-Link%26utm_term%3Ddefault_t%26utm_content%3Ddefault_ct%26utm_campaign%3Ddefault_cp".
         */
        public String build() {
            if (TextUtils.isEmpty(packageName)) {
                packageName = AppContext.getContext().getPackageName();
            }
            if (TextUtils.isEmpty(utmSource)) {
                utmSource = "default_s";
            }
            if (TextUtils.isEmpty(utmMedium)) {
                utmMedium = "default_m";
            }
            if (TextUtils.isEmpty(utmTerm)) {
                utmTerm = "default_t";
            }
            if (TextUtils.isEmpty(utmContent)) {
                utmContent = "default_ct";
            }
            if (TextUtils.isEmpty(utmCampaign)) {
                utmCampaign = "default_cp";
            }

            // The %3D and %26 escapes encode = and &, so all the utm pairs travel as the single
            // value of the referrer parameter.
            String url =
                    "https://play.google.com/store/apps/details?id={package_name}" +
                            "&referrer=utm_source%3D{utm_source}" +
                            "%26utm_medium%3D{utm_medium}" +
                            "%26utm_term%3D{utm_term}" +
                            "%26utm_content%3D{utm_content}" +
                            "%26utm_campaign%3D{utm_campaign}";
            url = url.replace("{package_name}", packageName);
            url = url.replace("{utm_source}", utmSource);
            url = url.replace("{utm_medium}", utmMedium);
            url = url.replace("{utm_term}", utmTerm);
            url = url.replace("{utm_content}", utmContent);
            url = url.replace("{utm_campaign}", utmCampaign);
            return url;
        }

        public PlayStoreUrlBuilder setPackageName(String value) {
            packageName = value;
            return this;
        }

        public PlayStoreUrlBuilder setCampaign(String value) {
            utmCampaign = value;
            return this;
        }

        public PlayStoreUrlBuilder setContent(String value) {
            utmContent = value;
            return this;
        }

        public PlayStoreUrlBuilder setMedium(String value) {
            utmMedium = value;
            return this;
        }

        public PlayStoreUrlBuilder setTerm(String value) {
            utmTerm = value;
            return this;
        }
    }

    /**
     * Unlisted packages rank after every listed one. Collections.sort is stable, so ties keep the
     * order in which PackageManager returned them.
     */
    private static class BrowserComparator implements Comparator<ResolveInfo> {
        private List<String> packages;

        public BrowserComparator(List<String> packages) {
            this.packages = packages;
        }

        @Override
        public int compare(ResolveInfo lhs, ResolveInfo rhs) {
            // indexOf alone would give -1 for an unknown package and rank it first; mapping
            // unknowns to size() puts them last. For example, Chrome ranks 0, Firefox 9 and an
            // unknown browser 17.
            int p1 = packages.contains(lhs.activityInfo.packageName) ? packages.indexOf(lhs.activityInfo.packageName) : packages.size();
            int p2 = packages.contains(rhs.activityInfo.packageName) ? packages.indexOf(rhs.activityInfo.packageName) : packages.size();
            // Both ranks are small non-negative indices, so the subtraction cannot overflow.
            return p1 - p2;
        }

    }
}
