package com.bratelio.sticker.rate;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * The star bar of the rate card.
 */
public class EmotionRatingBar extends AppCompatRatingBar {
    public EmotionRatingBar(Context context) {
        super(context);
    }

    public EmotionRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
