package app.util2;

/**
 * Ratios of two counts as a float.
 */
public class RatioFormatter {
    public static final RatioFormatter instance = new RatioFormatter();

    /**
     * a / b, or 0 when b is 0.
     */
    public float divide(int a, int b) {
        return b == 0 ? 0f : a / (float) b;
    }
}
