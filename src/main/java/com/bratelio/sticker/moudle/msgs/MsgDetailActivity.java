/*
 * Shows the message detail screen. It inflates the shared activity_common layout, configures its
 * title bar, places a MsgDetailFragment into fragment_content and logs an "Open" event.
 */
package com.bratelio.sticker.moudle.msgs;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.analytics.EventLogger;
import app.msgdetail.MsgDetailFragment;
import app.nav.TrackedActivity;

import titlebar.TitleBar;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import core.AppContext;

public class MsgDetailActivity extends TrackedActivity {
    // ---------------------------------------Lifecycle
//region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        // setupFragment depends on the layout already being set, because it also looks up
        // title_bar to configure it.
        setupFragment();
        EventLogger.logEvent(AppContext.get(), "MsgDetail", "Open");
    }

//endregion

    // ---------------------------------------Setup
//region Setup
    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);

        // The back arrow calls onBackClicked, which finishes this activity rather than going
        // through onBackPressed.
        TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackClickListener(this::onBackClicked)
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build();

        titleBar.setConfig(config);
        titleBar.setTitle(getString(R.string.main_msg));
    }

    private void setupFragment() {
        setupTitleBar();
        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        MsgDetailFragment fragment = new MsgDetailFragment();
        // replace swaps out any fragment already in fragment_content. commit is asynchronous, so
        // the fragment attaches after onCreate returns.
        ft.replace(R.id.fragment_content, fragment);
        ft.commit();
    }
//endregion

    // ---------------------------------------Event
//region Event
    private void onBackClicked(View theTitleBar) {
        finish();
    }
//endregion
}
