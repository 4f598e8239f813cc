// Stand-in for the Mintegral ads SDK (no Maven package serves it): only the members the app calls; the app has no Mintegral loader, so nothing creates these.
package com.mbridge.msdk.out;

public class BannerSize {
    public static final int STANDARD_TYPE = 4;
    public static final int LARGE_TYPE = 1;
    public static final int MEDIUM_TYPE = 2;

    private final int width;
    private final int height;

    public BannerSize(int type, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
