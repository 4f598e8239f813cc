package sm;

import com.bratelio.sticker.pojo.OnlineCardItem;

import app.sticker.feed.CardItem;

/**
 * Told of taps on a feed card: on the card itself, or on one of its items (null for a button of a
 * preset card, whose id the card then carries as its "action_id" extra).
 */
public interface CardListener {
    void onCardClick(CardItem item);

    void onCardItemClick(CardItem item, OnlineCardItem cardItem);
}
