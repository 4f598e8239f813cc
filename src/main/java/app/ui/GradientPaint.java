/*
 * Holds the color list shared by the fill, glow and shadow styles and turns it into a
 * LinearGradient across an area of given size. Constructors set colorType to 0 for no colors, 1
 * for one and 2 for several, while isGradient, equals and hashCode look only at the color array,
 * not at colorType or orientation.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class GradientPaint {
    public static final int WHITE = Color.parseColor("#FFFFFF");
    public static final int BLACK = Color.parseColor("#000000");

    protected static Gson GSON = new Gson();

    private int[] colors;
    private int colorType;
    /**
     * Picks the direction used by createGradient: 0 left to right, 1 right to left, 2 top to
     * bottom, 3 bottom to top; any other value acts like 1.
     */
    public int orientation = 0;

    public boolean sameColors(GradientPaint paint) {
        if (isGradient() == paint.isGradient()) {
            return Arrays.equals(colors, paint.colors);
        }
        return false;
    }

    /**
     * Each gradient spans the full width or height: with bw 200 and orientation 0 the first color
     * sits at x 0 and the last at x 200, clamped beyond that, and the null positions array spreads
     * the colors evenly.
     */
    public LinearGradient createGradient(int bw, int bh) {
        if (orientation == 0) {
            return new LinearGradient(0, 0, bw, 0, colors, null, Shader.TileMode.CLAMP);
        } else if (orientation == 1) {
            return new LinearGradient(bw, 0, 0, 0, colors, null, Shader.TileMode.CLAMP);
        } else if (orientation == 2) {
            return new LinearGradient(0, 0, 0, bh, colors, null, Shader.TileMode.CLAMP);
        } else if (orientation == 3) {
            return new LinearGradient(0, bh, 0, 0, colors, null, Shader.TileMode.CLAMP);
        }
        return new LinearGradient(bw, 0, 0, 0, colors, null, Shader.TileMode.CLAMP);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GradientPaint paint = (GradientPaint) o;
        if (this.isGradient() != paint.isGradient()) return false;
        return Arrays.equals(colors, paint.colors);
    }

    @Override
    public int hashCode() {
        int result = Boolean.hashCode(this.isGradient());
        result = 31 * result + Arrays.hashCode(colors);
        return result;
    }

    protected GradientPaint() {
        colorType = 0;
    }

    protected GradientPaint(int color) {
        colorType = 1;
        this.colors = new int[]{color};
    }

    protected GradientPaint(String hex) {
        colorType = 1;
        this.colors = new int[]{Color.parseColor(hex)};
    }

    protected GradientPaint(List<String> colorValues) {
        // One element, or an empty list, gives colorType 1; for example ["#FF0000", "#0000FF"]
        // gives colorType 2 and two parsed ints in the same order.
        if (colorValues.size() > 1) colorType = 2;
        else colorType = 1;
        int[] colors = new int[colorValues.size()];
        for (int i = 0; i < colorValues.size(); i++) {
            colors[i] = Color.parseColor(colorValues.get(i));
        }
        this.colors = colors;
    }

    protected GradientPaint(int... colors) {
        if (colors.length > 1) colorType = 2;
        else colorType = 1;
        this.colors = colors;
    }

    public int getStartColor() {
        return colors[0];
    }

    /**
     * Returns the field itself, so writing into the array changes this paint.
     */
    public int[] getColors() {
        return colors;
    }

    public int getColorType() {
        return colorType;
    }

    public boolean isGradient() {
        return colors != null && colors.length > 1;
    }
}
