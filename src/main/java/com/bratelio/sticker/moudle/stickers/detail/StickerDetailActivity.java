/*
 * Runs the sticker detail screen. It combines a custom title bar, a StickerDetailFragment built
 * from the intent extras and a ComposeView bound through StickerDetailComposeBinder. onCreate
 * registers the page in PageStack, increments a static counter of live detail activities, builds
 * the views, preloads a page-change ad and logs an "Open" event with portal, isHd and isAnim. The
 * counter drives the close button: once enough detail pages are stacked, close jumps back to
 * StyleActivity with CLEAR_TOP. The compose layer shares the three LiveData fields and calls back
 * into the three onAction methods, which forward to the fragment. onReleaseResources removes the
 * fragment after a delay, so every fragment call is null-checked.
 */
package com.bratelio.sticker.moudle.stickers.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import app.ads.PageChangeAd;
import app.analytics.EventLogger;
import app.config.ConfigLoader;
import app.ui.decoration.PageStack;
import app.ui.decoration.StickerDetailFragment;
import app.util2.StringUtils;
import app.util2.ViewUtils;

import titlebar.TitleBar;

import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.main.StyleActivity;
import com.bratelio.sticker.widgets.CustomTitleBar;

import base.BaseStickerActivity;

import java.util.HashMap;

import kotlin.Unit;

import core.AppContext;

public class StickerDetailActivity extends BaseStickerActivity {


    /**
     * Null before setupFragment and again after removeFragment. Every use checks for null first.
     */
    private StickerDetailFragment detailFragment;
    /**
     * These LiveData fields are shared with the compose layer through
     * StickerDetailComposeBinder.bind. bookmarkState starts at BOOKMARK.
     */
    public MutableLiveData<String> portalLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> flagLiveData = new MutableLiveData<>();
    public MutableLiveData<StickerDetailComposeBinder.DetailTab> bookmarkState = new MutableLiveData<StickerDetailComposeBinder.DetailTab>(StickerDetailComposeBinder.DetailTab.BOOKMARK);

    /**
     * A static counter shared by all instances. It rises in onCreate and falls in onDestroy, so it
     * counts detail activities created but not yet destroyed. For example, opening detail from
     * detail from detail makes it 3.
     */
    private static int openCount = 0;

    // ---------------------------------------Lifecycle
//region Lifecycle
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is registered with its hashCode, and onDestroy unregisters it with no argument.
        PageStack.register(hashCode());
        setContentView(R.layout.activity_sticker_detail);
        setPageName("StickerDetail");

        // The counter is incremented before initViews, because setupLeftMenu reads it through
        // isRepeatedOpen to decide whether to show the close button.
        openCount++;

        initViews();
        PageChangeAd.preloadPageChangeAd();

        String portal = getIntent().getStringExtra("portal");
        // A missing isHd or isAnim extra reads as -1 and is logged as the string "-1".
        int isHd = getIntent().getIntExtra("isHd", -1);
        int isAnim = getIntent().getIntExtra("isAnim", -1);
        // An empty or missing portal is logged as "none".
        if (StringUtils.isEmpty(portal)) {
            portal = "none";
        }
        HashMap<String, String> params = EventLogger.newParamsBuilder()
                .put("portal", portal)
                .put("isHd", String.valueOf(isHd))
                .put("isAnim", String.valueOf(isAnim))
                .build();
        EventLogger.logWithParams(AppContext.get(), "StickerDetail", params, "Open");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PageStack.unregister();
        openCount--;
    }

    /**
     * Does nothing once the fragment has been released or before it is created.
     */
    public void refreshFragment() {
        if (detailFragment == null) {
            return;
        }

        detailFragment.refreshRelatedStickers();
    }

    @Override
    protected void onReleaseResources() {
        super.onReleaseResources();
        // Removal waits 500 ms on ThreadUtils and is skipped if the activity has been destroyed by
        // then. removeFragment also returns early if the fragment is already gone.
        ThreadUtils.postDelayed(() -> { if (!isDestroyed()) removeFragment(); }, 500);
    }


    //endregion

    // ---------------------------------------Setup
