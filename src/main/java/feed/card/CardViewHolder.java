/*
 * Base class for card rows; each subclass fills its views from a CardItemData and wires clicks to
 * the given listener.
 */
package feed.card;

import android.view.View;

import androidx.annotation.NonNull;

import app.sticker.feed.BaseViewHolder;
import app.sticker.feed.CardItemData;

public abstract class CardViewHolder extends BaseViewHolder {
    public CardViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(CardItemData item, CardAdapter.OnCardClickListener listener);
}
