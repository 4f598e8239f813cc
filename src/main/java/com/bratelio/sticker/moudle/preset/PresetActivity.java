/*
 * Shows the designer screen. It uses the shared activity_common layout with a configured title bar
 * and a DesignerFragment in fragment_content. The fragment is kept in a field so that both the
 * system back key and the title-bar back arrow first offer it the back event through
 * onBackPressed. The activity only handles back itself when the fragment declines. The static
 * openDesigner method launches the screen from any context and logs any failure to start it.
 */
package com.bratelio.sticker.moudle.preset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.EventLogger;
import app.feedback.BaseFragment;
import app.feedback.DesignerFragment;
import app.nav.TrackedActivity;

import titlebar.TitleBar;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import logging.Logger;

import core.AppContext;

public class PresetActivity extends TrackedActivity {

    /**
     * Set in showDesignerFragment and read in onBackPressed. Before it is set, back falls through
     * to the default behaviour.
     */
    private BaseFragment designerFragment;

    // ---------------------------------------Lifecycle
//region Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initViews();
        EventLogger.logEvent(AppContext.get(), "Preset", "Design", "Open");
    }
//endregion

    // ---------------------------------------Helper
//region Helper
    private void showDesignerFragment() {
        designerFragment = new DesignerFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_content, designerFragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // the transaction may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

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
        titleBar.setTitle(getString(R.string.designer_title));
    }

    private void initViews() {
        setupTitleBar();
        showDesignerFragment();
    }
//endregion

    // ---------------------------------------Static
//region Static
    public static void openDesigner(Context context, String source) {
        // Any exception from building or starting the intent is logged and swallowed, so callers
        // never see a failure.
        try {
            Intent intent = new Intent(context, PresetActivity.class);
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. setFlags
            // replaces any flags already on the intent.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("PresetActivity", "openDesigner ", e);
        }
    }
//endregion

    // ---------------------------------------Event
//region Event
    private void onBackClicked(View view) {
        // The title-bar arrow goes through onBackPressed, so the designer fragment can intercept
        // it just like the system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (designerFragment != null) {
            // When the fragment returns true, it has consumed the back event and the activity
            // stays open. Otherwise the default back handling runs.
            boolean handled = designerFragment.onBackPressed();
            if (handled) {
                return;
            }
        }
        super.onBackPressed();
    }
//endregion
}