//region Setup
    private void setupLeftMenu(CustomTitleBar titleBar) {
        LinearLayout leftMenus = titleBar.findViewById(R.id.left_menu_pannel);
        // The title bar's existing left-menu views are cleared before the custom back, close and
        // title layout is inflated into it.
        leftMenus.removeAllViews();
        View leftMenu = LayoutInflater.from(this).inflate(R.layout.sticker_detail_titlebar_left, leftMenus, false);
        leftMenus.addView(leftMenu);

        AppCompatImageView back = leftMenu.findViewById(R.id.back);
        back.setOnClickListener(this::onBackClicked);

        AppCompatImageView close = leftMenu.findViewById(R.id.close);
        // Visibility is decided once, during setup. It does not change if more detail pages open
        // or close later.
        close.setVisibility(isRepeatedOpen() ? View.VISIBLE : View.GONE);
        close.setOnClickListener(this::onCloseClicked);

        TextView title = leftMenu.findViewById(com.appsflyer.R.id.title);
        // The title text is only replaced when the config flag is off. Otherwise the inflated
        // layout's own text stays.
        if (!ConfigLoader.getInstance().isSdPgcInfoEnabled()) {
            title.setText(R.string.main_stickers);
        }
    }

    private void setupComposeView() {
        ComposeView compose = findViewById(R.id.compose_view);
        // Binding is skipped if the layout has no compose_view.
        if (compose == null) {
            return;
        }
        // The portal is passed straight from the intent and may be null here, unlike the "none"
        // default used for logging.
        StickerDetailComposeBinder.bind(this, compose, getIntent().getStringExtra("portal"), bookmarkState, portalLiveData, flagLiveData, this::onActionOne, this::onActionTwo, this::onActionThree);
    }

    private void setupFragment() {
        detailFragment = new StickerDetailFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle arguments = new Bundle();
        // Each extra is copied even when it is absent, so the fragment receives null under that
        // key.
        arguments.putString("sticker", getIntent().getStringExtra("sticker"));
        arguments.putString("source", getIntent().getStringExtra("portal"));
        arguments.putString("templateId", getIntent().getStringExtra("templateId"));
        arguments.putSerializable("virtualSticker", getIntent().getSerializableExtra("virtualSticker"));
        arguments.putStringArrayList("tenorTags", getIntent().getStringArrayListExtra("tenorTags"));
        arguments.putSerializable("mixToolSticker", getIntent().getSerializableExtra("mixToolSticker"));

        // docName and preview are only added when the intent carries them, so the fragment can
        // tell an absent key from a null value.
        if (getIntent().hasExtra("docName")) {
            arguments.putString("docName", getIntent().getStringExtra("docName"));
        }

        if (getIntent().hasExtra("preview")) {
            // The extra is cast to StickerDetailPreLoadData. A different Parcelable type under
            // this key would throw ClassCastException.
            arguments.putParcelable("preview", (StickerDetailPreLoadData) getIntent().getParcelableExtra("preview"));
        }

        detailFragment.setArguments(arguments);
        ft.replace(R.id.fragment_content, detailFragment);
        ft.commit();
    }

    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);

        TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackClickListener(this::onTitleBarBackClicked)
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build();

        titleBar.setConfig(config);
        if (!ConfigLoader.getInstance().isSdPgcInfoEnabled()) {
            titleBar.setTitle(getString(R.string.main_stickers));
        }

        setupLeftMenu(titleBar);
    }

    /**
     * The title bar is built first, then the fragment, then the compose view, which calls back
     * into the fragment through the onAction methods.
     */
    private void initViews() {
        setupTitleBar();
        setupFragment();
        setupComposeView();
    }
    //endregion

    // ---------------------------------------Event
//region Event
    private void onCloseClicked(View theLeftMenu) {
        // Logs the live page count at the moment of the click, for example "3", before jumping to
        // StyleActivity.
        EventLogger.logWithParams(this, "StickerDetail", EventLogger.newParamsBuilder().put("open_times", "" + openCount).build(), "Close");
        openStyleActivity();
    }

    /**
     * Returns Unit.INSTANCE because the compose binder takes these as Kotlin functions returning
     * Unit. It does nothing if the fragment has been released.
     */
    private Unit onActionOne() {
        if (detailFragment != null) {
            detailFragment.refreshCollectStatus();
        }
        return Unit.INSTANCE;
    }

    private Unit onActionTwo() {
        if (detailFragment != null) {
            detailFragment.resetCollectStatus();
        }
        return Unit.INSTANCE;
    }

    private Unit onActionThree() {
        if (detailFragment != null) {
            detailFragment.updateCollectMenu();
        }
        return Unit.INSTANCE;
    }
//endregion

    private void onActivityResult(ActivityResult result) {
        // Only result code 222 closes this page, and only while the context is still valid. Any
        // other result is ignored.
        if (result.getResultCode() == 222) {
            if (!ViewUtils.isContextInvalid(this)) {
                finish();
            }
        }
    }


    private void removeFragment() {
        if (detailFragment == null) {
            return;
        }

        getSupportFragmentManager().beginTransaction().remove(detailFragment).commit();
        detailFragment = null;
    }

    // ---------------------------------------Helper
//region Helper
    // The close button is only shown once several detail pages are stacked
    private boolean isRepeatedOpen() {
        // With two live detail pages this returns false, and with a third it returns true.
        return openCount >= 3;
    }

    private void openStyleActivity() {
        Intent intent = new Intent(this, StyleActivity.class);
        // CLEAR_TOP finishes the activities stacked above an existing StyleActivity in the task,
        // including this detail page and any others.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Registered at field initialisation, which satisfies the rule that result launchers must be
     * registered before the activity is started. It is public so other code can launch through it.
     */
    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onActivityResult);

    //endregion


    private void onBackClicked(View theLeftMenu) {
        // The left-menu back button finishes the activity.
        finish();
    }

    /**
     * The title-bar back arrow also finishes the activity.
     */
    private void onTitleBarBackClicked(View theLeftMenu) {
        finish();
    }

}
