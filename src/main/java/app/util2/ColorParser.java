package app.util2;

import android.graphics.Color;

/**
 * Turns "RRGGBB" hex strings into colours.
 */
public class ColorParser {
    public static final ColorParser instance = new ColorParser();

    /**
     * The colour of hex with the given alpha (0 to 255) in front.
     */
    public int parseColorWithAlpha(int alpha, String hex) {
        return Color.parseColor(String.format("#%02X%s", alpha, hex));
    }
}
