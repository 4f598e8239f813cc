/*
 * Hosts a SubjectFragment under a title bar and logs an open event on creation. Back presses from
 * the system button or the title bar's back icon go to the fragment first, and the activity closes
 * only when the fragment does not consume them.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.analytics.EventLogger;

import app.maker.chooser.SubjectFragment;

import titlebar.TitleBar;

import core.AppContext;

import app.nav.TrackedActivity;

public class SubjectMakerActivity extends TrackedActivity {

    /**
     * Assigned in addSubjectFragment during onCreate; while it is still null, back falls through
     * to the default behavior.
     */
    private SubjectFragment subjectFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        setupUi();
        EventLogger.logEvent(AppContext.getContext(), "SubjectMaker", "Open");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The fragment's onBackPressed returns true when it has handled the press itself, for
        // example by stepping back inside its own flow.
        if (subjectFragment == null || !subjectFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private void setupUi() {
        initTitleBar();
        addSubjectFragment();
    }

    private void initTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackListener(this::onBackClick)
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build();
        titleBar.setConfig(config);
        titleBar.setTitle(getString(R.string.edit_image));
    }

    private void addSubjectFragment() {
        subjectFragment = new SubjectFragment();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_content, subjectFragment);
        // replace swaps in the new fragment for whatever R.id.fragment_content holds.
        trans.commit();
    }

    /**
     * The title bar's back icon routes through onBackPressed, so it follows the same
     * fragment-first rule.
     */
    private void onBackClick(View view) {
        onBackPressed();
    }
}
