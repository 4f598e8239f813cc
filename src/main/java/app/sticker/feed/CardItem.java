package app.sticker.feed;

import com.bratelio.sticker.pojo.OnlineCard;

import feed.item.FeedItem;

public class CardItem extends FeedItem<OnlineCard> {

    public CardItem(OnlineCard value) {
        super(value);
    }

    // The card data type is encoded in the hundreds of the view type
    public static OnlineCard.CardDataType toCardDataType(int value) {
        // For example, 305 / 100.0 gives 3.05, which floors to 3.
        return OnlineCard.CardDataType.valueOf((int)Math.floor(value / 100.0f));
    }

    @Override
    public int getItemType() {
        // The card's style is used directly as the view type.
        return value.getStyle();
    }
}
