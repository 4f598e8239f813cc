/*
 * Shows a row of sticker-related tabs over a ViewPager and lets other code choose which tab is
 * shown. initTabs builds the ordered tabFragments list from config flags and server tab tags,
 * gives it to PackPagerAdapter, and links the TabLayout to the pager. Tab position i always
 * matches tabFragments index i, and notifyTabSelected, updateTabCustomViews, indexOfPage, onResult
 * and the tab listener all rely on that. Tab jumps, whether from the recommend config or from
 * onResult strings such as "page" or "page,sub", wait until the fragment is resumed. onResume
 * refreshes the WA badge and the notification tip bar, and onDestroy disposes the event bus
 * subscriptions.
 */
package com.bratelio.sticker.moudle.main.style;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.tabs.TabLayout;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.main.StyleActivity;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.notification.NotiActivity;
import com.bratelio.sticker.moudle.stickers.TabTag;

import adconfig.AdConfig;
import admanager.AdManager;
import app.analytics.EventLogger;
import app.click.PgcArtistListFragment;
import app.feedback.BaseFragment;
import app.ui.bookmark.OnlineBookmarkFragment;
import app.viewmodel.StringCallback;
import app.config.ConfigLoader;
import event.AppEvent;
import event.EventBus;
import event.EventListener;
import app.ui.extensions.FragmentExtensionKt;
import app.ui.extensions.PageAnalyticsKt;
import app.sticker.feed.SelectableListItem;
import logging.Logger;
import rx.disposable.CompositeDisposable;
import rx.disposable.Disposable;
import app.maintab.BottomTabManager;
import app.alnozo.OnlinePackListFragment;
import pager.PackPagerAdapter;
import app.ads.PermissionHelper;
import sticker.adapter.StickerListFragment;
import sticker.adapter.StyleStickerMixFragment;
import app.store.Prefs;
import app.template.TemplateFragment;
import app.util2.CollectionUtils;
import app.util2.StringUtils;
import app.util2.ViewUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;

/**
 * As a StringCallback, onResult takes tab selection requests in the form "page" or "page,subKey".
 */
public class PackListFragment extends BaseFragment implements StringCallback {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private PackPagerAdapter pagerAdapter;
    /**
     * Server tab tags listed here are skipped in initTabs, so they never get their own
     * StickerListFragment tab.
     */
    private static final List<String> newTabTags = Arrays.asList(
            "sticker_tab_new",
            "sticker_tab_foryou",
            "sticker_tab_trending",
            "sticker_tab_dailytop");
    private View notifTipBar;
    private final String tabKey = "new_tab_the_show";
    /**
     * Filled only by initTabs; index i is the page at pager and tab position i.
     */
    private final List<BaseFragment> tabFragments = new LinkedList<>();
    /**
     * Holds the event bus disposable added in onSubscribe. releaseSubscriptions disposes it and
     * then sets this field to null.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Loaded once in the constructor; it picks the first tab shown and may pass a child config to
     * the Sticker tab.
     */
    private StyleMainRecommend.Config recommendConfig;

    public PackListFragment() {
        recommendConfig = StyleMainRecommend.loadConfig();
    }
    /**
     * Created lazily on the first WA badge update and reused after that; each update detaches it
     * and may attach it again.
     */
    private BadgeDrawable waBadge = null;

    /**
     * Marks only the fragment at pos as checked and every other SelectableListItem as unchecked;
     * fragments that are not SelectableListItem are skipped. Any exception is logged, not thrown.
     */
    private void notifyTabSelected(final int pos) {
        Logger.debug("PackListFragment", "notifyTabSelected: Tab " + pos);
        if (CollectionUtils.isEmpty(tabFragments)) {
            return;
        }

        try {
            for (int i = 0; i < tabFragments.size(); i++) {
                if (tabFragments.get(i) instanceof SelectableListItem) {
                    ((SelectableListItem) tabFragments.get(i)).setChecked(i == pos);
                }
            }
        } catch (Exception e) {
            Logger.e("PackListFragment", "notifyTabSelected: ", e);
        }
    }

