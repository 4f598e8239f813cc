/*
 * Feed item wrapping one picture file; its type id is the hash of "Picture", which isPictureType
 * compares against.
 */
package app.picker;

import feed.item.FeedItem;

public class PictureItem extends FeedItem {
    private static String typeName = "Picture";

    public PictureItem(Object value) {
        super(value);
    }

    public static boolean isPictureType(int type) {
        return type == typeName.hashCode();
    }

    @Override
    public int getItemType() {
        return typeName.hashCode();
    }
}
