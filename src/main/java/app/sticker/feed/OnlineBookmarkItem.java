/*
 * Bookmark entry with the fixed view type -2084696260; isOnlineBookmarkType tests a view type
 * against that same constant.
 */
package app.sticker.feed;

import com.bratelio.sticker.pojo.OnlineBookmark;

import feed.item.FeedItem;

public class OnlineBookmarkItem extends FeedItem<OnlineBookmark> {

    public static boolean isOnlineBookmarkType(int itemType) {
        return -2084696260 == itemType;
    }

    public OnlineBookmarkItem(OnlineBookmark value) {
        super(value);
    }

    @Override
    public int getItemType() {
        return -2084696260;
    }
}
