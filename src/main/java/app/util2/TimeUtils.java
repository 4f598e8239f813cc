package app.util2;

import java.text.DateFormat;
import java.util.Date;

/**
 * Times shown to the user.
 */
public class TimeUtils {
    /**
     * The date, in the device's locale and medium style; empty for none.
     */
    public static String formatTime(Date time) {
        return time == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(time);
    }
}
