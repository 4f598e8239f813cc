/*
 * Describes a fill that holds one color or a gradient of several, with black and white presets and
 * JSON conversion through the inherited Gson instance.
 */
package app.ui;

import androidx.annotation.NonNull;

import java.util.List;

public class GradientFill extends GradientPaint {
    public static GradientFill DEFAULT = new GradientFill();
    public static GradientFill BLACK_FILL = new GradientFill(BLACK);
    public static GradientFill WHITE_FILL = new GradientFill(WHITE);

    /**
     * Malformed input, or input for which Gson returns null, yields the shared DEFAULT, whose
     * colors stay null and whose colorType is 0.
     */
    public static GradientFill parse(@NonNull String style) {
        GradientFill parsed = null;
        try {
            parsed = GSON.fromJson(style, GradientFill.class);
        } catch (Exception ignored) {
        }
        return parsed != null ? parsed : DEFAULT;
    }

    public static String toJsonString(GradientFill t) {
        try {
            return GSON.toJson(t);
        } catch (Exception e) {
            return "";
        }
    }

    public GradientFill() {
    }

    public GradientFill(int... colors) {
        super(colors);
    }

    public GradientFill(List<String> colors) {
        super(colors);
    }
}
