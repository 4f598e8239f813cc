/*
 * Shows the sticker gallery fragment inside a container built in code rather than inflated from a
 * layout. It also logs an open event.
 */
package com.bratelio.sticker.moudle.maker.anim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import anim.maker.StickerGalleryFragment;

import app.analytics.EventLogger;

import com.telegramsticker.tgsticker.R;

import app.nav.TrackedActivity;
import core.AppContext;

public class StickerGalleryActivity extends TrackedActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout fl = new FrameLayout(this);
        // The id must match the one used in replace below, or the transaction has no container to
        // put the fragment in.
        fl.setId(R.id.fragment_content);
        // Pads the container clear of the system bars.
        fl.setFitsSystemWindows(true);
        setContentView(fl);
        getSupportFragmentManager().beginTransaction().
                replace(R.id.fragment_content, new StickerGalleryFragment()).
                commitNow();
        EventLogger.logEvent(AppContext.get(),
                "StickerGallery", "Open");

    }

    /**
     * Adds no FLAG_ACTIVITY_NEW_TASK, so callers are expected to pass an Activity context.
     */
    public static void startGallery(Context context) {
        Intent intent = new Intent(context, StickerGalleryActivity.class);
        context.startActivity(intent);
    }
}
