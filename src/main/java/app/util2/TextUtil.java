package app.util2;

/**
 * Text checks: blank means null, empty or only whitespace.
 */
public class TextUtil {

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}
