/*
 * An AppCompatTextView with no added behaviour; its three constructors pass straight to the
 * superclass, so it can be built in code or inflated from layouts.
 */
package com.calrolin.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view.
 */
public class ITextView extends AppCompatTextView {
    public ITextView(Context context) {
        super(context);
    }

    public ITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ITextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
