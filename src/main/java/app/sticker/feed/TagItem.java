/*
 * Online tag entry whose view type is always the constant -128418998.
 */
package app.sticker.feed;

import com.bratelio.sticker.pojo.OnlineTag;

import feed.item.FeedItem;

public class TagItem extends FeedItem<OnlineTag> {

    public TagItem(OnlineTag o) {
        super(o);
    }

    @Override
    public int getItemType() {
        return -128418998;
    }
}
