/*
 * Forwards to IoUtils, so screen width and status bar height here always match the values IoUtils
 * reports.
 */
package com.calrolin.common.utils;

import android.content.Context;

/**
 * Screen sizes, as IoUtils measures them.
 */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return IoUtils.getScreenWidth(context);
    }

    public static int getStatusBarHeight(Context context) {
        return IoUtils.getStatusBarHeight(context);
    }
}
