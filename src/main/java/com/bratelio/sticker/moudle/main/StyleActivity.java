/*
 * Hosts the main bottom-tab screen. On creation it builds one fragment per visible tab id in a
 * single transaction, caps each at STARTED and selects the style tab. Every tab switch goes
 * through showTab, which runs on the UI thread, shows and resumes the chosen fragment, hides the
 * rest and records currentTabIndex, so choosing the current tab again only refreshes it. Deep
 * links come from a "deep_link" Uri extra, from event-bus messages or from a deferred link picked
 * up in onResume, and are routed only once the activity is resumed. onResume walks a fixed chain
 * of optional prompts and overlays, and several of its steps return early once one is shown.
 */
package com.bratelio.sticker.moudle.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.avatar.ui.editor.AvatarEditorActivity;
import com.bratelio.avatar.ui.template.TemplateActivity;
import com.bratelio.sticker.moudle.main.style.PackListFragment;
import com.bratelio.sticker.moudle.main.style.mine.StyleMineFragment;
import com.bratelio.sticker.moudle.main.style.mine.page.StyleMinePackPageActivity;
import com.bratelio.sticker.moudle.main.style.mine.page.StyleMineStickerPageActivity;
import com.bratelio.sticker.moudle.main.task.PackStickerTaskActivity;
import com.bratelio.sticker.moudle.make.noti.NotificationPermissionRequester;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.utils.extensions.ActivityExtensionKt;
import com.bratelio.sticker.widgets.MainPagerIndicator;

import app.ads.AdCounter;
import app.ads.PhotoCropLauncher;
import app.ads.ShareFeatureCheck;
import app.ads.WhatsAppHelper;

import app.util2.DebugUtils;
import app.util2.ImagePickerHelper;
import util.PackStorage;
import app.util2.StatusBarUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import config.ConfigArrays;

import app.analytics.EventLogger;
import app.analytics.PortalParams;
import app.config.ABTestFlag;
import app.config.ConfigLoader;
import app.maintab.BottomTabManager;
import app.mine.MineFragment;
import app.quit.QuitAdManager;
import app.quit.StartupHelper;
import app.recovery.RecoveryManager;
import app.recovery.RecoveryCallback;
import app.search.StyleSearchContainerFragment;
import app.store.Prefs;
import app.update.AppUpdateHelper;
import app.viewmodel.AdVisibilityViewModel;
import app.viewmodel.StringCallback;
import app.notification2.NotificationToolsKt;
import emoji.guide.EmojiMakerGuideDialog;
import guide.ShowPlGuideEvent;
import deeplink2.DeferredDeepLink;
import core.AppContext;
import logging.Logger;
import event.AppEvent;
import event.EventBus;
import event.EventListener;
import app.feedback.BaseFragment;
import image.BitmapUtils;
import anim.ViewAnimator;
import task.UiTask;
import admanager.AdManager;
import adconfig.AdConfig;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import rx.disposable.CompositeDisposable;
import rx.disposable.Disposable;

public class StyleActivity extends base.BaseStickerActivity {

