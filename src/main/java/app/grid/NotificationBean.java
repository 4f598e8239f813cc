package app.grid;

import java.io.Serializable;

/**
 * A user message from a push: what it is about (id, target 0 sticker or 1 pack), the counts it
 * reports, and the text, type and time of the last notification made from it.
 */
public class NotificationBean implements Serializable {
    public String id;
    public int pushType = -1;
    public String cover;
    public String icon;
    public String title;
    public String imageUrl;
    public String text;
    public int target;
    public int type;
    public long time;
    public Counts counts;

    public static class Counts implements Serializable {
        public Integer downloads;
        public Integer likes;
        public Integer shares;
    }
}
