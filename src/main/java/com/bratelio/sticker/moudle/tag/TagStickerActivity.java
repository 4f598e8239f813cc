/*
 * Opens a screen that shows a StickerTabFragment under a configured title bar. start builds the
 * launch intent with portal, title and tag extras. onCreate closes the screen unless a tag extra
 * is present. Otherwise it sets up the title bar, hands every intent extra to the fragment and
 * logs an open event.
 */
package com.bratelio.sticker.moudle.tag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.EventLogger;
import app.nav.TrackedActivity;
import core.AppContext;
import logging.Logger;
import app.sticker.fragment.StickerTabFragment;
import titlebar.TitleBar;
import app.util2.StringUtils;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

public class TagStickerActivity extends TrackedActivity {

  private void setupTitleBar(String title) {
    TitleBar titleBar = (CustomTitleBar) findViewById(R.id.title_bar);

    TitleBar.TitleBarConfig titleBarConfig =
        new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
            .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
            .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
            .setOnBackClick(this::onBackClicked)
            .setBackIcon(R.drawable.thin_back)
            .setShowBack(true)
            .build();

    titleBar.setConfig(titleBarConfig);
    // When the title extra is empty, for example because start was called with an empty title, the
    // bar shows the app name instead.
    titleBar.setTitle(StringUtils.isEmpty(title) ? getString(R.string.app_name) : title);
  }

  private void showContentFragment(String title) {
    setupTitleBar(title);

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    Fragment fragment = new StickerTabFragment();

    // Copies every intent extra (portal, title, tag) into the fragment arguments, so the fragment
    // reads the same keys. The extras are non-null here because onCreate only gets this far after
    // hasExtra("tag") succeeded.
    Bundle args = new Bundle(getIntent().getExtras());
    fragment.setArguments(args);
    transaction.replace(R.id.fragment_content, fragment);
    transaction.commit();
  }

  public static void start(Context context, String title, String tag, String portal) {
    try {
      Intent intent = new Intent(context, TagStickerActivity.class);
      intent.putExtra("portal", portal);
      intent.putExtra("title", title);
      intent.putExtra("tag", tag);
      // A context that is not an Activity has no task to join, so Android needs NEW_TASK for the
      // launch to succeed.
      if (!(context instanceof Activity)) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      ContextCompat.startActivity(context, intent, new Bundle());
    } catch (Exception e) {
      Logger.log("TagSticker", e.getMessage());
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_common);
    Intent intent = getIntent();
    // Without a tag there is nothing to show, so the screen closes at once and skips the open
    // event.
    if (intent == null || !intent.hasExtra("tag")) {
      finish();
    } else {
      showContentFragment(intent.getStringExtra("title"));
      EventLogger.logEvent(AppContext.getContext(), "STag", "Open");
    }
  }

  private void onBackClicked(View view) {
    finish();
  }
}
