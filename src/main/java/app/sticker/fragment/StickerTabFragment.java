/*
 * Hosts a ViewPager of sticker list pages for the tag given in the fragment arguments, plus one ad
 * slot. initViews builds a single StickerListFragment for that tag, wraps it in a PackPagerAdapter
 * and selects page 0. Page changes update the checked state of pages implementing
 * SelectableListItem and log the page name. An ad listener registered in onActivityCreated and
 * unregistered in onDestroy receives ads for position stb1. showAd renders each one on the UI
 * thread into a container chosen from config.
 */
package app.sticker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;

import ads.AdInfo;
import ads.AdWrapper;

import app.analytics.EventLogger;
import app.config.AppConfig;
import app.sticker.feed.SelectableListItem;
import app.util2.CollectionUtils;
import app.util2.LocaleUtils;
import app.util2.ViewUtils;

import admanager.AdManager;

import adconfig.AdConfig;
import adhelper.AdRenderer;

import pager.PackPagerAdapter;

import task.UiTask;

import adlistener.AdListener;

import app.feedback.BaseFragment;

import java.util.LinkedList;
import java.util.List;

public class StickerTabFragment extends BaseFragment {
    private ViewPager pager;
    private final List<BaseFragment> fragments = new LinkedList<>();
    private PackPagerAdapter pagerAdapter;
    private ViewGroup adContainer;
    private AdWrapper currentAd;
    /**
     * Set once in onCreate from the locale: a Japan locale uses the native ad layout, any other
     * the banner layout.
     */
    private boolean nativeAd;
    /**
     * Lets a showAd task already queued when the fragment is destroyed release its ad instead of
     * rendering it.
     */
    private boolean destroyed;

    private void initViews(View view) {
        pager = view.findViewById(R.id.sticker_pager_view);
        Bundle argument = getArguments();
        // Without arguments no page is built, and pagerAdapter and adContainer stay null; showAd
        // then returns at its null check.
        if (argument == null) {
            return;
        }
        // A missing "tag" yields "", with which the list page never loads anything.
        String tag = argument.getString("tag", "");

        StickerListFragment fragment = new StickerListFragment();
        fragment.setTitle(getString(R.string.main_pack_online));
        fragment.setBadge("New");
        fragment.setTag(tag);
        fragment.setPage(1);
        fragments.add(fragment);

        pagerAdapter = new PackPagerAdapter(getChildFragmentManager(), fragments);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyPageSelected(position);
                // The log call is guarded so a failing page lookup or name cannot interrupt page
                // selection; any exception is dropped.
                try {
                    EventLogger.logEvent(getContext(), "STag",
                            fragments.get(position).getPageName(), "Tab");
                } catch (Exception e) {
                }
            }
        });


        // With one page this passes 0, and ViewPager raises values below 1 to 1.
        pager.setOffscreenPageLimit(fragments.size() - 1);
        pager.setAdapter(pagerAdapter);
        // Called after setAdapter because selectPage checks pagerAdapter.getCount() and
        // setCurrentItem needs an attached adapter.
        selectPage(0);

        // An stb1 position of 0 uses adView; any other value uses adView1.
        adContainer = view.findViewById(AppConfig.getInstance().getAdStb1Pos() == 0L ? R.id.adView : R.id.adView1);
    }

    private void selectPage(int index) {
        if (index < 0 || index >= pagerAdapter.getCount()) {
            return;
        }
        pager.setCurrentItem(index, false);
        notifyPageSelected(index);
    }

    /**
     * Marks only the page at position as checked and unchecks the rest.
     */
    private void notifyPageSelected(int position) {
        if (CollectionUtils.isNullOrEmpty(fragments)) {
            return;
        }
        try {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof SelectableListItem) {
                    ((SelectableListItem) fragments.get(i)).setChecked(i == position);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerAdListener();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAd = LocaleUtils.isJapanLocale();
    }



    @Override
    public void onDestroy() {
        // Set before anything is released, so an ad delivered from now on is released in showAd
        // rather than shown.
        destroyed = true;
        AdRenderer.release(currentAd);
        super.onDestroy();
        AdManager.getInstance().unregisterListener(adListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    private void showAd(AdWrapper wrapper) {
        ThreadUtils.postUi(new UiTask() {
            @Override
            public void execute() {
                if (destroyed) {
                    AdRenderer.release(wrapper);
                    return;
                }
                // An ad arriving while the container is missing or disabled, or the context is
                // invalid, is neither shown nor stored.
                if (adContainer == null || !adContainer.isEnabled() || ViewUtils.isContextInvalid(getContext())) {
                    return;
                }
                // Kept so onDestroy can release the ad currently on screen.
                currentAd = wrapper;
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                int rid = nativeAd ? R.layout.ads_native_content1 : R.layout.ads_banner_content;
                View adView = View.inflate(getContext(), rid, null);
                AdRenderer.render(getContext(), adContainer, adView, wrapper, "stb1");
            }
        }, 0, 0);

    }

    private void registerAdListener() {
        AdInfo adConfig = AdConfig.forPosition("stb1");
        AdManager.getInstance().registerListener(adConfig, adListener);
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded(AdInfo info, AdWrapper wrapper, boolean fromMemoryCache) {
            showAd(wrapper);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tag_mix_sticker, container, false);
    }
}
