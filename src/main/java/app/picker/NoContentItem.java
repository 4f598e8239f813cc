/*
 * Feed item marking an empty picture list; its type id is the hash of "NoContent", which
 * String.hashCode keeps fixed.
 */
package app.picker;

import feed.item.FeedItem;

public class NoContentItem extends FeedItem {
    private static String typeName = "NoContent";

    public NoContentItem(Object value) {
        super(value);
    }

    public static boolean isNoContentType(int type) {
        return type == typeName.hashCode();
    }

    @Override
    public int getItemType() {
        return typeName.hashCode();
    }
}
