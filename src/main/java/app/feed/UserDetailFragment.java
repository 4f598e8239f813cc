/*
 * Shows a user's profile page, made of a header, content tabs and a banner ad. onCreate reads the
 * blocked flag, and onViewCreated parses the user from the arguments, binds views and builds the
 * tabs. onResume then either redraws from the parsed user or fetches the user in the background,
 * and starts the ad. Every redraw goes through updateUi, which posts a UserRefresher to the UI
 * thread; that task and its listeners read and write this fragment's package-private fields.
 * onPause detaches the ad listener and releases the ad.
 */
package app.feed;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.calrolin.common.data.BaseDataModel;
import app.util2.ThreadUtils;
import com.calrolin.user.User;
import com.telegramsticker.tgsticker.R;

import pager.PackPagerAdapter;
import app.analytics.EventLogger;
import app.feedback.BaseFragment;
import logging.Logger;
import app.sticker.api.UserApi;
import task.Task;
import task.UiTask;
import app.user.erase.EraseHelper;
import app.util2.LocaleUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import ads.AdInfo;
import ads.AdWrapper;
import aderror.AdError2;
import adconfig.AdConfig;
import adhelper.AdRenderer;
import adlistener.AdListener;
import admanager.AdManager;

import java.util.LinkedList;
import java.util.List;

public class UserDetailFragment extends BaseFragment {

