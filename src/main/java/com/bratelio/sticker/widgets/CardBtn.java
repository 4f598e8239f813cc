package com.bratelio.sticker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * A button drawn as a card: clickable and focusable, rounded like the app's cards.
 */
public class CardBtn extends CardView {

    public CardBtn(Context context) {
        this(context, null);
    }

    public CardBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
    }
}
