/*
 * Shows the page at game/2048 in the app's assets inside a WebView, with a close button, a
 * double-press back exit, an ad area and event logging. onCreate wires the views and WebView
 * settings. Each onResume reloads the page, installs a client that fades out the loading cover,
 * requests the "gb1" ad and starts the timer that onPause reads to log time used. Loaded ads reach
 * loadAd through adListener and are rendered on the UI thread. An exception during onCreate shows
 * a blocking error dialog that ends the activity.
 */
package com.bratelio.sticker.game;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;

import app.analytics.EventLogger;
import app.nav.TrackedActivity;
import app.util2.LocaleUtils;

import admanager.AdManager;
import adconfig.AdConfig;
import adhelper.AdRenderer;
import logging.ElapsedTimer;
import core.AppContext;
import task.UiTask;
import adlistener.AdListener;

import dialog.ReportDialog;
import anim.ViewAnimator;
import ads.AdInfo;
import ads.AdWrapper;

import java.util.Locale;

public class GameActivity extends TrackedActivity {

  private WebView webView;
  private long lastBackPressTime; // 上次返回键按下的时间
  private Toast exitToast; // 提示退出的 Toast
  private ViewGroup adContainer;
  private boolean useNativeAd;
  /**
   * A new timer is created on every onResume, so onPause logs only the time since the most recent
   * resume.
   */
  private ElapsedTimer stopwatch;

  private void onCloseClicked(View v) {
    EventLogger.logEvent(AppContext.get(), "Game", "Close");
    finish();
  }

  @Override
  public void onBackPressed() {
    if (webView == null) {
      return;
    }
    // The first press always shows the toast because lastBackPressTime starts at 0. Pressing at
    // 10000 ms shows the toast, and a press at 12000 ms (gap 2000) finishes. A press at 14000 ms
    // instead (gap 4000) shows the toast again and restarts the window.
    long now = System.currentTimeMillis();
    // 两次按下的时间差不超过 3.5 秒则关闭页面
    if (Math.abs(now - lastBackPressTime) > 3500) {
      exitToast.show();
      lastBackPressTime = now;
    } else {
      // 取消 Toast 的显示
      exitToast.cancel();
      finish();
    }
  }

  @SuppressLint({"SetJavaScriptEnabled", "ShowToast", "ClickableViewAccessibility"})
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      setContentView(R.layout.activity_game);
      findViewById(R.id.close_btn).setOnClickListener(this::onCloseClicked);
      WebSettings setting;
      // Decided once per creation; loadAd uses it to pick the native layout over the banner
      // layout.
      useNativeAd = LocaleUtils.isJapanLocale();
      webView = findViewById(R.id.mainWebView);
      setting = webView.getSettings();

      setting.setJavaScriptEnabled(true);
      setting.setDomStorageEnabled(true);
      setting.setDatabaseEnabled(true);
      setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
      setting.setDatabasePath(getFilesDir().getParentFile().getPath() + "/databases");
      try {
        // Any failure here is swallowed, so a status bar tint problem never reaches the error
        // dialog below.
        statusBar.setTintColor(R.color.bg_2048);
      } catch (Throwable ignore) {}
      // onResume loads the page URL again after this in either case.
      if (savedInstanceState != null) {
        webView.restoreState(savedInstanceState);
      } else {
        webView.loadUrl("file:///android_asset/game/2048/index.html?lang=" + Locale.getDefault().getLanguage());
      }

      exitToast = Toast.makeText(getApplicationContext(), R.string.press_back_again_to_exit, Toast.LENGTH_SHORT);
      adContainer = findViewById(R.id.adView);

      EventLogger.logEvent(AppContext.get(), "Game", "Open");
    } catch (Exception e) {
      // If the failure happens before the WebView is found, webView stays null and every lifecycle
      // method below returns early.
      showErrorDialog();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Because of this early return, the ad listener is removed only when the WebView was set up.
    if (webView == null) {
      return;
    }
    try {
      webView.clearCache(true);
      webView.clearHistory();
      webView.destroy();
    } catch (Throwable ignore) {}
    AdManager.getInstance().removeListener(adListener);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (webView == null) {
      return;
    }
    // The timer's elapsed value is divided by 1,000,000 before it is formatted as "time_used".
    EventLogger.logWithParams(
      AppContext.get(),
      "Game",
      EventLogger.params().put("time_used", EventLogger.formatTime(
        stopwatch.getElapsed() / 1000000)).build(),
      "Time");
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (webView == null) {
      return;
    }
    // The URL carries the current language code, for example "?lang=en", and it is reloaded on
    // every resume.
    webView.loadUrl("file:///android_asset/game/2048/index.html?lang=" + Locale.getDefault().getLanguage());
    webView.setWebViewClient(new WebViewClient() {

      private void hideLoadingCover() {
        View loadingCover = findViewById(R.id.loading_cover);
        // The visibility check stops later page loads, one per resume, from fading the cover again
        // after it is already hidden.
        if (loadingCover != null && loadingCover.getVisibility() == View.VISIBLE) {
          ViewAnimator.fadeOut(loadingCover, null);
        }
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // The cover is hidden 500 ms after the page finishes loading.
        ThreadUtils.postDelayed(this::hideLoadingCover, 500);
      }
    });
    // Each resume starts a new ad load with the same listener, which onDestroy unregisters.
    AdManager.getInstance().load(AdConfig.of("gb1"), adListener);
    stopwatch = new ElapsedTimer();
    stopwatch.start();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (webView == null) {
      return;
    }
    webView.saveState(outState);
  }

  private void loadAd(AdWrapper wrapper) {
    ThreadUtils.runOnUi(
      new UiTask() {
        @Override
        public void execute() {
          // The container is null when onCreate failed before finding the ad view.
          if (adContainer == null) {
            return;
          }
          // Old views are cleared so that an ad from a later load replaces the previous one
          // instead of stacking under it.
          adContainer.removeAllViews();
          adContainer.setVisibility(View.VISIBLE);
          int layout = useNativeAd ? R.layout.ads_native_content1 : R.layout.ads_banner_content;
          View contentView = View.inflate(GameActivity.this, layout, null);
          AdRenderer.render(GameActivity.this, adContainer, contentView, wrapper, "gb1");
        }
      },
      0,
      0);
  }

  private AdListener adListener = new AdListener() {

    @Override
    public void onAdLoaded(AdInfo adInfo, AdWrapper wrapper, boolean isFallback) {
      loadAd(wrapper);
    }
  };

  private void showErrorDialog() {
    ThreadUtils.runOnUi(new UiTask() {
      @Override
      public void execute() {
        final ReportDialog dialog = new ReportDialog(GameActivity.this);
        dialog.setTitleText(getString(R.string.warning_tip));
        dialog.setMessageText("Game Error");
        // The dialog cannot be cancelled and has only a confirm button, so the user's only way out
        // closes the activity.
        dialog.setCancelable(false);
        dialog.hideCancelButton();
        dialog.setConfirmListener(v -> {
          dialog.dismiss();
          finish();
        });
        dialog.show();
      }
    }, 0, 0);
  }
}