    /**
     * Builds the arguments for a tab fragment: the user id under "user_id" and the list source
     * ("download" or "upload") under "key".
     */
    private Bundle createArgs(String userId, String from) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("key", from);
        return args;
    }

    private FrameLayout adView;
    private View adPlaceholder;
    /**
     * Set in onCreate from the "blocked" argument. When true, setupTabs builds only placeholder
     * tabs.
     */
    private boolean blocked;
    /**
     * Set from LocaleUtils.isJapanLocale(). It selects the native ad layout instead of the banner
     * layout in showBannerAd.
     */
    private boolean nativeAds;
    private TabLayout tabLayout;
    /**
     * True once user holds complete data, either from the "valid" argument or after loadUserRemote
     * succeeds. While true, onResume redraws instead of fetching.
     */
    private boolean valid;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Callbacks for the banner unit. They are registered in loadBannerAd and removed in
     * pauseBannerAd, so they handle nothing after onPause.
     */
    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdImpression(AdWrapper ad) {
            Logger.debug("ZH_AD_LOG", "onAdImpression");

            // Once an ad is shown, the next ad for the same unit is preloaded.
            preloadBannerAd();
        }

        @Override
        public void onAdLoadSucc(AdInfo adInfo, AdWrapper ad, boolean isCache) {
            Logger.debug("ZH_AD_LOG", "onAdLoadSucc" + " : " + adView);

            showBannerAd(adInfo, ad, isCache);
        }

        @Override
        public void onAdLoadFailed(AdInfo adInfo, boolean isNoRetry, AdError2 error) {
            Logger.debug("ZH_AD_LOG", "onAdLoadFailed" + " : " + isNoRetry);

            // Failures marked as no-retry stop here. Other failures load again, passing 2000 where
            // the first load in loadBannerAd passes 0.
            if (isNoRetry) {
                return;
            }

            AdManager.getInstance().loadAd(adInfo, 2000, AdConfig.getAdLoader());
        }
    };
    AppBarLayout appBar;
    /**
     * While true, the first UserRefresher run picks the starting tab from the user's counts.
     * setupTabs clears this flag when the caller named a starting tab.
     */
    boolean autoSelectTab = true;
    ViewPager viewPager;
    /**
     * Supplied from outside through setToolbarBackground. It must be set before onViewCreated,
     * because bindViews measures it; afterwards the app bar offset drives its colour.
     */
    View toolbarBackground;
    View userContainer;

    SimpleDraweeView avatar;
    TextView userName;
    ImageView pgcFlag;
    ViewGroup pgcCustom;
    SimpleDraweeView pgcCustomBg;
    ImageView pgcCustomBgMask;
    ImageView pgcCustomBgMask1;
    TextView desc;
    TextView followText;
    TextView link;
    TextView userStickers;
    TextView userFollowers;
    TextView userFollowing;
    /**
     * Parsed from the "info" argument and replaced by the fetched copy in loadUserRemote. When it
     * is null, UserRefresher closes the activity.
     */
    User user;


    private void readArguments() {
        Bundle args = getArguments();
        // onCreate's requireArguments has already run by this point, so this return is a second
        // guard against missing arguments.
        if (args == null) return;

        String json = args.getString("info");
        user = BaseDataModel.createModel(json, User.class);
        // Without this flag the user counts as incomplete and is fetched in onResume.
        valid = args.getBoolean("valid", false);
    }

    private void setupTabs() {
        // Blocked profiles get two titled placeholder tabs with no arguments, no portal-based
        // selection and no tab logging.
        if (blocked) {
            List<BaseFragment> fragments = new LinkedList<>();

            BaseFragment downloadedFragment = new SimpleFragment();
            downloadedFragment.setPageTitle(getString(R.string.user_download_sticker));

            BaseFragment uploadedFragment = new SimpleFragment();
            uploadedFragment.setPageTitle(getString(R.string.user_public_pack));

            fragments.add(downloadedFragment);
            fragments.add(uploadedFragment);

            PackPagerAdapter adapter = new PackPagerAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            return;
        }

        List<BaseFragment> fragments = new LinkedList<>();
        // An empty id is used when the user failed to parse, so the tab fragments still receive
        // arguments.
        String userId = user == null ? "" : user.getId();

        BaseFragment downloadedFragment = new StickerListFragment();
        downloadedFragment.setArguments(createArgs(userId, "download"));
        downloadedFragment.setPageTitle(getString(R.string.user_download_sticker));


        BaseFragment uploadedFragment = new UserPackListFragment();
        uploadedFragment.setArguments(createArgs(userId, "upload"));
        uploadedFragment.setPageTitle(getString(R.string.user_public_pack));


        BaseFragment collectionFragment = new UserCollectionsFragment(userId);
        collectionFragment.setPageTitle(getString(R.string.main_collections));


        fragments.add(downloadedFragment);
        fragments.add(uploadedFragment);
        fragments.add(collectionFragment);


        PackPagerAdapter adapter = new PackPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);


        // A caller arriving from a sticker or pack page opens that tab, and clearing autoSelectTab
        // stops UserRefresher from choosing a tab by counts.
        Bundle args = requireArguments();
        String portal = args.getString("portal");
        if (TextUtils.equals(portal, "StickerDetail")) {
            viewPager.setCurrentItem(0);
            autoSelectTab = false;
        } else if (TextUtils.equals(portal, "PackDetail")) {
            viewPager.setCurrentItem(1);
            autoSelectTab = false;
        }


        // Logs the selected tab's title as an event on each page change.
        ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) {
                    EventLogger.logEvent(getContext(), "User", StringUtils.toStringSafe(tab.getText()), "Tab");
                }
            }
        };

        viewPager.addOnPageChangeListener(listener);
        // setCurrentItem ran before this listener was attached, so the initial page is reported by
        // hand; posting runs this after the current UI work finishes.
        viewPager.post(() -> dispatchPageSelected(listener));
    }

    private void bindViews(View parent) {
        appBar = parent.findViewById(R.id.app_bar_layout);
        collapsingToolbar = parent.findViewById(R.id.collapsing_toolbar_layout);

        // The collapsing toolbar's minimum height is set to the measured height of
        // toolbarBackground, so the header collapses down to the toolbar's height.
        Pair<Integer, Integer> pair = ViewUtils.measureView(toolbarBackground);
        collapsingToolbar.setMinimumHeight(pair.second);

        userContainer = parent.findViewById(R.id.user_container);
        avatar = parent.findViewById(R.id.avatar);
        userName = parent.findViewById(R.id.user_name);
        pgcFlag = parent.findViewById(R.id.pgc_flag);
        pgcCustom = parent.findViewById(R.id.pgc_custom);
        pgcCustomBg = parent.findViewById(R.id.pgc_custom_bg);
        pgcCustomBgMask = parent.findViewById(R.id.pgc_custom_bg_mask);
        pgcCustomBgMask1 = parent.findViewById(R.id.pgc_custom_bg_mask1);

        viewPager = parent.findViewById(R.id.view_pager);
        tabLayout = parent.findViewById(R.id.view_pager_tab);

        // A user passed in as complete is shown at once; otherwise the container is shown when
        // UserRefresher runs.
        if (valid) {
            userContainer.setVisibility(View.VISIBLE);
        }

        followText = parent.findViewById(R.id.follow_text);
        userStickers = parent.findViewById(R.id.user_stickers);
        userFollowers = parent.findViewById(R.id.user_followers);
        userFollowing = parent.findViewById(R.id.user_following);

        adView = parent.findViewById(R.id.adView);
        adPlaceholder = parent.findViewById(R.id.ad_placeholder);
        link = parent.findViewById(R.id.link);
        desc = parent.findViewById(R.id.desc);
    }

    private void loadBannerAd() {
        Logger.debug("ZH_AD_LOG", "loadBannerAd");

        // The listener is registered before the load starts, so a result from this load reaches
        // it.
        AdInfo adInfo = AdConfig.getAdInfo(getAdUnitId());
        AdManager.getInstance().addListener(adInfo, adListener);
        AdManager.getInstance().loadAd(adInfo, 0, AdConfig.getAdLoader());
    }

    private void pauseBannerAd() {
        Logger.debug("ZH_AD_LOG", "pauseBannerAd");

        // Detaching the listener first stops callbacks from touching views while paused; onResume
        // registers it and loads again.
        AdManager.getInstance().removeListener(adListener);
        AdManager.getInstance().releaseAd(AdConfig.getAdInfo(getAdUnitId()));
    }

    private void preloadBannerAd() {
        Logger.debug("ZH_AD_LOG", "preloadBannerAd");

        AdInfo adInfo = AdConfig.getAdInfo(getAdUnitId());
        AdManager.getInstance().preloadAd(adInfo);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAds = LocaleUtils.isJapanLocale();
        blocked = requireArguments().getBoolean("blocked", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the activity's loading indicator, which loadUserRemote shows and UserRefresher
        // dismisses.
        EraseHelper.release(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseBannerAd();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Complete data is redrawn on every resume, which refreshes the follow state and counts.
        if (valid) {
            updateUi();
        } else {
            loadUserRemote();
        }

        loadBannerAd();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        bindViews(view);
        setupTabs();
    }

    private String getAdUnitId() {
        // The same unit id is used to load, pause, preload and render the ad.
        return "udb1";
    }

    /**
     * Calls the listener directly with whichever page is current.
     */
    private void dispatchPageSelected(ViewPager.OnPageChangeListener listener) {
        listener.onPageSelected(viewPager.getCurrentItem());
    }

    private void loadUserRemote() {
        // Runs off the UI thread. The context is checked again after the fetch because the
        // activity may have gone while the fetch was running.
        ThreadUtils.runInBackground(new Task() {
            @Override
            public void run() {
                if (ViewUtils.isContextInvalid(getActivity())) return;

                EraseHelper.showLoading(getActivity());

                // Needs user already parsed from the arguments, because its id drives the fetch;
                // the call passes true and 5000 to UserApi.loadUser.
                String id = user.getId();
                user = UserApi.loadUser(id, true, 5000);

                if (ViewUtils.isContextInvalid(getActivity())) return;

                // A failed fetch shows a toast and closes the activity instead of showing an empty
                // profile.
                if (user == null) {
                    String text = ViewUtils.getStringSafe(R.string.user_load_failed);
                    ToastUtils.showToast(getActivity(), text, Toast.LENGTH_SHORT);
                    ViewUtils.finishActivitySafely(getActivity());
                    return;
                }

                // Marks the data complete, so later resumes redraw without fetching again.
                valid = true;

                updateUi();
            }
        }, 0L);
    }

    /**
     * Can be called from any thread, because the redraw is posted to the UI thread as a new
     * UserRefresher.
     */
    final void updateUi() {
        ThreadUtils.runOnUiThread(new UserRefresher(this), 0, 0);
    }

    private void showBannerAd(AdInfo adInfo, AdWrapper ad, boolean isCacheAd) {
        // The ad views are touched on the UI thread and only while the activity is still alive.
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                if (ViewUtils.isContextInvalid(getActivity())) return;

                adView.setVisibility(View.VISIBLE);
                adPlaceholder.setVisibility(View.GONE);
                // Clears any previously rendered ad before the new content is inflated.
                adView.removeAllViews();
                adView.setVisibility(View.VISIBLE);

                // nativeAds chooses between the native content layout and the plain banner layout.
                int layout = nativeAds ? R.layout.ads_native_content1 : R.layout.ads_banner_content;
                View content = View.inflate(getActivity(), layout, null);
                AdRenderer.render(getActivity(), adView, content, ad, getAdUnitId());
            }
        }, 0, 0);
    }

    /**
     * Must be called before the view is created, because bindViews and UserRefresher dereference
     * this view.
     */
    public void setToolbarBackground(View toolbarBackground) {
        this.toolbarBackground = toolbarBackground;
    }
}
