/*
 * Turns a date into short display text: a localized "recent" label under one hour, a localized
 * count of whole hours under a day, otherwise a month-and-day string.
 */
package app.util2;

import com.telegramsticker.tgsticker.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import core.AppContext;

public class DateUtils {
    public static String formatRelativeDate(Date date) {
        try {
            long diff = System.currentTimeMillis() - date.getTime();
            // A date in the future gives a negative difference and also gets the recent label.
            if (diff < 60 * 60 * 1000) {
                return AppContext.getContext().getResources().getString(R.string.recent);
            } else if(diff < 24 * 60 * 60 * 1000){
                // Integer division truncates, so 90 minutes (5,400,000 ms) shows as 1 hour.
                long hours = diff / (60 * 60 * 1000);
                return AppContext.getContext().getResources().getString(R.string.hour_any, hours);
            }else{
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d");
                return dateFormat.format(date);
            }
        } catch (Exception e) {
            // Any failure, a null date included, yields an empty string.
            return "";
        }
    }
}
