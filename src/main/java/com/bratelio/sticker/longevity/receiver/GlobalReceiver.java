/*
 * Reacts to any broadcast delivered to it by logging the action, when an intent is present, and
 * asking LittleBoyService to start after a delay.
 */
package com.bratelio.sticker.longevity.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratelio.sticker.littleboy.LittleBoyService;

import logging.Logger;

import core.AppContext;

public class GlobalReceiver extends BroadcastReceiver {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Logger.log("GlobalReceiver", "onReceive: " + intent.getAction());
        }
        // 15 * 1000 is 15000 milliseconds, and the delayed start is requested even when the intent
        // is null.
        LittleBoyService.startDelayed(AppContext.get(), 15 * 1000);
    }
}
