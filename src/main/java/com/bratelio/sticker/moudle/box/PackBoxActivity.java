/*
 * Hosts BoxFragment in a common layout under a title bar with a back button and one edit button.
 * The title bar is set up before the fragment is added. Each tap on the edit button asks the
 * fragment to toggle edit mode and relabels the button from the mode it reports.
 */
package com.bratelio.sticker.moudle.box;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.nav.TrackedActivity;

import titlebar.TitleBar;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

public class PackBoxActivity extends TrackedActivity {

    private BoxFragment boxFragment;

    private void initFragment() {
        boxFragment = new BoxFragment();
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so a fragment already in the container is swapped out instead
        // of stacked.
        t.replace(R.id.fragment_content, boxFragment);
        t.commit();
    }

    private void updateEditButton(TitleBar.TitleButton button, View v) {
        if (boxFragment == null) {
            return;
        }
        // isEditMode toggles the mode, so this branch sees the new state: editing shows the cancel
        // label, otherwise the edit label. When the fragment has no adapter yet it reports false
        // and the label stays on edit.
        if (boxFragment.isEditMode()) {
            button.getTextView().setText(R.string.common_operate_cancel);
        } else {
            button.getTextView().setText(R.string.menu_edit);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initViews();
    }

    private void initTitleBar() {

        TitleBar.TitleButton titleButton = new TitleBar.TitleButton(this, getString(R.string.menu_edit));
        titleButton.setTextColor(getResources().getColor(R.color.colorAccentDarkMore));
        titleButton.setOnClickListener(view -> updateEditButton(titleButton, view));

        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .addButton(titleButton)
                .setBackListener(this::onBackClick)
                .setBackIcon(R.drawable.thin_back)
                .setBackEnabled(true)
                .build());
        titleBar.setTitle(getString(R.string.main_box));
    }

    private void onBackClick(View v) {
        finish();
    }

    private void initViews() {
        initTitleBar();
        initFragment();
    }
}
