/*
 * A screen with two tabs: a local image picker at position 0 and a gallery at position 1. It also
 * has one ad slot configured under "sgb1". onViewCreated builds the tab fragments and links the
 * ViewPager and the TabLayout. onResume registers adListener and starts a load, and a loaded ad
 * reaches showAd, which renders it on the UI thread. onPause unregisters the listener and pauses
 * the slot, and onDestroy releases the last rendered ad. The onCreate locale check decides whether
 * a native or a banner layout is used.
 */
package anim.maker;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import ads.AdInfo;
import ads.AdWrapper;
import adconfig.AdConfig;
import adhelper.AdRenderer;
import aderror.AdError2;
import adlistener.AdListener;
import admanager.AdManager;
import ik.ViewVisibilityUtil;
import app.analytics.EventLogger;
import app.ads.LocalStickerHelper;
import app.gallery.GalleryContentFragment;
import app.picker.ImagePickerFragment;
import app.sticker.feed.SelectableListItem;
import app.util2.CollectionUtils;
import app.util2.LocaleUtils;
import app.util2.StringUtils;
import app.viewmodel.StringCallback;
import core.AppContext;
import app.feedback.BaseFragment;
import logging.Logger;
import pager.PackPagerAdapter;
import task.UiTask;

import com.google.android.material.tabs.TabLayout;
import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;

import java.util.ArrayList;
import java.util.List;

public class StickerGalleryFragment extends BaseFragment implements StringCallback {

    private final String logTag = "StickerGalleryFragment";
    /**
     * Holds the most recently rendered ad so onDestroy can release it. It stays null if no ad ever
     * loaded.
     */
    private AdWrapper currentAd;
    private ViewGroup adContainer;
    private ImageView adBadge;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The list order is the pager order: index 0 is the picker and index 1 is the gallery.
     * notifyTabSelected and selectGalleryTab rely on this.
     */
    private final List<BaseFragment> tabFragments = new ArrayList<>();
    /**
     * Fixed once in onCreate. It selects the native layout when true and the banner layout
     * otherwise.
     */
    private boolean nativeAdEnabled;
    /**
     * Added to the manager in loadAd on every resume and removed in onPause, so callbacks arrive
     * only while the fragment is resumed.
     */
    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdFailed(AdInfo info, boolean retry, AdError2 error) {
            // Failures flagged with retry are ignored here. Any other failure triggers a new load
            // for the same slot, with 2000L as the second argument where loadAd passes 0L.
            if (retry) {
                return;
            }
            Logger.d(logTag, "onAdLoadFailed: " + info.getPid());
            AdManager.getInstance().load(info, 2000L, AdConfig.getLoadParams());
        }


        @Override
        public void onAdShown(AdWrapper ad) {
            // Reports the impression against the slot configuration fetched again by key, not
            // against the ad object received.
            AdManager.getInstance().handleAdShown(AdConfig.getAdInfo("sgb1"));
        }

