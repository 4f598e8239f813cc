/*
 * Feed entry for one online card item; it starts with a null value and reports its stored viewType
 * field as its view type.
 */
package app.sticker.feed;

import com.bratelio.sticker.pojo.OnlineCardItem;

import feed.item.FeedItem;

public class CardItemData extends FeedItem<OnlineCardItem> {

    private int viewType;

    protected CardItemData() {
        super(null);
    }

    @Override
    public int getItemType() {
        return viewType;
    }

    public OnlineCardItem getItem() {
        return value;
    }
}
