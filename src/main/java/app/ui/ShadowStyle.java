/*
 * Describes a drop shadow as one color plus x and y offsets and a blur radius, with JSON
 * conversion through the inherited Gson instance.
 */
package app.ui;

import androidx.annotation.NonNull;

public class ShadowStyle extends GradientPaint {
    public float offsetX;
    public float offsetY;
    public float radius;

    /**
     * Unlike the other styles there is no fallback preset: a Gson failure or null result returns
     * null.
     */
    public static ShadowStyle parse(@NonNull String style) {
        ShadowStyle parsed = null;
        try {
            parsed = GSON.fromJson(style, ShadowStyle.class);
        } catch (Exception ignored) {
        }
        return parsed;
    }

    public static String toJsonString(ShadowStyle t) {
        try {
            return GSON.toJson(t);
        } catch (Exception e) {
            return "";
        }
    }

    public ShadowStyle(float offsetX, float offsetY, float radius, String color) {
        super(color);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.radius = radius;
    }
}