    /**
     * Acts on the first tab with this tag that has a custom view and stops there. Only tabs given
     * a custom layout in updateTabCustomViews carry a tag, so other tabs never match.
     */
    private void setTabBadgeVisible(String tag, boolean visible) {
        if (tabLayout == null) {
            return;
        }

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null || !StringUtils.equalsObjects(tab.getTag(), tag)) {
                continue;
            }

            if (tab.getCustomView() != null) {
                View red = tab.getCustomView().findViewById(R.id.red_point);
                if (red != null) {
                    red.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
                break;
            }
        }
    }

    /**
     * Shows the badge on the WA tab only while the "tab_sticker_wa_selected" pref is false. The
     * pref defaults to true, and selecting the WA tab writes true, which hides the badge on the
     * next update.
     */
    private void updateWaBadge() {
        if (tabLayout == null) {
            return;
        }

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null || !StringUtils.equalsObjects(tab.getTag(), "WA"))
                continue;

            if (tab.getCustomView() != null) {
                View red = tab.getCustomView().findViewById(R.id.red_point);
                if (red != null) {
                    boolean isWaSelected = Prefs.getInstance().getBoolean("tab_sticker_wa_selected", true);
                    FrameLayout container = tab.getCustomView().findViewById(com.appsflyer.R.id.container);

                    if (waBadge == null) {
                        waBadge = BadgeDrawable.create(requireContext());
                        waBadge.setBackgroundColor(Color.parseColor("#FFFF6464"));
                        waBadge.setVisible(true);
                    }
                    // Detaching before attaching keeps at most one copy of the badge on the red
                    // point, even though this runs on every onResume.
                    BadgeUtils.detachBadgeDrawable(waBadge, red);
                    if (!isWaSelected) {
                        BadgeUtils.attachBadgeDrawable(waBadge, red, container);
                    }
                }
                break;
            }
        }
    }

    /**
     * Must run after tabLayout.setupWithViewPager has created one tab per page, because tab i is
     * paired with tabFragments.get(i). Tabs whose page name matches one of the three names get a
     * custom layout, an empty text and a tag that the badge methods search for.
     */
    private void updateTabCustomViews() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            BaseFragment fragment = tabFragments.get(i);
            if (tab == null || fragment == null)
                continue;

            if (StringUtils.equalsString(fragment.getPageName(), "sdcard")) {
                tab.setText("");
                tab.setTag("WA");
                tab.setCustomView(R.layout.style_tab_sticker_wa);
            }

            if (StringUtils.equalsString(fragment.getPageName(), "Artist")) {
                tab.setText("");
                tab.setTag("Artist");
                tab.setCustomView(R.layout.style_tab_sticker_artist);
            }

            if (StringUtils.equalsString(fragment.getPageName(), "from_artist")) {
                tab.setText("");
                tab.setTag("from_artist");
                tab.setCustomView(R.layout.style_tab_from_artist);
            }
        }
    }

    /**
     * Can be called more than once: after the first call the field is null and later calls return
     * at once.
     */
    private void releaseSubscriptions() {
        if (subscriptions == null) {
            return;
        }

        if (!subscriptions.isDisposed()) {
            subscriptions.clear();
            subscriptions.dispose();
        }
        subscriptions = null;
    }

    /**
     * The bar is visible only when system notifications are off and the user has not closed it.
     * Below API 24 notifications are treated as enabled, so the bar stays hidden there.
     */
    private void updateNotifTipBar() {
        if (notifTipBar == null) {
            return;
        }

        boolean systemNotifEnable = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager manager = (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            systemNotifEnable = manager.areNotificationsEnabled();
        }

        boolean reviewClosed = Prefs.getInstance().getFlag("notif_tipbar_closed");

        // For example, notifications off and "notif_tipbar_closed" unset gives VISIBLE;
        // notifications on, or the flag set, gives GONE.
        int visibility = systemNotifEnable || reviewClosed ? View.GONE : View.VISIBLE;

        if (visibility == View.VISIBLE) {
            notifTipBar.setVisibility(View.VISIBLE);
        } else {
            notifTipBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the position of the matching tab as built by initTabs; unknown keys or missing tabs
     * fall back to the first tab.
     */
    private int getSelectedTabIndex() {
        if (recommendConfig.isSelectKey("for_you")) {
            return 0;
        } else if (recommendConfig.isSelectKey("sticker")) {
            // Sticker sits at index 1, or at index 2 when the avatar template tab is enabled
            // before it.
            return indexOfPage("Sticker");
        } else if (recommendConfig.isSelectKey("from")) {
            return indexOfPage("collections");
        } else {
            return 0;
        }
    }

    /**
     * Returns the first tab whose page name matches. A miss also returns 0, so callers cannot tell
     * a miss from the first tab.
     */
    private int indexOfPage(String pageName) {
        for (int i = 0; i < tabFragments.size(); i++) {
            if (StringUtils.equalsString(tabFragments.get(i).getPageName(), pageName)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Builds tabs in this order: Pack, optional AvatarTemplate, Sticker, optional Artist, optional
     * collections, then one tag tab per remaining server tag. For example, with all three flags on
     * and two extra tags, there are seven tabs and Sticker is at index 2.
     */
    private void initTabs() {
        OnlinePackListFragment newFragment = new OnlinePackListFragment();
        newFragment.setPageName("Pack");
        newFragment.setTitle(getString(R.string.main_sticker_mix));
        tabFragments.add(newFragment);

        if (ConfigLoader.getInstance().isAvatarTemplateEnabled()) {
            TemplateFragment templateFragment = new TemplateFragment();
            templateFragment.setPageName("AvatarTemplate");
            templateFragment.setTitle(getString(R.string.avatar));
            tabFragments.add(templateFragment);
        }

        StyleStickerMixFragment styleStickerMixFragment = new StyleStickerMixFragment();
        styleStickerMixFragment.setTitle(getString(R.string.main_stickers));
        styleStickerMixFragment.setPageName("Sticker");
        // The Sticker tab gets the recommend child config only when the recommend key selects
        // "sticker".
        if (recommendConfig.isSelectKey("sticker")) {
            styleStickerMixFragment.setConfig(recommendConfig.getChild());
        }
        tabFragments.add(styleStickerMixFragment);

        boolean hasArtistTab = false;
        if (ConfigLoader.getInstance().isArtistEnabled()) {
            PgcArtistListFragment pgcArtiFragment = new PgcArtistListFragment();
            pgcArtiFragment.setTitle(getString(R.string.artist));
            pgcArtiFragment.setPageName("Artist");
            tabFragments.add(pgcArtiFragment);
            hasArtistTab = true;
        }

        if (ConfigLoader.getInstance().isCollectionsEnabled()) {
            BaseFragment fromPinterestFragment = new OnlineBookmarkFragment();
            fromPinterestFragment.setPageName("collections");
            fromPinterestFragment.setTitle(getString(R.string.main_collections));
            tabFragments.add(fromPinterestFragment);
        }

        for (TabTag t : ConfigLoader.getInstance().getTabTags()) {
            if (newTabTags.contains(t.getTag())) {
                continue;
            }
            StickerListFragment stickerListFragment = new StickerListFragment();
            stickerListFragment.setTitle(t.getTitle());
            stickerListFragment.setPageName("tag");
            // Each tag tab is a StickerListFragment with load type 4, bound to its TabTag.
            stickerListFragment.setLoadType(4);
            stickerListFragment.setTabTag(t);
            tabFragments.add(stickerListFragment);
        }

        pagerAdapter = new PackPagerAdapter(getChildFragmentManager(), tabFragments);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyTabSelected(position);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so no page is destroyed when the user swipes
        // between tabs.
        viewPager.setOffscreenPageLimit(tabFragments.size());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getBadge() != null) {
                    tab.removeBadge();
                }

                // Tabs whose text is null skip the WA, Artist and analytics handling below.
                if (tab.getText() == null) {
                    return;
                }

                if (StringUtils.equalsObjects(tab.getTag(), "WA")) {
                    Prefs.getInstance().put("tab_sticker_wa_selected", true);
                    updateWaBadge();
                }

                if (tab.getTag() == "Artist") {
                    PageAnalyticsKt.logPageActions("Packs", "Artist", "Tab", "click");
                    setTabBadgeVisible("Artist", false);
                }

                // Looks up the fragment by the selected position, which relies on tabs and
                // tabFragments keeping the same order.
                BaseFragment fragment = tabFragments.get(tabLayout.getSelectedTabPosition());
                if (fragment != null && !StringUtils.isEmpty(fragment.getPageName())) {
                    EventLogger.logEvent(getContext(), "Packs", fragment.getPageName(), "Tab");
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab broadcasts event type 101 with "top" to event bus
                // subscribers.
                EventBus.getInstance().post(new AppEvent(101, "top"));
            }
        });
        // Custom views need the tabs that setupWithViewPager created just above.
        updateTabCustomViews();

        jumpToTab(getSelectedTabIndex());
        // The Artist red point is shown once the tabs are built, and selecting the Artist tab
        // clears it.
        if (hasArtistTab) {
            setTabBadgeVisible("Artist", true);
        }
    }

    private void bindNotifTipBar(View root) {
        notifTipBar = root.findViewById(R.id.notif_tip_bar);
        notifTipBar.setOnClickListener(this::onNotifTipBarClick);
    }

    private void initViews(View root) {
        viewPager = root.findViewById(R.id.pack_pager_view);
        tabLayout = root.findViewById(R.id.view_pager_tab);
        // The ngallery button opens the gallery editor through onMakerClick.
        root.findViewById(R.id.ngallery).setOnClickListener(this::onMakerClick);

        if (BottomTabManager.INSTANCE.isMakerTab()) {
            // INVISIBLE hides the container but keeps its layout space.
            root.findViewById(R.id.ngallery_container).setVisibility(View.INVISIBLE);
        }

        bindNotifTipBar(root);
        // initTabs needs viewPager and tabLayout, which are assigned above.
        initTabs();
        initPagerTabs(root);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_style, container, false);
    }

    /**
     * Out-of-range positions are ignored. Valid ones are applied through runWhenResumed, so a jump
     * requested before the fragment is resumed waits until it is.
     */
    private void jumpToTab(int position) {
        Logger.debug("PackListFragment", "jumpToTab: " + position);
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }
        FragmentExtensionKt.runWhenResumed(this, () -> jumpToTabInternal(position));
    }

    private void onNotifTipBarClick(View view) {
        PermissionHelper.openNotificationSettings(getContext());
        EventLogger.logEvent(getContext(), "Noti", "TipBar", "Click");
    }

    private void onHeaderNotiClick(View view) {
        if (ViewUtils.isFastClick(view)) {
            return;
        }

        EventLogger.logEvent(getContext(), "Home", "NotiPacks", "Click");
        NotiActivity.Launcher.launch(requireContext());
    }

    /**
     * StyleActivity's permission-checked flag is set only for the length of the openGalleryEditor
     * call and cleared right after it.
     */
    private void onMakerClick(View view) {
        FragmentActivity activity = getActivity();
        boolean setPermission = activity instanceof StyleActivity;
        if (setPermission) {
            ((StyleActivity) activity).setPermissionChecked(true);
        }
        EventLogger.logEvent(getContext(), "Home", "Maker", "Click");
        ToolsMakerProcess.create().openGalleryEditor(getChildFragmentManager(), "Home");
        if (setPermission) {
            ((StyleActivity) activity).setPermissionChecked(false);
        }
    }

    /**
     * Returns Unit so it can serve as the Kotlin lambda for runWhenResumed. It does nothing if the
     * view has gone by the time the jump runs, and it switches pages without smooth scrolling.
     */
    private Unit jumpToTabInternal(int tabIndex) {
        if (viewPager == null) {
            return Unit.INSTANCE;
        }

        viewPager.setCurrentItem(tabIndex, false);
        EventLogger.logEvent(getContext(), "Packs", tabFragments.get(tabIndex).getPageName(), "Tab");
        return Unit.INSTANCE;
    }

    /**
     * A value without a comma selects the tab whose lowercased page name equals it, for example
     * "sticker" selects the Sticker tab; no match jumps to tab 0. "collections,abc" jumps to the
     * collections tab and forwards "abc" to it if it is a StringCallback.
     */
    @Override
    public void onResult(String s) {
        if (StringUtils.isEmpty(s)) {
            return;
        }

        try {
            Logger.debug("PackListFragment", "onSelectTab: " + s);
            s = s.toLowerCase();
            int selectTab = 0;
            if (!StringUtils.containsAny(s, ",")) {
                for (int i = 0; i < tabFragments.size(); i++) {
                    if (StringUtils.equalsString(tabFragments.get(i).getPageName().toLowerCase(), s)) {
                        selectTab = i;
                        break;
                    }
                }
                jumpToTab(selectTab);
                return;
            }

            // More than one comma gives more than two parts, and then the request is ignored.
            String[] keys = s.split(",");
            if (keys.length != 2) {
                return;
            }

            s = keys[1];
            if (StringUtils.isEmpty(s)) {
                return;
            }

            Logger.debug("PackListFragment", "on select tab sub tab = " + s);

            StringCallback callback = null;
            for (int i = 0; i < tabFragments.size(); i++) {
                // keys[0] is already lowercase because s was lowercased before the split.
                if (!StringUtils.equalsString(tabFragments.get(i).getPageName().toLowerCase(), keys[0])) {
                    continue;
                }

                selectTab = i;
                if (tabFragments.get(i) instanceof StringCallback) {
                    callback = (StringCallback) tabFragments.get(i);
                }
                break;
            }

            jumpToTab(selectTab);
            if (callback != null) {
                callback.onResult(s);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every child fragment, visible or not, receives the same request code, result code and
        // data.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subscriptions are released in onDestroy, not when the view is destroyed.
        releaseSubscriptions();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The tip bar is recomputed each time this fragment is hidden or shown.
        updateNotifTipBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateWaBadge();
        updateNotifTipBar();
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        initViews(root);
        try {
            // Ad loading errors are swallowed so that they cannot interrupt the view setup above.
            AdManager.getInstance().loadAds(AdConfig.get("pdb1"), AdConfig.get("sdb1"));
        } catch (Throwable ignored) {
        }

        // onSubscribe stores the disposable in subscriptions, and onDestroy disposes it through
        // releaseSubscriptions.
        EventBus.getInstance().toObservable(AppEvent.class).subscribe(new EventListener<AppEvent>() {
            @Override
            public void onNext(AppEvent event) {
                // Event type 400 removes the first PgcArtistListFragment page from the adapter and
                // refreshes the pager. If there is no such page, nothing changes.
                if (event.getType() == 400) {
                    // 移除PGC艺术家列表
                    int iCount = pagerAdapter.getFragments().size();
                    int index = -1;
                    for (int i = 0; i < iCount; i += 1) {
                        Fragment fragment = (Fragment) pagerAdapter.getFragments().get(i);
                        if (fragment instanceof PgcArtistListFragment) {
                            index = i;
                            break;
                        }
                    }

                    if (index == -1) {
                        return;
                    }

                    try {
                        pagerAdapter.getFragments().remove(index);
                        pagerAdapter.notifyDataSetChanged();
                    } catch (Exception pe) {
                        Logger.error("PackListFragment", " remove PgcArti error ", pe);
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                subscriptions.add(disposable);
            }
        });
    }

    private void initPagerTabs(View root) {
        View notiText = root.findViewById(R.id.header_noti);
        notiText.setOnClickListener(this::onHeaderNotiClick);
    }
}
