/*
 * A feed item marking the recommendation divider. Its view type is the hash code of a fixed key.
 */
package app.picker;

import feed.item.FeedItem;

public class RecommendDivider extends FeedItem {

    private static String dividerKey = "RecommendDivider";

    public RecommendDivider(Object data) {
        super(data);
    }

    /**
     * Matches against the same key's hash, so it agrees with getItemType.
     */
    public static boolean isDividerType(int type) {
        return dividerKey.hashCode() == type;
    }

    @Override
    public int getItemType() {
        return dividerKey.hashCode();
    }
}
