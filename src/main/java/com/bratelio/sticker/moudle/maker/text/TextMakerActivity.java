/*
 * Hosts the text-sticker maker screen by loading one TextStickerFragment into the maker_layout
 * container. onCreate sets the layout first, then setupContent adds status-bar padding and calls
 * showMakerFragment, which copies the intent extras into the fragment arguments. An "Open" event
 * is then logged with the portal. The static start method builds the intent that this flow reads,
 * using the same "text", "portal" and "process" keys.
 */
package com.bratelio.sticker.moudle.maker.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.EventLogger;
import app.analytics.PortalParams;
import core.AppContext;
import app.nav.TrackedActivity;

import device.DeviceHelper;

import com.calrolin.common.utils.IoUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import maker.text.TextStickerFragment;

// =================================== Helper
//region Helper

public class TextMakerActivity extends TrackedActivity {

    // 创建 MakerFragment
    private void showMakerFragment() {

        // The fragment is always created and shown, but it only gets arguments when the activity
        // has an intent.
        Fragment fragment = new TextStickerFragment();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = new Bundle();
            // The extras are copied under the same keys that start writes.
            String portal = intent.getStringExtra("portal");
            String text = intent.getStringExtra("text");
            ToolsMakerProcess process = intent.getParcelableExtra("process");
            // Portal and text are only copied when they are non-empty, so the fragment sees a
            // missing key rather than an empty string.
            if (!TextUtils.isEmpty(portal)) {
                bundle.putString("portal", portal);
            }

            if (!TextUtils.isEmpty(text)) {
                bundle.putString("text", text);
            }

            // Process is put unconditionally, so the argument can hold null if the extra was
            // absent.
            bundle.putParcelable("process", process);
            fragment.setArguments(bundle);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace swaps out any fragment already in maker_layout. commit is asynchronous, so the
        // fragment is not attached when this method returns.
        transaction.replace(R.id.maker_layout, fragment);
        transaction.commit();
    }

    private void setupContent() {
        // With a transparent status bar, the top padding equals the status bar height so the maker
        // content starts below it.
        if (DeviceHelper.isTransparentStatusBar()) {
            View layout = findViewById(R.id.maker_layout);
            layout.setPadding(0, IoUtils.getStatusBarHeight(this), 0, 0);
        }
        // The fragment is added after the padding is applied to its container.
        showMakerFragment();
    }

//endregion

    // =================================== Beginning
//region Beginning
    @Deprecated
    public static void start(@Nullable Context context, @Nullable String text, @Nullable String portal, @NonNull ToolsMakerProcess process) {
        // A null context makes the call a silent no-op.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, TextMakerActivity.class);
        // Text is only stored when non-empty, but portal is always stored, even when it is null.
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra("text", text);
        }
        intent.putExtra("portal", portal);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("process", process);

        ContextCompat.startActivity(context, intent, null);
    }
//endregion

    // =================================== Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before setupContent, because setupContent looks up maker_layout.
        setContentView(R.layout.activity_text_maker);
        setupContent();
        Intent intent = getIntent();
        String portal = intent.getStringExtra("portal");
        // A null or empty portal is logged as "Unknown".
        if (TextUtils.isEmpty(portal)) {
            portal = "Unknown";
        }

        PortalParams param = new PortalParams().setPortal(portal);
        EventLogger.logWithPortalParams(AppContext.get(), "TextMaker", param, "Open");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
