package com.bratelio.sticker.ads.proxy;

import android.content.Context;

import com.android.internal.policy.PhoneWindow;

/**
 * A plain window over a context that is not an Activity.
 */
public class ContextWindow extends PhoneWindow {
    public ContextWindow(Context context) {
        super(context);
    }
}
