/*
 * Hosts a tab strip and a ViewPager over four sticker list fragments, built in a fixed order by
 * createTabs. onViewCreated calls initViews, which builds the tabs and wires the adapter and
 * listeners. It then adjusts the tab margins and selects the starting tab from the optional
 * config. Each page change marks exactly the selected child as checked and logs an analytics
 * event. Callers can pick a tab, and optionally a sub tab, by tag string through onResult.
 * Activity results are forwarded to every child fragment.
 */
package sticker.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.main.style.StyleMainRecommend;

import app.analytics.EventLogger;
import app.feedback.BaseFragment;
import app.context.ReflectUtils;
import event.AppEvent;
import event.EventBus;
import logging.Logger;
import pager.PackPagerAdapter;
import app.sticker.feed.SelectableListItem;
import task.UiTask;
import app.ui.extensions.FragmentExtensionKt;
import app.util2.CollectionUtils;
import app.util2.StringUtils;
import app.util2.ViewUtils;
import app.viewmodel.StringCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;

public class StyleStickerMixFragment extends SelectableListItem implements StringCallback {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private PackPagerAdapter pagerAdapter;
    /**
     * Insertion order defines page indices: 0 recommend, 1 new, 2 daily top, 3 trending.
     * getInitialTabIndex and onResult rely on these positions.
     */
    protected final List<BaseFragment> tabFragments = new LinkedList<>();
    /**
     * Only read in initViews, so setConfig must be called before the view is created to affect the
     * starting tab.
     */
    @Nullable
    private StyleMainRecommend.Config config;

