/*
 * Opens the sticker pack editor for a new or an existing pack. The parcelable "sticker_pack" extra
 * decides the mode. When it is present, the fragment receives edit_mode and the pack id, and the
 * open event logs "edit". When it is absent, the fragment gets no arguments, and the event logs
 * "new".
 */
package com.bratelio.sticker.moudle.maker.pack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.FragmentTransaction;

import app.analytics.EventLogger;
import app.stickers.ui.PackEditFragment;

import titlebar.TitleBar;
import device.DeviceHelper;

import com.calrolin.common.utils.IoUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.CustomTitleBar;

import base.BaseStickerActivity;
import core.AppContext;

import java.util.Map;

public class PackEditActivity extends BaseStickerActivity {
    /**
     * Set before the transaction commits; from then on every back press is given to it, and the
     * activity's own back handling is skipped.
     */
    private PackEditFragment editFragment;

    private void addEditFragment(StickerPack pack) {

        editFragment = new PackEditFragment();
        Bundle bundle = new Bundle();
        // In new mode setArguments is never called, so the fragment's arguments stay null rather
        // than an empty bundle.
        if (pack != null) {
            bundle.putBoolean("edit_mode", true);
            bundle.putString("edit_pack_id", pack.getIdentifier());
            editFragment.setArguments(bundle);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.edit_layout, editFragment);
        // commit is asynchronous, so the fragment attaches later, after onCreate returns.
        ft.commit();
    }

    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.main_title);
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setShowBack(false)
                .build());
        titleBar.setTitle(getString(R.string.app_name));
    }

    private void setupViews(StickerPack pack) {
        if (DeviceHelper.needsStatusBarPadding()) {
            // Shifts the content down by the status bar height on devices that DeviceHelper flags
            // as needing it.
            findViewById(R.id.edit_layout).setPadding(0, IoUtils.getStatusBarHeight(this), 0, 0);
        }

        setupTitleBar();
        addEditFragment(pack);
    }

    @Override
    public void onBackPressed() {
        if (editFragment != null) {
            editFragment.onBackPressed();
            return;
        }
        // Only reached when no fragment was created.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_edit);

        StickerPack pack = getIntent().getParcelableExtra("sticker_pack");
        setupViews(pack);

        EventLogger.logWithParams(AppContext.get(),
                "PackEdit",
                EventLogger.newParamsBuilder()
                        .put("mode", pack == null ? "new" : "edit")
                        .build(),
                "Open");
    }

    /**
     * Passing no extras opens the editor in new mode.
     */
    public static void start(Context context) {
        startWithExtras(context, null);
    }

    /**
     * Each map entry becomes an extra under its own key; for example, {"sticker_pack": pack} opens
     * edit mode. Contexts that are not an Activity get FLAG_ACTIVITY_NEW_TASK, because Android
     * requires it when starting an activity from outside an activity.
     */
    public static void startWithExtras(Context context, Map<String, Parcelable> extras) {
        Intent intent = new Intent(context, PackEditActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (extras != null) {
            for (String key : extras.keySet()) {
                intent.putExtra(key, extras.get(key));
            }
        }
        context.startActivity(intent);
    }
}
