package com.calrolin.common.utils;

public class DensityUtils {
    public static int dpToPx(float dp) {
        return IoUtils.dpToPx(dp);
    }
}
