/*
 * Converts dp to pixels through IoUtils, so the result is a whole, rounded pixel count widened to
 * float.
 */
package com.calrolin.common.utils;

public class DensityUtils {
    public static float dpToPx(float dp) {
        return IoUtils.dpToPx(dp);
    }
}
