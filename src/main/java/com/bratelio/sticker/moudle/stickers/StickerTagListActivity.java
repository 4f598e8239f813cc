/*
 * Shows the sticker tag list screen. It uses the shared activity_common layout with a configured
 * title bar and a TagListFragment in fragment_content. The fragment is kept in a field so
 * onReleaseResources can remove it and drop the reference. The title-bar back arrow finishes the
 * activity.
 */
package com.bratelio.sticker.moudle.stickers;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.analytics.EventLogger;
import app.nav.TrackedActivity;
import app.sticker.dialog.TagListFragment;

import titlebar.TitleBar;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import core.AppContext;

public class StickerTagListActivity extends TrackedActivity {
    /**
     * Holds the fragment between setupFragment and onReleaseResources. It is null after release.
     */
    private TagListFragment tagFragment;

    // ---------------------------------------Lifecycle
//region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        // The "Open" event is logged before the title bar and fragment are set up.
        EventLogger.logEvent(AppContext.get(), "StickerTagList", "Open");
        setupFragment();
    }

    @Override
    protected void onReleaseResources() {
        super.onReleaseResources();
        // The null check makes repeated release calls a no-op once the fragment has been removed.
        if (tagFragment == null) {
            return;
        }

        // The removal commit is asynchronous. Nulling the field straight after it prevents a
        // second removal request.
        getSupportFragmentManager().beginTransaction().remove(tagFragment).commit();
        tagFragment = null;
    }

//endregion

    // ---------------------------------------Setup
//region Setup

    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);

        TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackClickListener(this::onBackClicked)
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build();

        titleBar.setConfig(config);
        titleBar.setTitle(getString(R.string.sticker_tags_title));
    }

    private void setupFragment() {
        setupTitleBar();
        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The field is assigned before the transaction is committed, so a release can find it even
        // before the fragment attaches.
        tagFragment = new TagListFragment();
        ft.replace(R.id.fragment_content, tagFragment);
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
