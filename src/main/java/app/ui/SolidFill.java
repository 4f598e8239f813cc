/*
 * Describes a fill built from one color or a list of colors, with black and white presets and JSON
 * conversion through the inherited Gson instance.
 */
package app.ui;

import androidx.annotation.NonNull;

import java.util.List;

public class SolidFill extends GradientPaint {
    public static SolidFill BLACK_FILL = new SolidFill(BLACK);
    public static SolidFill WHITE_FILL = new SolidFill(WHITE);
    public static SolidFill DEFAULT_FILL = new SolidFill(BLACK);

    /**
     * Failed or null parsing returns the shared WHITE_FILL, not the black DEFAULT_FILL.
     */
    public static SolidFill parse(@NonNull String style) {
        SolidFill parsed = null;
        try {
            parsed = GSON.fromJson(style, SolidFill.class);
        } catch (Exception ignored) {
        }
        return parsed != null ? parsed : WHITE_FILL;
    }

    public static String toJsonString(SolidFill t) {
        try {
            return GSON.toJson(t);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A single int argument binds here rather than to the varargs constructor; both produce
     * colorType 1.
     */
    public SolidFill(int color) {
        super(color);
    }

    public SolidFill(int... colors) {
        super(colors);
    }

    public SolidFill(List<String> colorValues) {
        super(colorValues);
    }

    public SolidFill(String hex) {
        super(hex);
    }
}