    /**
     * Public and static so the running instance can be reached without a reference. It is set
     * before super.onCreate and cleared to null in onReleaseResources.
     */
    public static StyleActivity currentActivity;
    // Flexible update launcher
    private final ActivityResultLauncher<androidx.activity.result.IntentSenderRequest> flexibleUpdateLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartIntentSenderForResult(),
                    StyleActivity::onFlexibleUpdateResult
            );
    /**
     * Registered in a field initializer, so registration happens before the activity is started,
     * as registerForActivityResult requires. onCreate passes it to startImmediateUpdateCheck. The
     * flexible launcher above goes to adController.show in onResume.
     */
    private final ActivityResultLauncher<androidx.activity.result.IntentSenderRequest> immediateUpdateLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartIntentSenderForResult(),
                    StyleActivity::onImmediateUpdateResult
            );
    /**
     * The requester is consulted on each onResume only while permissionChecked is still false.
     */
    private final NotificationPermissionRequester notificationPermissionRequester = new NotificationPermissionRequester(this, "Main");
    /**
     * Passed to the recovery dialog in onResume. It only logs show and click events, and onClick
     * returns false for every click.
     */
    private final RecoveryCallback diversionDialogListener = new RecoveryCallback() {

        @Override
        public void onShow() {
            EventLogger.logEvent(StyleActivity.this,"diversion","dialog","Show");
        }

        @Override
        public boolean onClick(String s) {
            EventLogger.logEvent(StyleActivity.this,"diversion","dialog","Click");
            return false;
        }

    };
    /**
     * Records the indicator position of the last ordinary tab tapped. It is not updated when
     * showTab or selectTab is called directly.
     */
    public int selectedIndex = 0;
    /**
     * Replaced in setupPagerTabs with the visible tab ids. Indicator positions and currentTabIndex
     * are indexes into this array, so the indicator tabs must be added in the same order.
     */
    private int[] tabIds = ConfigArrays.TAB_IDS;
    /**
     * Starts at -1 so the first showTab call can never take the "same tab again" branch, whatever
     * index it resolves.
     */
    private int currentTabIndex = -1;
    /**
     * Insertion-ordered and free of duplicates. Holds every fragment added in setupPagerTabs so
     * onReleaseResources can remove exactly those.
     */
    private final Set<BaseFragment> attachedFragments = new LinkedHashSet<>();
    private StartupHelper launchHelper;
    private QuitAdManager adController;
    private ImagePickerHelper activityResultHandler;
    private MainPagerIndicator pagerIndicator;
    private Fragment currentFragment;
    private AdVisibilityViewModel viewModel;
    private CompositeDisposable avatarEventSubscription;
    private CompositeDisposable animEventSubscription;
    /**
     * Either 0 or 1. It is set to 1 by a first back press and reset to 0 by a task run 2000 ms
     * later, which gives the press-twice-to-exit window.
     */
    private int backPressCount = 0;
    /**
     * Position 2 is special when the tab manager reports an avatar or maker tab. The tap opens
     * another screen instead of switching tabs, so the current tab and selectedIndex stay as they
     * were. Any other position selects tabIds[position].
     */
    private final MainPagerIndicator.IndicatorClickListener indicatorClickListener = new MainPagerIndicator.IndicatorClickListener() {
        @Override
        public void onIndicatorClick(View view, int position) {
            Logger.debug("MainActivity", "onIndicatorClick position = " + position);
            BottomTabManager tabManager = BottomTabManager.INSTANCE;
            if (tabManager.isAvatarTab() && position == 2) {
                EventLogger.logEvent(StyleActivity.this, "Main", "Avatar", "Click");
                TemplateActivity.start(StyleActivity.this);
            } else if (tabManager.isMakerTab() && position == 2) {
                EventLogger.logEvent(StyleActivity.this, "Main", "Maker", "Click");
                ToolsMakerProcess.create().openGalleryEditor(getSupportFragmentManager(), "Nav");
            } else {
                selectedIndex = position;
                selectTab(tabIds[position]);
            }
        }

        @Override
        public void onIndicatorLongClick(View view, int position) {
        }
    };
    /**
     * Stays false until setPermissionChecked(true) is called, and while false every onResume asks
     * the requester again.
     */
    private boolean permissionChecked;

    /**
     * Shows the emoji maker banner when the experiment is enabled, a template is configured
     * and the banner guide has not been marked yet.
     *
     * @return true if the banner was shown
     */
    private boolean tryShowEmojiMakerBanner() {
        // Check experiment first
        if (ABTestFlag.STYLE_PACK_KING_KONG_EMOJI_MAKER_BANNER.isDisabled()) {
            return false;
        }

        // Check emoji maker template
        ConfigLoader configLoader = ConfigLoader.getInstance();
        String templateId = configLoader.getPackEmojiMakerTemplateId();

        if (TextUtils.isEmpty(templateId)) {
            return false;
        }

        // An unset key reads as false here, which means the guide is not marked yet. This method
        // never writes the key, so every onResume that reaches this point shows the banner again
        // and returns early.
        if (!Prefs.getInstance().getBoolean(EmojiMakerGuideDialog.getBannerGuideKey())) {
            viewModel.getVisible().setValue(true);
            return true;
        }

        return false;
    }

    /**
     * Accepts only a "deep_link" Uri whose path has at least two segments and whose first segment
     * is "m", for example /m/style. Any exception, such as an extra of another type, is logged and
     * ignored.
     */
    private void handleDeepLink(Intent intent) {
        if (intent == null) return;
        try {

            Uri deepLink = (Uri) intent.getParcelableExtra("deep_link");
            if (deepLink == null) {
                return;
            }
            if (deepLink.getPathSegments().size() < 2) {
                return;
            }
            if (!StringUtils.equalsString(deepLink.getPathSegments().get(0), "m")) {
                return;
            }
            // Clearing the intent stops the same link from being handled on a later resume. It
            // also makes the getIntent() call that follows in onResume return null.
            setIntent(null);
            openDeepLink(deepLink);
        } catch (Exception e) {
            Logger.error("MainActivity", e);
        }
    }

    /**
     * Builds the indicator tabs and the tab fragments in the order of BottomTabManager's visible
     * tabs, then commits them together before choosing the first tab.
     */
    private void setupPagerTabs() {
        tabIds = BottomTabManager.INSTANCE.getVisibleTabs();

        pagerIndicator = findViewById(R.id.main_pager_indicator);
        pagerIndicator.setIndicatorClickListener(indicatorClickListener);
        pagerIndicator.setEnableText(false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        for (int tabId : tabIds) {
            BaseFragment fragment = null;

            switch (tabId) {
                case R.id.group_content:
                    BottomTabManager tabManager = BottomTabManager.INSTANCE;
                    int tabIcon = tabManager.getTabIcon();
                    // An indicator tab is added only for a nonzero icon. The fragment itself comes
                    // from the tab manager and may be null, in which case nothing is added for
                    // this id.
                    if (tabIcon != 0) {
                        pagerIndicator.addTab(tabIcon, R.string.main_animate);
                    }
                    fragment = tabManager.createTabFragment();
                    if (fragment != null) {
                        fragment.setTabTag(String.valueOf(R.id.group_content));
                    }
                    break;

                case R.id.search_content:
                    pagerIndicator.addTab(R.drawable.nav_style_search, R.string.main_search);
                    fragment = new StyleSearchContainerFragment();
                    fragment.setTabTag(String.valueOf(R.id.search_content));
                    break;

                case R.id.style_content:
                    pagerIndicator.addTab(R.drawable.nav_style_home, R.string.main_home);
                    fragment = new PackListFragment();
                    fragment.setTabTag(String.valueOf(R.id.style_content));
                    break;

                case R.id.mine_content:
                    pagerIndicator.addTab(R.drawable.nav_style_mine, R.string.main_mine);
                    fragment = new MineFragment();
                    fragment.setTabTag(String.valueOf(R.id.mine_content));
                    break;

                default:
                    break;
            }

            // The fragment is added to the container whose view id equals the tab id, under a tag
            // that is that id as a string. showTab finds it by id and selectMineSubTab finds it by
            // tag.
            if (fragment != null) {
                attachedFragments.add(fragment);
                transaction.add(tabId, fragment, fragment.getTabTag());
                // The STARTED cap keeps every tab below RESUMED until showTab raises the chosen
                // one.
                transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
            }
        }

        // A synchronous commit makes the fragments exist before selectTab looks them up. Any
        // exception is swallowed, and the screen then starts without tab fragments.
        try {
            transaction.commitNowAllowingStateLoss();
        } catch (Exception ignored) {
        }

        BottomTabManager tabManager = BottomTabManager.INSTANCE;
        // Position 2 gets a badge only when the tab manager reports an avatar or maker tab, and
        // the two cases pass different values.
        if (tabManager.isAvatarTab()) {
            pagerIndicator.setBadge(2, 0L);
        } else if (tabManager.isMakerTab()) {
            pagerIndicator.setBadge(2, -1L);
        }

        ensureTabVisible(R.id.style_content, false);
        selectTab(R.id.style_content);

    }

    /**
     * Returns Unit so it can serve as the Kotlin function that runWhenResumed calls. The second
     * path segment picks the tab, and the "tab" query parameter is passed on as whereFrom. For
     * example, /m/category?tab=pack shows the mine tab and then starts the pack page. An unknown
     * second segment only clears the intent.
     */
    private Unit routeDeepLink(Uri uri) {
        try {

            if (uri == null) return Unit.INSTANCE;
            if (uri.getPathSegments().size() < 2) return Unit.INSTANCE;
            if (!StringUtils.equalsString(uri.getPathSegments().get(0), "m")) return Unit.INSTANCE;
            // Handle the link only once
            setIntent(null);
            String part = uri.getPathSegments().get(1);
            String tab = uri.getQueryParameter("tab");
            if (StringUtils.equalsString(part, "style")) {
                showTab(R.id.style_content, tab);
            } else if (StringUtils.equalsString(part, "mine")) {
                showTab(R.id.mine_content, tab);
            } else if (StringUtils.equalsString(part, "downloading")) {
                showTab(R.id.mine_content, tab);
                PackStickerTaskActivity.Companion.start(this);
            } else if (StringUtils.equalsString(part, "category")) {
                showTab(R.id.mine_content, tab);
                // "pack" is checked before "sticker", so a value that matches both opens the pack
                // page.
                if (StringUtils.containsAny(tab, "pack")) {
                    StyleMinePackPageActivity.Companion.start(this);
                } else if (StringUtils.containsAny(tab, "sticker")) {
                    StyleMineStickerPageActivity.Companion.start(this);
                }
            }
        } catch (Exception e) {
            Logger.error("MainActivity", e);
        }
        return Unit.INSTANCE;
    }

    /**
     * Static so it can be used as a method reference in a field initializer without capturing the
     * activity, which is why it logs through AppContext. RESULT_OK counts as an update click, and
     * any other result code counts as the dialog being closed.
     */
    private static void onFlexibleUpdateResult(ActivityResult result) {
        Logger.debug("AppUpdateHelper", "registerForFlexibleUpdateResult: " + result.getResultCode());
        if (result.getResultCode() == RESULT_OK) {
            EventLogger.logWithParams(AppContext.get(), "AppVersion", EventLogger.newParamsBuilder().put("portal", "Flexible").build(), "Update", "Click");
        } else {
            EventLogger.logWithParams(AppContext.get(), "AppVersion", EventLogger.newParamsBuilder().put("portal", "Flexible").build(), "Dialog", "Close");
        }
    }

    /**
     * Same mapping as the flexible handler, tagged with the "Immediate" portal.
     */
    private static void onImmediateUpdateResult(ActivityResult result) {
        Logger.debug("AppUpdateHelper", "registerForImmediateUpdateResult: " + result.getResultCode());
        if (result.getResultCode() == RESULT_OK) {
            EventLogger.logWithParams(AppContext.get(), "AppVersion", EventLogger.newParamsBuilder().put("portal", "Immediate").build(), "Update", "Click");
        } else {
            EventLogger.logWithParams(AppContext.get(), "AppVersion", EventLogger.newParamsBuilder().put("portal", "Immediate").build(), "Dialog", "Close");
        }
    }

    /**
     * Run on a background thread from onCreate. It uses only the application context, so it does
     * not depend on the activity staying alive.
     */
    private static void reportOpen() {
        EventLogger.logEvent(AppContext.get(), "Main", "Open");
        WhatsAppHelper.reportExistingApps();
        ShareFeatureCheck.check();
    }

    /**
     * The flag is consumed by setting it back to false after opening search with "noti_pin", so
     * each time it is set to true it opens search only once. The contains check treats a missing
     * key like false. Returns Unit for the Kotlin launchWhenResumed callback.
     */
    private Unit showSearchFromNotification() {
        if (Prefs.getInstance().contains("toSearch") && Prefs.getInstance().getBoolean("toSearch")) {
            showTab(R.id.search_content, "noti_pin");
            Prefs.getInstance().put("toSearch", false);
        }
        return Unit.INSTANCE;
    }

    private void onEmojiMakerGuideResult(String templateId, String requestKey, Bundle result) {
        // A result without "figure_click" counts as not clicked and opens the emoji editor.
        boolean clicked = result.getBoolean("figure_click", false);
        if (clicked) {
            // Show banner instead of EmojiMaker when Figure is clicked
            tryShowEmojiMakerBanner();
        } else {
            // Open EmojiMaker when not clicked
            AvatarEditorActivity.startEmojiEditor(StyleActivity.this, templateId, "EmojiMaker");
        }
    }

    /**
     * A config value of 0 turns the guide off. Otherwise the event is posted only while no click
     * is recorded, at most one bitmap is counted, and the "showPlGuideTimes" counter is below 2.
     * For example, with the counter at 2 nothing is sent. This method does not change the counter.
     */
    private void showPlGuideIfNeeded() {
        ConfigLoader configLoader = ConfigLoader.getInstance();
        int guideShowType = configLoader.getPlClickHereGuide();

        if (guideShowType == 0) {
            return;
        }

        if (Prefs.getInstance().getInt("isHasPlClick", 0) == 0 && BitmapUtils.getCount() <= 1
                && Prefs.getInstance().getCounter("showPlGuideTimes") < 2) {
            Logger.debug("MainActivity", ": SHOWPLGUIDE  post");

            EventBus.getInstance().send(new ShowPlGuideEvent());
        }
    }

    /**
     * Both modes pan the window. true uses STATE_HIDDEN, which hides the keyboard when the window
     * is navigated to. false uses STATE_ALWAYS_HIDDEN, which hides it whenever the window gains
     * focus. The mine tab uses false and every other tab uses true.
     */
    private void setSoftInputAdjust(boolean adjust) {
        Window window = getWindow();
        if (window != null) {
            if (adjust) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            } else {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    /**
     * Returns true only when it opened a guide or the editor, and onResume then stops there. Both
     * variants need the experiment enabled and a non-empty template id.
     */
    private boolean showNewUserGuideIfNeeded() {
        ABTestFlag flag = ABTestFlag.NEW_USER_SHOW_EMOJI_MAKER_GUIDE;

        if (flag.isDisabled()) {
            return false;
        }

        String templateId = ConfigLoader.getInstance().getPackEmojiMakerTemplateId();

        if (TextUtils.isEmpty(templateId)) {
            return false;
        }

        if (flag.isVariantA()) {
            // Variant A: Show EmojiMakerGuideDialog if not yet shown
            boolean showedGuide = Prefs.getInstance().getBoolean(EmojiMakerGuideDialog.getCallbackKey());

            // Variant A shows the dialog on every resume until the callback key is set, because
            // only that key is checked here.
            if (showedGuide) {
                return false;
            }
            // Register result listener for figure clicked
            getSupportFragmentManager().setFragmentResultListener(
                    EmojiMakerGuideDialog.getGuideKey(),
                    this,
                    (requestKey, result) -> onEmojiMakerGuideResult(templateId, requestKey, result)
            );

            PackStorage.show(EmojiMakerGuideDialog.createInstance(), EmojiMakerGuideDialog.class, getSupportFragmentManager());
            return true;

        } else if (flag.isVariantB()) {
            // Variant B: Directly open the emoji editor if not yet shown
            boolean toDetailShown = Prefs.getInstance().getBoolean("new_user_show_emoji_maker_guide_to_detail");

            // The flag is written before the editor starts, so variant B opens the editor at most
            // once, even if the launch fails.
            if (!toDetailShown) {
                Prefs.getInstance().put("new_user_show_emoji_maker_guide_to_detail", true);
                AvatarEditorActivity.startEmojiEditor(this, templateId, "EmojiMaker");
                return true;
            }
        }

        // Control group or no conditions met
        return false;
    }

    /**
     * The CompositeDisposable must exist before subscribe, because onSubscribe adds the
     * subscription to it. disposeAnimSubscription later stops the listener through it.
     */
    private void subscribeAnimEvents() {
        animEventSubscription = new CompositeDisposable();

        EventBus.getInstance()
                .observe(AppEvent.class)
                .subscribe(new EventListener<AppEvent>() {
                    @Override
                    public void onEvent(AppEvent e) {
                        if (e.getType() == 700000) {
                            String extra = e.getMessage();
                            // Only "_ANIM" and "_BRITENIX" switch to the group tab. The data must
                            // be non-null for this event type.
                            if (extra.startsWith("_")) {
                                if (extra.equals("_ANIM") || extra.equals("_BRITENIX")) {
                                    selectTab(R.id.group_content);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        animEventSubscription.add(d);
                    }
                });
    }

    /**
     * Messages of this event type are treated as URLs and passed to openUrlFromEvent. The
     * subscription is held the same way as the animation one.
     */
    private void subscribeAvatarEvents() {
        avatarEventSubscription = new CompositeDisposable();
        EventBus.getInstance()
                .observe(AppEvent.class)
                .subscribe(new EventListener<AppEvent>() {
                    @Override
                    public void onEvent(AppEvent e) {
                        if (e.getType() == 610000) {
                            String url = e.getMessage();
                            openUrlFromEvent(url);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        avatarEventSubscription.add(d);
                    }
                });
    }

    /**
     * Clears, then disposes, then nulls the field, so a second call returns at once.
     */
    private void disposeAnimSubscription() {
        if (animEventSubscription == null) {
            return;
        }
        if (!animEventSubscription.isDisposed()) {
            animEventSubscription.clear();
            animEventSubscription.dispose();
        }
        animEventSubscription = null;
    }

    private void disposeAvatarSubscription() {
        if (avatarEventSubscription == null) {
            return;
        }
        if (!avatarEventSubscription.isDisposed()) {
            avatarEventSubscription.clear();
            avatarEventSubscription.dispose();
        }
        avatarEventSubscription = null;
    }

    /**
     * Selects the mine tab and sets its sub page straight away. The fragment lookup is by the tag
     * given in setupPagerTabs, so it does not wait for the tab switch that selectTab posts.
     */
    public void selectMineSubTab(int sub) {
        selectTab(R.id.mine_content);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(String.valueOf(R.id.mine_content));
        if (fragment instanceof StyleMineFragment) {
            ((StyleMineFragment) fragment).setCurrentPage(sub);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Crop handling runs first. The result is then forwarded by hand to every fragment in the
        // manager, hidden tabs included.
        PhotoCropLauncher.cropImage(this, activityResultHandler, requestCode,data);

        List<Fragment> allFragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : allFragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The visible BaseFragment gets the first chance to consume the press. After that, a press
     * within the reset window exits, and otherwise the quit ad may consume it. For example, a
     * press at 0 s shows the toast and sets the count to 1, and a press at 1.5 s finishes the
     * activity. A press at 2.5 s starts over, because the count was reset at 2 s.
     */
    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }
        if (currentFragment instanceof BaseFragment) {
            boolean intercepted = ((BaseFragment) currentFragment).onBackPressed();
            if (intercepted) {
                return;
            }
        }

        if (backPressCount > 0) {
            EventLogger.logEvent(AppContext.get(), "Main", "Exited");
            finish();
            return;
        }

        if (adController.showQuitAd()) {
            return;
        }

        backPressCount++;
        ToastUtils.showShortToast(AppContext.get(), "Press once again to exit");
        ThreadUtils.runOnUiThreadDelayed(this::resetBackPressCount, 2000L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the static reference is already present while the base
        // class initialises.
        currentActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style);
        BitmapUtils.init();
        setStatusBarVisible(false);

        launchHelper = new StartupHelper(this);
        adController = new QuitAdManager(this);
        activityResultHandler = new ImagePickerHelper();

        // The view model must exist before onResume, where tryShowEmojiMakerBanner writes to it.
        viewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory())
                .get(AdVisibilityViewModel.class);

        // Tabs and pagerIndicator are built before the event subscriptions, because the event
        // handlers call selectTab, which uses both.
        initPagerTabs();

        subscribeAvatarEvents();
        subscribeAnimEvents();

        launchHelper.activate();

        ThreadUtils.runInBackground(StyleActivity::reportOpen);

        AdCounter.clearCounts();
        AppUpdateHelper appUpdateHelper = AppUpdateHelper.INSTANCE;
        appUpdateHelper.showForceUpdateDialog(this);
        appUpdateHelper.startImmediateUpdateCheck(immediateUpdateLauncher);

        NotificationToolsKt.showResidentNotification(this);
        // The notification search check is deferred until the activity is resumed.
        NotificationToolsKt.launchWhenResumed(this, this::showSearchFromNotification);
        AdManager.getInstance().preload(AdConfig.of("sb1"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only these two helpers are dropped. onResume and onBackPressed use them without null
        // checks.
        launchHelper = null;
        adController = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets the next onResume read a "deep_link" delivered to the
        // already-running activity.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 尝试显示Recovery广告
        RecoveryManager instance = RecoveryManager.INSTANCE;
        // When the recovery dialog is shown, the rest of onResume is skipped, including deep link
        // handling, so any pending link waits for a later resume.
        boolean handled = instance.setButtonBackground(R.drawable.bg_hd_normal).showRecovery(StyleActivity.this, diversionDialogListener);
        if (handled) {
            return;
        }
        DebugUtils.doNothing();
        launchHelper.reportEvent();

        if (showNewUserGuideIfNeeded()) {
            return;
        }

        if (tryShowEmojiMakerBanner()) {
            return;
        }

        // The explicit deep link is handled first. Because handleDeepLink clears the intent once
        // it accepts a link, the steps that follow then see a null intent.
        handleDeepLink(getIntent());
        Intent intent = getIntent();
        // A deferred link is used only when no explicit one is present. It is written into the
        // intent after handleDeepLink has already run, so launchHelper receives it now and
        // handleDeepLink routes it on a later resume.
        if (intent != null && !intent.hasExtra("deep_link")) {
            String deferred = DeferredDeepLink.consumeDeferredDeepLink();
            if (!TextUtils.isEmpty(deferred)) {
                try {
                    intent.putExtra("deep_link", Uri.parse(deferred));
                    EventLogger.logWithParams(
                            StyleActivity.this,
                            "Main",
                            new PortalParams().setPortal(deferred),
                            "Open",
                            "With",
                            "Ads"
                    );
                } catch (Exception ignored) {
                }
            }
        }
        launchHelper.handleIntent(intent);

        boolean isPermission = false;
        // While permissionChecked is false, the requester reports whether it showed its custom
        // alert, and that result is used below to skip the ad.
        if (!permissionChecked) {
            isPermission = notificationPermissionRequester.checkAndShowCustomAlertInMain(this);
        }

        // An "enable_ad" extra of false skips the ad for this one resume only, because it is reset
        // to true right away. This check comes before the permission return, so the guide check
        // still runs here.
        if (intent != null && !intent.getBooleanExtra("enable_ad", true)) {
            intent.putExtra("enable_ad", true);
            showPlGuideIfNeeded();
            return;
        }
        Logger.debug("MainActivity", "onResume. start load Ad.");
        if (isPermission) {
            return;
        }
        // Either outcome goes on to the guide check, and only the log line differs.
        boolean closeAd = adController.show(findViewById(R.id.pager_view), flexibleUpdateLauncher, () -> null);
        if (closeAd) {
            Logger.debug("MainActivity", "SHOWPLGUIDE: ad close");
            showPlGuideIfNeeded();
        } else {
            Logger.debug("MainActivity", "SHOWPLGUIDE: no AD");
            showPlGuideIfNeeded();
        }
    }

    /**
     * Stops the helpers and event subscriptions, then removes the tab fragments in one synchronous
     * commit that tolerates state loss. The set is cleared afterwards so the fragments are not
     * removed twice.
     */
    @Override
    protected void onReleaseResources() {
        super.onReleaseResources();
        launchHelper.deactivate();
        adController.release();
        disposeAvatarSubscription();
        disposeAnimSubscription();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (BaseFragment f : attachedFragments) {
            ft.remove(f);
        }
        ft.commitNowAllowingStateLoss();
        attachedFragments.clear();
        currentActivity = null;
    }

    /**
     * Routing is deferred through runWhenResumed, so a link that arrives while paused is applied
     * after the next resume.
     */
    private void openDeepLink(Uri deepLink) {
        ActivityExtensionKt.runWhenResumed(this, () -> routeDeepLink(deepLink));
    }

    /**
     * Gives the analytics label for a tab id. The group tab's label comes from BottomTabManager,
     * and any unrecognised id is labelled "Home".
     */
    private String tabName(int tabId) {
        if (tabId == R.id.style_content) {
            return "Home";
        } else if (tabId == R.id.search_content) {
            return "Search";
        } else if (tabId == R.id.group_content) {
            return BottomTabManager.INSTANCE.getTabTitle();
        } else if (tabId == R.id.maker_content) {
            return "Maker";
        } else if (tabId == R.id.mine_content) {
            return "Mine";
        }
        return "Home";
    }

    private void initPagerTabs() {
        setupPagerTabs();
    }

    /**
     * Scheduled 2000 ms after a first back press, which closes the exit window.
     */
    private void resetBackPressCount() {
        backPressCount = 0;
    }

    private void ensureTabVisible(int tabId, boolean smooth) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                int tabIndex = -1;
                for (int i = 0; i < tabIds.length; i++) {
                    if (tabId == tabIds[i]) {
                        tabIndex = i;
                        break;
                    }
                }
            }
        }, 0L, 0L);
    }

    private void onTabSelected(int tabId) {
    }

    /**
     * Switches to the UI thread before parsing. An empty URL is ignored and parse errors are
     * swallowed. The link then follows the same /m/... rules as an intent link, but without
     * passing through the activity's intent.
     */
    private void openUrlFromEvent(String url) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(url)) {
                    return;
                }
                try {
                    Uri deepLink = Uri.parse(url);
                    openDeepLink(deepLink);
                } catch (Throwable ignored) {
                }
            }
        }, 0L, 0L);
    }

    /**
     * Selecting a tab without a source passes a null whereFrom, so search falls into its default
     * "Main" path.
     */
    public void selectTab(int tabId) {
        showTab(tabId, null);
    }

    public void showTab(int tabId, String whereFrom) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                // Only these four ids are accepted, and any other id, including the maker
                // container, is ignored silently.
                if (tabId != R.id.style_content && tabId != R.id.search_content && tabId != R.id.mine_content && tabId != R.id.group_content) {
                    return;
                }
                try {
                    // Falls back to the last index when the tab is not in the list
                    int tabIndex = 0;
                    // For example, with tabIds {style, search, mine}, a request for mine resolves
                    // to index 2, and so does a request for group, which is not in the list.
                    for (int i = 0; i < tabIds.length; i++) {
                        tabIndex = i;
                        if (tabId == tabIds[i]) {
                            break;
                        }
                    }
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // Choosing the current tab again commits no transaction. The fragment only
                    // receives whereFrom, and the style tab also posts an AppEvent with type 100
                    // and message "refresh".
                    if (tabIndex == currentTabIndex) {
                        Fragment fragment = fm.findFragmentById(tabId);
                        if (fragment instanceof StringCallback) {
                            ((StringCallback) fragment).onResult(whereFrom);
                        }
                        if (tabId == R.id.style_content) {
                            EventBus.getInstance().post(new AppEvent(100, "refresh"));
                        }
                        return;
                    }
                    if (tabId == R.id.search_content) {
                        Fragment fragment = fm.findFragmentById(tabId);
                        if (fragment instanceof StyleSearchContainerFragment) {
                            // The "noti_pin" source opens the keyboard after a delay and tracks
                            // that source. Any other source schedules a keyboard click and tracks
                            // "Main".
                            if (whereFrom != null && whereFrom.equals("noti_pin")) {
                                ((StyleSearchContainerFragment) fragment).showKeyBoardDelay();
                                ((StyleSearchContainerFragment) fragment).trackOpen("noti_pin");
                            } else {
                                ((StyleSearchContainerFragment) fragment).scheduleKeyboardClick();
                                ((StyleSearchContainerFragment) fragment).trackOpen("Main");
                            }
                        }
                    }
                    if (tabId == R.id.mine_content) {
                        Fragment fragment = fm.findFragmentById(tabId);
                        // The mine tab uses the always-hidden keyboard mode, and its onResume is
                        // called directly on every switch to it.
                        if (fragment instanceof MineFragment) {
                            setSoftInputAdjust(false);
                            ((MineFragment) fragment).onResume();
                        }
                    } else {
                        StatusBarUtils.setLightStatusBarM(getWindow(), true);
                        setSoftInputAdjust(true);
                    }
                    StatusBarUtils.setLightStatusBarM(getWindow(), true);
                    if (tabId != R.id.mine_content) {
                        setSoftInputAdjust(true);
                    }
                    // The index is recorded before the transaction commits, so a second request
                    // for the same tab that follows right away takes the reselect branch.
                    currentTabIndex = tabIndex;
                    EventLogger.logEvent(StyleActivity.this, "Main", tabName(tabId), "Click");
                    // The indicator is driven by the same index as tabIds, which is why the two
                    // orders must match.
                    pagerIndicator.setCurrentItem(tabIndex);
                    onTabSelected(tabId);
                    // Each tab's container view is faded in when chosen and made INVISIBLE
                    // otherwise, so hidden containers keep their layout space. The matching
                    // fragments are shown or hidden within the same transaction.
                    for (int id : tabIds) {
                        boolean isCurrentVisibleFragment = tabId == id;
                        View view = findViewById(id);
                        if (isCurrentVisibleFragment) {
                            ViewAnimator.fadeIn(view, null);
                        } else {
                            view.setVisibility(View.INVISIBLE);
                        }
                        Fragment fragment = fm.findFragmentById(id);
                        if (fragment != null) {
                            if (isCurrentVisibleFragment) {
                                currentFragment = fragment;
                                ft.show(fragment);
                                // Lifting the cap to RESUMED is what finally resumes a tab
                                // fragment that setupPagerTabs limited to STARTED.
                                ft.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
                                if (fragment instanceof StringCallback) {
                                    StringCallback cb = (StringCallback) fragment;
                                    cb.onResult(whereFrom);
                                }
                            } else {
                                ft.hide(fragment);
                            }
                        }
                    }
                    // The commit is asynchronous and tolerates running after state has been saved.
                    // Exceptions from any step above are logged and leave earlier changes, such as
                    // currentTabIndex, in place.
                    ft.commitAllowingStateLoss();
                } catch (Exception e) {
                    Logger.error("MainActivity", e);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Once set to true, onResume no longer asks the notification requester to show its alert.
     */
    public void setPermissionChecked(boolean permissionChecked) {
        this.permissionChecked = permissionChecked;
    }
}
