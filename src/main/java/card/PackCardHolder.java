package card;

import android.view.View;

import androidx.annotation.NonNull;

import app.home.card.OnlineStickerCardHolder;

/**
 * A card of packs: its items show and react as a sticker card's do, and an item's link leads to its pack.
 */
public class PackCardHolder extends OnlineStickerCardHolder {

    public PackCardHolder(@NonNull View itemView) {
        super(itemView);
    }
}
