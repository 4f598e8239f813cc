package com.bratelio.sticker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import titlebar.TitleBar;

/**
 * The title bar as the app's layouts place it.
 */
public class CustomTitleBar extends TitleBar {
    public CustomTitleBar(Context context) {
        super(context);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