    private void initViews(View view) {
        viewPager = view.findViewById(R.id.sticker_pager_view);
        tabLayout = view.findViewById(R.id.view_pager_tab);
        // Cleared first so that recreating the view does not append a second set of tabs.
        tabFragments.clear();
        createTabs();
        pagerAdapter = new PackPagerAdapter(getChildFragmentManager(), tabFragments);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateFragmentsVisibility(position);
                // Analytics failures, such as a null tab tag, are swallowed so they never
                // interrupt paging.
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("portal", tabFragments.get(position).getTabTag());
                    EventLogger.logWithParams(getContext(), "StickerList", params, "Tab");
                } catch (Exception ignored) {
                }
            }
        });

        // Keeps every page alive; with four tabs the limit is 3.
        viewPager.setOffscreenPageLimit(tabFragments.size() - 1);
        viewPager.setAdapter(pagerAdapter);
        // Builds the tab views from the adapter's titles, which must exist before applyTabMargins
        // walks them.
        tabLayout.setupWithViewPager(viewPager);
        initTabListener();
        applyTabMargins();
        // Selecting a tab clears its badge. Tapping the already selected tab posts an AppEvent
        // with code 101 and "top".
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getBadge() != null) {
                    tab.removeBadge();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                EventBus.getInstance().post(new AppEvent(101, "top"));
            }
        });
        selectTab(getInitialTabIndex());
    }

    /**
     * Keys are checked in this order and the first match wins: "new" gives 1, "recommend" gives 0,
     * "hd" gives 2 (the daily-top list), and anything else or a null config gives 0.
     */
    private int getInitialTabIndex() {
        if (config == null) {
            return 0;
        }
        if (config.isSelectKey("new")) {
            return 1;
        }
        if (config.isSelectKey("recommend")) {
            return 0;
        }

        if (config.isSelectKey("hd")) {
            return 2;
        }

        return 0;
    }

    /**
     * Out-of-range indices are ignored silently. The switch itself waits until the fragment is
     * resumed and jumps without animation.
     */
    private void selectTab(final int index) {
        if (pagerAdapter == null || viewPager == null) {
            return;
        }

        if (index < 0 || index >= pagerAdapter.getCount()) {
            return;
        }

        FragmentExtensionKt.runWhenResumed(this, () -> {
            viewPager.setCurrentItem(index, false);
            return Unit.INSTANCE;
        });
    }

    /**
     * Each child that is a SelectableListItem gets setChecked(true) only at selectedPosition and
     * false everywhere else; any exception is swallowed.
     */
    private void updateFragmentsVisibility(int selectedPosition) {
        if (CollectionUtils.isNullOrEmpty(tabFragments)) {
            return;
        }

        try {
            for (int i = 0; i < tabFragments.size(); i++) {
                if (tabFragments.get(i) instanceof SelectableListItem) {
                    ((SelectableListItem) tabFragments.get(i)).setChecked(i == selectedPosition);
                }
            }
        } catch (Exception ignore) {
        }
    }

    // The tab strip is a private field of TabLayout, so it is read by reflection.
    private void applyTabMargins() {
        try {
            // If the field is missing or is not a LinearLayout, the method returns and the tabs
            // keep their default margins.
            Object object = ReflectUtils.getFieldValue(tabLayout, "slidingTabIndicator");
            if (!(object instanceof LinearLayout)) {
                return;
            }
            LinearLayout tabStrip = (LinearLayout) object;
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (tabStrip.getChildAt(i) instanceof TabLayout.TabView) {
                    TabLayout.TabView tabView = (TabLayout.TabView) tabStrip.getChildAt(i);
                    if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                        // Each TabView gets the common_6 dimension as both its start and end
                        // margin, and any failure leaves the remaining tabs unchanged.
                        marginLayoutParams.setMarginStart(ViewUtils.getDimensionSize(R.dimen.common_6));
                        marginLayoutParams.setMarginEnd(ViewUtils.getDimensionSize(R.dimen.common_6));
                        tabView.setLayoutParams(marginLayoutParams);
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }


    /**
     * The order of add calls, not of construction, sets the indices. newArrivalFragment is built
     * first but added second. Load types by position are 7, 0, 3, 2.
     */
    protected void createTabs() {
        StickerListFragment newArrivalFragment = new StickerListFragment();
        StickerListFragment recommend = new StickerListFragment();
        recommend.setTitle(getString(R.string.detail_recommend));
        recommend.setTabTag("RECOMMEND");
        recommend.setLoadType(7);
        tabFragments.add(recommend);

        newArrivalFragment.setTitle(getString(R.string.main_pack_online));
        newArrivalFragment.setTabTag("NEW");
        newArrivalFragment.setLoadType(0);
        tabFragments.add(newArrivalFragment);

        StickerListFragment dailyTopFragment = new StickerListFragment();
        dailyTopFragment.setTitle(getString(R.string.main_pack_online_daily_download));
        dailyTopFragment.setTabTag("DAILYTOP");
        dailyTopFragment.setLoadType(3);
        tabFragments.add(dailyTopFragment);

        StickerListFragment trendingFragment = new StickerListFragment();
        trendingFragment.setTitle(getString(R.string.main_pack_online_download));
        trendingFragment.setTabTag("TRENDING");
        trendingFragment.setLoadType(2);
        tabFragments.add(trendingFragment);
    }


    // Accepts "tab" or "tab,subTab"; the sub tab is passed on to the matching child.
    @Override
    public void onResult(String subTab) {
        try {
            Logger.debug("StyleStickerMix", "onSelectTab: " + subTab);
            // Lowercasing makes the match case-insensitive against the lowercased tags; a null
            // argument throws here and is swallowed, so nothing changes.
            subTab = subTab.toLowerCase();

            if (!StringUtils.containsAny(subTab, ",")) {
                // With no matching tag the selection falls back to index 0; for example "Trending"
                // selects 3 and "foo" selects 0.
                int select = 0;
                for (int i = 0; i < tabFragments.size(); i++) {
                    if (StringUtils.equalsString(tabFragments.get(i).getTabTag().toLowerCase(), subTab)) {
                        select = i;
                        break;
                    }
                }
                selectTab(select);
                return;
            }

            String[] sub = subTab.split(",");
            // Only exactly two parts with a non-empty second part are handled. "new,hd" selects
            // index 1 and passes "hd" on. "new," splits to one part and "a,b,c" to three, so both
            // do nothing.
            if (sub.length == 2 && !StringUtils.isEmpty(sub[1])) {
                Logger.debug("StyleStickerMix", "on select tab sub tab = " + sub[1]);
                int select = 0;
                StringCallback callback = null;
                for (int i = 0; i < tabFragments.size(); i++) {
                    if (StringUtils.equalsString(tabFragments.get(i).getTabTag().toLowerCase(), sub[0])) {
                        select = i;
                        if (tabFragments.get(i) instanceof StringCallback) {
                            callback = (StringCallback) tabFragments.get(i);
                        }
                        break;
                    }
                }
                selectTab(select);
                // The sub tab is handed over right away, even though the page switch itself may
                // still be waiting for the resumed state.
                if (callback != null) {
                    callback.onResult(sub[1]);
                }

            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child fragment receives the result, so the nested lists see results started on
        // their behalf.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void setChecked(final boolean value) {
        // Posted to the UI thread. Unchecking does nothing here, and checking re-propagates only
        // once the tab strip exists.
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                if (value && tabLayout != null) {
                    updateFragmentsVisibility(tabLayout.getSelectedTabPosition());
                }
            }
        }, 0L, 0L);
    }


    public void setConfig(StyleMainRecommend.Config config) {
        this.config = config;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_style_sticker_mix, container, false);
    }


    /**
     * Called from initViews after setupWithViewPager; the registered listener's callbacks are all
     * empty, and the method is protected so a subclass can override it.
     */
    protected void initTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


}
