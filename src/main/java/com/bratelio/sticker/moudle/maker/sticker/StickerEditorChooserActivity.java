/*
 * Opens the first step of the meme or mask maker. It reads the entry portal, maker type and
 * ToolsMakerProcess from its intent, passes all three as arguments to a chooser fragment placed in
 * R.id.maker_layout, logs an open event under the mode's name, and then asks for the external
 * storage write permission.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import app.analytics.EventLogger;
import app.analytics.PortalParams;

import app.maker.chooser.StickerEditorChooserFragment;

import core.AppContext;

import app.nav.TrackedActivity;

public class StickerEditorChooserActivity extends TrackedActivity {
    private String portal;
    private int type;
    private ToolsMakerProcess process;

    /**
     * Registered in a field initializer so registration happens before the activity starts, as
     * AndroidX requires; the grant result is ignored.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            StickerEditorChooserActivity::onPermissionResult);

    @Deprecated
    public static void start(Context context, @Nullable String portal, int type, @NonNull ToolsMakerProcess process) {
        Intent intent = new Intent(context, StickerEditorChooserActivity.class);
        intent.putExtra("portal", portal);
        intent.putExtra("type", type);
        intent.putExtra("process", process);
        ContextCompat.startActivity(context, intent, null);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_maker);
        portal = getIntent().getStringExtra("portal");
        type = getIntent().getIntExtra("type", 0);
        process = getIntent().getParcelableExtra("process");
        setStatusBarVisible(false);
        addChooserFragment();

        // Requested on every creation, after the fragment transaction has been committed.
        permissionLauncher.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void onPermissionResult(Boolean result) {
    }

    private void addChooserFragment() {
        StickerEditorChooserFragment fragment = new StickerEditorChooserFragment();
        Bundle args = new Bundle();
        args.putString("portal", portal);
        args.putInt("type", type);
        args.putParcelable("process", process);
        // The fragment receives the same portal, type and process this activity got.
        fragment.setArguments(args);

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.maker_layout, fragment);
        trans.commit();
        // Type 0 logs under "MEME", any other value under "Mask".
        if (type == 0) {
            EventLogger.logWithParams(AppContext.getContext(), "MEME", new PortalParams().setPortal(portal),
                    "Choose", "Open");
        } else {
            EventLogger.logWithParams(AppContext.getContext(), "Mask", new PortalParams().setPortal(portal),
                    "Choose", "Open");
        }
    }
}
