/*
 * Shows a card list screen. onCreate checks that the launching intent carries both "id" and
 * "style" extras, and closes at once if either is missing. When both are present it sets up the
 * title bar, places a CardListFragment into the fragment_content container with a copy of every
 * intent extra as its arguments, and logs an open event.
 */
package com.bratelio.sticker.moudle.cards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.nav.TrackedActivity;
import app.analytics.EventLogger;
import app.util2.StringUtils;
import feed.card.CardListFragment;
import core.AppContext;
import titlebar.TitleBar;

public class CardActivity extends TrackedActivity {


    private void setupTitleBar(String title) {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        CardActivity activity = this;
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setLeftClickListener(view -> {
                    activity.onTitleBackClick(view);
                })
                .setLeftIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build());
        // A null or empty "title" extra falls back to the app name, so the bar never shows a blank
        // title.
        titleBar.setTitle(StringUtils.isEmpty(title) ? getString(R.string.app_name) : title);
    }

    private void openCardFragment(String title) {
        setupTitleBar(title);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new CardListFragment();
        Bundle origin = getIntent().getExtras();
        // The extras are copied into a new Bundle. origin is non-null here because onCreate only
        // calls this method after hasExtra has found both keys.
        fragment.setArguments(new Bundle(origin));
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("id") && intent.hasExtra("style")) {
            String title = intent.getStringExtra("title");
            openCardFragment(title);
            // The event is logged only on the successful path; a finish caused by missing extras
            // records nothing.
            EventLogger.logEvent(AppContext.getContext(), "Card", "Open");
        } else {
            finish();
        }
    }

    private void onTitleBackClick(View view) {
        finish();
    }
}
