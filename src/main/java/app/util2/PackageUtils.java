/*
 * Queries the package manager for installed apps and their version codes. Every lookup catches its
 * exceptions and answers null, an empty string or false instead of throwing.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;

import core.AppContext;

public class PackageUtils {
    public static Integer getVersionCode(Context context, String packageName) {
        // An empty name returns null without a lookup. A package that is not installed also gives
        // null, through the catch.
        if (StringUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getWhatsAppPackageName(Context context) {
        // Stays empty when none of the three package names below is installed.
        String packageName = "";
        try {
            // Tries three hard-coded package names in the order written. The first one found is
            // returned.
            packageName = context.getPackageManager().getPackageInfo("com.whatsapp", 0).packageName;
        } catch (Throwable ignored) {
            try {
                packageName = context.getPackageManager().getPackageInfo("com.gbwhatsapp", 0).packageName;
            } catch (Exception ignore) {
                try {
                    packageName = context.getPackageManager().getPackageInfo("com.whatsapp.w4b", 0).packageName;
                } catch (Throwable ignore2) {
                }
            }
        }
        return packageName;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getApplicationInfo throws when the package is not installed, which this method turns
            // into false.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }

    public static boolean isKakaoInstalled() {
        String kakaoPackage = "com.kakao.talk";
        // Each of the three checks below uses the application context from AppContext with a fixed
        // package name.
        return isAppInstalled(AppContext.getContext(), kakaoPackage);
    }

    public static boolean isSnapchatInstalled() {
        String snapchatPackage = "com.snapchat.android";
        return isAppInstalled(AppContext.getContext(), snapchatPackage);
    }

    public static boolean isWeChatInstalled() {
        String weChatPackage = "com.tencent.mm";
        return isAppInstalled(AppContext.getContext(), weChatPackage);
    }
}
