/*
 * Shows a sticker preview over the previous screen. launchPreview and launchPreviewFull pack the
 * pack ids, the sticker list and the flags into an intent. onCreate turns that intent back into
 * arguments for a StickerPreviewFragment placed in discover_layout. The activity also runs
 * slide-in and slide-out transitions, fades the main container's background on entry and exit,
 * loads an ad for the "spac1" slot and logs an open event with the isHd and isAnim values.
 */
package com.bratelio.sticker.moudle.detail;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telegramsticker.tgsticker.R;

import app.analytics.EventLogger;
import app.util2.CollectionUtils;
import app.sticker.preview.StickerPreviewFragment;
import base.BaseStickerActivity;
import admanager.AdManager;
import adconfig.AdConfig;
import logging.Logger;
import core.AppContext;

import java.util.ArrayList;
import java.util.HashMap;

public class StickerPreviewActivity extends BaseStickerActivity {

    private void showPreviewFragment() {

        Fragment fragment = new StickerPreviewFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Bundle bundle = new Bundle();
        // The two pack ids are copied only when non-empty, so the fragment sees an absent key
        // rather than an empty string.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("stickerPackId"))) {
            bundle.putString("stickerPackId", getIntent().getStringExtra("stickerPackId"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("stickerTelegramId"))) {
            bundle.putString("stickerTelegramId", getIntent().getStringExtra("stickerTelegramId"));
        }
        bundle.putString("sticker", getIntent().getStringExtra("sticker"));
        bundle.putStringArrayList("stickers", getIntent().getStringArrayListExtra("stickers"));
        // stickerIds is likewise copied only when the list is non-null and non-empty.
        ArrayList<String> ids = getIntent().getStringArrayListExtra("stickerIds");
        if (!CollectionUtils.isNullOrEmpty(ids)) {
            bundle.putStringArrayList("stickerIds", ids);
        }
        // The launcher stores the source under "portal", and the fragment receives it under
        // "source". The isHd and isAnim ints are not passed on; they only feed the open event.
        bundle.putString("source", getIntent().getStringExtra("portal"));
        bundle.putBoolean("online", getIntent().getBooleanExtra("online", false));
        bundle.putBoolean("anim", getIntent().getBooleanExtra("anim", false));
        bundle.putString("ralreLin", getIntent().getStringExtra("ralreLin"));
        fragment.setArguments(bundle);

        transaction.replace(R.id.discover_layout, fragment);
        transaction.commit();
    }

    private void setupPreview() {
        bindCloseButton();
        showPreviewFragment();
    }


    /**
     * Same as launchPreviewFull with no ralreLin.
     */
    public static void launchPreview(Context context, String stickerPackId, String telegramPackId, String targetSticker, ArrayList<String> stickers, ArrayList<String> stickerTgIds, boolean isOnline, boolean isAnim, String source, int isHd, int isAnim2) {
        launchPreviewFull(context, stickerPackId, telegramPackId, targetSticker, stickers, stickerTgIds, isOnline, isAnim, source, isHd, isAnim2, null);
    }

    public static void launchPreviewFull(Context context, String stickerPackId, String telegramPackId, String targetSticker, ArrayList<String> stickers, ArrayList<String> stickerTgIds, boolean isOnline, boolean isAnim, String source, int isHd, int isAnim2, String ralreLin) {
        // Any exception while building or starting the intent is caught and only logged, so a
        // failed launch leaves the caller's screen as it is.
        try {
            Intent intent = new Intent(context, StickerPreviewActivity.class);
            if (!TextUtils.isEmpty(stickerPackId)) {
                intent.putExtra("stickerPackId", stickerPackId);
            }
            if (!TextUtils.isEmpty(telegramPackId)) {
                intent.putExtra("stickerTelegramId", telegramPackId);
            }
            intent.putStringArrayListExtra("stickers", stickers);
            intent.putExtra("sticker", targetSticker);
            intent.putExtra("portal", source);
            intent.putExtra("online", isOnline);
            intent.putExtra("anim", isAnim);
            intent.putExtra("isHd", isHd);
            intent.putExtra("isAnim", isAnim2);
            intent.putExtra("ralreLin", ralreLin);
            if (!CollectionUtils.isNullOrEmpty(stickerTgIds)) {
                intent.putExtra("stickerIds", stickerTgIds);
            }
            if (!(context instanceof Activity)) {
                // A context that is not an Activity has no task to start into, so Android requires
                // FLAG_ACTIVITY_NEW_TASK. An Activity context launches into its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat.startActivity(context, intent, null);
        } catch (Exception ex) {
            Logger.e("StickerPreviewActivity", ex.getMessage());
        }
    }

    public void animateBackground(boolean isEnter) {
        // Animates the backgroundColor of main_container from the transparent color to
        // common_black_transparent_20 through ArgbEvaluator.
        ObjectAnimator anim = ObjectAnimator.ofObject(
                (View) findViewById(R.id.main_container),
                "backgroundColor",
                new ArgbEvaluator(),
                getResources().getColor(R.color.transparent),
                getResources().getColor(R.color.common_black_transparent_20));
        // On exit the animation runs backward toward transparent; on entry it begins after a 350
        // ms delay.
        if (!isEnter) {
            anim.reverse();
        } else {
            anim.setStartDelay(350);
        }
        anim.setDuration(250);
        anim.start();
    }

    @Override
    public void finish() {
        super.finish();
        // Each finish path, including the back press and the close button, slides the screen out
        // upward instead of using the default transition.
        overridePendingTransition(0, R.anim.slide_out_up);
    }

    @Override
    public void onBackPressed() {
        // The background fade-out starts before super.onBackPressed, which finishes the activity.
        animateBackground(false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry transition is set before the content is attached, and it matches the slide-out
        // in finish.
        overridePendingTransition(R.anim.slide_in_up, 0);
        setContentView(R.layout.activity_sticker_preview);
        setPageName("StickerPreview");
        animateBackground(true);
        // statusBar is inherited from BaseStickerActivity and is tinted with the transparent
        // color.
        statusBar.setTintColor(R.color.transparent);
        setupPreview();
        AdManager.getInstance().loadAd(AdConfig.create("spac1"));
        HashMap<String, String> eventParam = new HashMap<>();
        // Missing isHd or isAnim extras are logged as "-1".
        eventParam.put("isHd", String.valueOf(getIntent().getIntExtra("isHd", -1)));
        eventParam.put("isAnim", String.valueOf(getIntent().getIntExtra("isAnim", -1)));
        EventLogger.logWithParams(AppContext.getContext(), "StickerPreview", eventParam, "Open");
    }

    private void bindCloseButton() {
        Activity activity = this;
        findViewById(R.id.new_preview_close).setOnClickListener(view -> activity.onBackPressed());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
