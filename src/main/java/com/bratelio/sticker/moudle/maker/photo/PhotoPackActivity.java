/*
 * Shows a pack fragment under a title bar. The activity's "pack_id" and "from_anim" extras are
 * forwarded to the fragment as its arguments. It also logs an open event.
 */
package com.bratelio.sticker.moudle.maker.photo;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.EventLogger;
import app.ui.PhotoPackFragment;

import titlebar.TitleBar;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.nav.TrackedActivity;
import core.AppContext;

public class PhotoPackActivity extends TrackedActivity {

    private void addPackFragment() {
        Fragment fragment = new PhotoPackFragment();
        Bundle bundle = new Bundle();
        // Absent extras become null for pack_id and false for from_anim, so the fragment always
        // receives both keys.
        bundle.putString("pack_id", getIntent().getStringExtra("pack_id"));
        bundle.putBoolean("from_anim", getIntent().getBooleanExtra("from_anim", false));
        fragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_content, fragment);
        // commit is asynchronous, so the fragment attaches after onCreate returns.
        ft.commit();
    }

    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackListener(this::onBackClicked)
                .setBackIcon(R.drawable.thin_back)
                .setShowBackIcon(true)
                .build());
        titleBar.setTitle(getString(R.string.add_to_whatsapp));
    }

    private void initViews() {
        // The title bar is configured before the fragment is added to the shared common layout.
        setupTitleBar();
        addPackFragment();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        initViews();
        EventLogger.logEvent(AppContext.get(),
                "PhotoPack", "Open");
    }
}
