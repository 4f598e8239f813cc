/*
 * Describes a glow as a GradientPaint color set plus a blur radius, with shared presets and JSON
 * conversion through the inherited Gson instance.
 */
package app.ui;

import androidx.annotation.NonNull;

public class GlowStyle extends GradientPaint {
    public static GlowStyle DEFAULT = new GlowStyle();
    public static GlowStyle BLACK_GLOW = new GlowStyle(BLACK, 8F);
    public static GlowStyle WHITE_GLOW = new GlowStyle(WHITE, 8F);

    /**
     * Falls back to the shared DEFAULT instance, which has no colors and radius 0, when Gson
     * throws or returns null, so callers never get null; changing the returned object can change
     * that shared preset for every user.
     */
    public static GlowStyle parse(@NonNull String style) {
        GlowStyle parsed = null;
        try {
            parsed = GSON.fromJson(style, GlowStyle.class);
        } catch (Exception ignored) {
        }
        return parsed != null ? parsed : DEFAULT;
    }

    public static String toJsonString(GlowStyle t) {
        try {
            return GSON.toJson(t);
        } catch (Exception e) {
            return "";
        }
    }

    public float radius = 0.0F;

    public GlowStyle() {
    }

    public GlowStyle(int color, float radius) {
        super(color);
        this.radius = radius;
    }

    public GlowStyle(String color, float radius) {
        super(color);
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

}