        @Override
        public void onAdLoaded(AdInfo info, AdWrapper ad, boolean fromLoading) {
            // A loaded ad goes straight to showAd, whatever fromLoading says.
            showAd(ad);
        }
    };

    private void initViews(View rootView) {
        adContainer = rootView.findViewById(R.id.adView);
        adBadge = rootView.findViewById(R.id.ad_badge);
        viewPager = rootView.findViewById(R.id.view_pager);
        tabLayout = rootView.findViewById(R.id.tab_layout);


        // The picker's add callback jumps to the gallery tab at index 1.
        ImagePickerFragment picturePickerFragment = ImagePickerFragment.newInstance(ImagePickerFragment.DEFAULT_PATH);
        picturePickerFragment.setTitle("Library");
        picturePickerFragment.setTitle("Library");
        picturePickerFragment.setOnAddListener(this::selectGalleryTab);
        this.tabFragments.add(picturePickerFragment);

        BaseFragment galleryFragment = new GalleryContentFragment();
        galleryFragment.setTitle("Gallery");
        galleryFragment.setTitle("Gallery");
        this.tabFragments.add(galleryFragment);
        // With two tabs this gives a limit of 1, so the pager keeps both pages alive and neither
        // is recreated when switching.
        viewPager.setOffscreenPageLimit(tabFragments.size() - 1);
        viewPager.setAdapter(new PackPagerAdapter(getChildFragmentManager(), this.tabFragments));

        // Swiping pages, as well as tapping tabs, updates the checked state of the tab fragments.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyTabSelected(position);
            }
        });

        // Selecting a tab bolds its label, moves the pager without animation and logs the tab
        // index. Unselecting only restores normal weight.
        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                applyTabStyle(tab, Typeface.BOLD);
                viewPager.setCurrentItem(tab.getPosition(), false);
                EventLogger.logEvent(AppContext.get(), "StickerGallery", "Tab", "select", String.valueOf(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                applyTabStyle(tab, Typeface.NORMAL);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };

        // setupWithViewPager installs its own listener; re-register ours afterwards
        tabLayout.addOnTabSelectedListener(tabListener);
        tabLayout.setupWithViewPager(viewPager);
        // Clearing removes both the registration added just above and the one setupWithViewPager
        // installed, so after the next line tabListener is the only tab listener driving the
        // pager.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(tabListener);

        // The flag is read before page 0 is selected. It is only used to decide whether the
        // new-sticker marks are cleared, and that happens on every view creation that finds any.
        boolean hasNewStick = LocalStickerHelper.hasNewStickers();
        this.viewPager.setCurrentItem(0, false);

        if (hasNewStick) {
            LocalStickerHelper.clearNewStickerMarks();
        }
    }

    /**
     * Prepares the slot, registers the listener and only then loads, so a load that finishes at
     * once still reaches showAd.
     */
    private void loadAd() {
        AdInfo adInfo = AdConfig.getAdInfo("sgb1");
        AdManager.getInstance().prepare(adInfo);
        AdManager.getInstance().addListener(adInfo, this.adListener);
        AdManager.getInstance().load(adInfo, 0L, AdConfig.getLoadParams());
    }

    /**
     * Checks only the tab fragment at position and unchecks every other one that implements
     * SelectableListItem. For example, position 1 checks the gallery and unchecks the picker. An
     * exception from a tab is logged and ignored.
     */
    private void notifyTabSelected(int position) {
        if (CollectionUtils.isNullOrEmpty(tabFragments)) {
            return;
        }
        try {
            for (int i = 0; i < this.tabFragments.size(); i++) {
                if (this.tabFragments.get(i) instanceof SelectableListItem) {
                    ((SelectableListItem) this.tabFragments.get(i)).setChecked(i == position);
                }
            }
        } catch (Exception e) {
            Logger.e(logTag, "notifyTabSelected: ", e);
        }
    }

    /**
     * Rebuilds the label as a SpannableString with one StyleSpan covering the whole text. Tabs
     * with null or empty text are left as they are.
     */
    private void applyTabStyle(TabLayout.Tab tab, int style) {
        if (StringUtils.isNullOrEmpty(tab.getText())) {
            return;
        }
        String tabName = tab.getText().toString();
        SpannableString itemField = new SpannableString(tabName);
        StyleSpan spanItalic = new StyleSpan(style);
        itemField.setSpan(spanItalic, 0, tabName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tab.setText(itemField);
    }

    /**
     * Only the "template" value is handled. Any other string is ignored.
     */
    @Override
    public void onResult(String page) {
        if (StringUtils.equalsString(page, "template")) {
            this.viewPager.setCurrentItem(2);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.nativeAdEnabled = LocaleUtils.isJapanLocale();
    }

    @Override
    public void onDestroy() {
        // The ad is released and the container cleared before super.onDestroy.
        AdRenderer.release(currentAd);
        ViewVisibilityUtil.clear(adContainer);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is removed before the slot is paused, so no ad callback reaches this
        // fragment while it is off screen.
        AdManager.getInstance().removeListener(adListener);
        AdManager.getInstance().pause(AdConfig.getAdInfo("sgb1"));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAd();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews(view);
    }

    /**
     * The rendering is posted through ThreadUtils so the view work runs on the UI thread,
     * whichever thread delivered the callback.
     */
    private void showAd(AdWrapper ad) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                // Skips rendering if the container is disabled or the fragment is detached. The
                // second check also keeps requireContext from throwing.
                if (!adContainer.isEnabled() || !isAdded()) {
                    return;
                }
                // Stored before rendering so onDestroy can release it.
                currentAd = ad;
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                adBadge.setVisibility(View.VISIBLE);
                // Native layout when the locale flag is set, banner layout otherwise. Both are
                // rendered into the same container under the "sgb1" key.
                int adViewId = nativeAdEnabled ? R.layout.ads_native_content1 : R.layout.ads_banner_content;
                View adView = View.inflate(requireContext(), adViewId, null);
                AdRenderer.render(requireContext(), adContainer, adView, ad, "sgb1");
            }
        }, 0L, 0L);
    }

    /**
     * Index 1 is the gallery tab, given the order in which initViews fills tabFragments.
     */
    private void selectGalleryTab() {
        this.viewPager.setCurrentItem(1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anim_select, container, false);
    }

}
