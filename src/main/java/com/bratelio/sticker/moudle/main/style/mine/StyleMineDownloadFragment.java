/*
 * Lists the user's locally stored sticker packs with pull-to-refresh, and shows upload progress
 * for those packs as it arrives from the shared cloud pack manager. Packs are loaded and filtered
 * on a background thread, then swapped into the LocalPacksAdapter on the UI thread, on every
 * resume and on each swipe. The upload listener is added in onResume and removed in onPause, so
 * status changes reach the list only while the fragment is resumed. Each callback stores a numeric
 * status in the pack's extras and redraws the matching rows, while taps open a pack and the add
 * button sends it to WhatsApp.
 */
package com.bratelio.sticker.moudle.main.style.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.PojoUtils;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.CustomTitleBar;

import titlebar.TitleBar;

import app.ads.PackHelper;
import app.ads.WhatsAppHelper;

import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import app.style.mine.LocalPacksAdapter;

import app.store.Prefs;
import app.analytics.EventLogger;
import app.nav.ContentOpener;

import app.sticker.AppSession;
import app.sticker.CloudPackManager;
import app.sticker.PackListener;
import app.sticker.feed.StickerPackItem;

import feed.item.FeedItem;

import app.util2.ThreadUtils;

import task.UiTask;

import app.feedback.BaseFragment;
import app.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class StyleMineDownloadFragment extends BaseFragment {
    private LocalPacksAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private FragmentActivity activity;
    /**
     * Fetched from the app session's store in onResume and set to null in onPause, so it is
     * non-null only between those two calls.
     */
    private CloudPackManager packDownloader;

    /**
     * Item click listener
     */
    private final BaseAdapter.ItemClickListener<StickerPackItem> itemListener = new BaseAdapter.ItemClickListener<StickerPackItem>() {
        @Override
        public void onItemClick(StickerPackItem item) {
            logItemDetail(item);
        }

        // Packs whose identifier starts with "box_" log an extra "Box" event before the two item
        // events; the pack is then opened with "local_list" as its source.
        private void logItemDetail(StickerPackItem item) {
            if (StringUtils.startsWith(item.getValue().getIdentifier(), "box_")) {
                EventLogger.logEvent(getContext(), "Mine", "Packs", "Box", "Detail");
            }
            EventLogger.logEvent(getContext(), "Mine", "Packs", "Item", "Detail");
            EventLogger.logEvent(getContext(), "Mine", "Packs", "Item", "Click");
            ContentOpener.openPackObject(activity, item.getValue(), "local_list");
        }

        public void onItemSelected(int position, StickerPackItem item) {
            //empty
        }

        @Override
        public void onAddClick(StickerPackItem item) {
            StickerPack pack = item.getValue();
            // The params hold the item's current position in the adapter and the pack type, and
            // both the Add and Click events carry them.
            final HashMap<String, String> params = EventLogger.newParamsBuilder()
                    .put("index", String.valueOf(adapter.indexOf(item)))
                    .put("type", pack.getType()).build();
            if (StringUtils.startsWith(item.getValue().getIdentifier(), "box_")) {
                EventLogger.logEvent(getContext(), "Mine", "Packs", "Box", "Detail");
            }
            EventLogger.logWithParams(getContext(), "Mine", params, "Packs", "Item", "Add");
            EventLogger.logWithParams(getContext(), "Mine", params, "Packs", "Item", "Click");
            WhatsAppHelper.addStickerPackToWA(activity, pack, "mine");
        }
    };
    /**
     * Only packs present in the current list are accepted, matched with PojoUtils.isEquals; an
     * empty list accepts nothing. Callbacks map to status codes: 1 started, 2 in progress, 3
     * uploaded, and 4 for failure, upload failure or denied permission.
     */
    private PackListener.LocalPackListener downloadListener = new PackListener.EmptyPackListener() {
        @Override
        public boolean accepts(StickerPack pack) {
            for (FeedItem item : adapter.getItems()) {
                if (item instanceof StickerPackItem) {
                    if (PojoUtils.isEquals((StickerPack) item.getValue(), pack)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onFailed(StickerPack pack, Throwable e) {
            // Only this failure path also shows a toast, which showToast posts to the UI thread.
            showToast("onFailed");
            updateUploadStatus(pack, 4);
        }

        @Override
        public void onUploadFailed(StickerPack pack) {
            updateUploadStatus(pack, 4);
        }

        @Override
        public void onUploaded(StickerPack pack, OnlineStickerPack onlinePack) {
            updateUploadStatus(pack, 3);
        }

        @Override
        public void onStarted(StickerPack pack) {
            updateUploadStatus(pack, 1);
        }

        @Override
        public void onProgress(StickerPack pack, long state, long progress) {
            // Every progress event sets status 2; the state and progress values are not used.
            updateUploadStatus(pack, 2);
        }

        @Override
        public void onPermissionDenied(StickerPack pack) {
            updateUploadStatus(pack, 4);
        }
    };

    private void setupTitleBar(View rootView) {
        CustomTitleBar titleBar = rootView.findViewById(R.id.fragment_title);
        titleBar.init();
        titleBar.setConfig(new TitleBar.Config.Builder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .backListener(this::onBackClicked)
                .backIcon(R.drawable.thin_back)
                .showBack(true).build());

        titleBar.setTitle(getString(R.string.style_added));
    }

    private void setupViews(View rootView) {
        setupTitleBar(rootView);
        refreshLayout = rootView.findViewById(R.id.swipeContainer);
        RecyclerView recyclerView = rootView.findViewById(R.id.sticker_pack_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout.setOnRefreshListener(this::refresh);
        ViewUtils.setSwipeColors(refreshLayout);
        // The adapter is created only here, and refresh, the listener's accepts and
        // updateUploadStatus all dereference it. They therefore rely on the view having been
        // created before onResume runs.
        recyclerView.setAdapter(adapter = new LocalPacksAdapter(getLayoutInflater(), itemListener));
        // The footer goes to state 1 and then 2 here, and finishRefresh moves it to 4 after each
        // load.
        adapter.updateFooterState(1);
        adapter.updateFooterState(2);
    }

    private BackAction backAction;

    /**
     * Back clicks do nothing until setBackAction has been called.
     */
    private void onBackClicked(View v) {
        if (backAction == null)
            return;
        backAction.onBack();
    }

    private void loadPacks() {
        // This runs on the background thread started by refresh.
        final List<StickerPack> allPacks = PackHelper.loadPacks(true, true);
        final List<FeedItem> packItems = new ArrayList<>();
        final List<String> recentPacks = Arrays.asList(Prefs.getInstance()
                .getStringArray("gen_packs"));

        // Packs whose identifier starts with "box_", and packs named in the "gen_packs" preference
        // array, are left out. For example, with packs a, box_1 and b and "gen_packs" holding b,
        // only a is listed.
        for (StickerPack pack : allPacks) {
            if (!StringUtils.startsWith(pack.getIdentifier(), "box_") && !recentPacks.contains(pack.getIdentifier())) {
                packItems.add(new StickerPackItem(pack));
            }
        }
        // The list is replaced on the UI thread, and RecyclerView is told of the change at once.
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                adapter.clearItems();
                adapter.appendItems(packItems);
                adapter.notifyDataSetChanged();
            }
        }, 0, 0);
        // This posts a separate UI task that stops the spinner and sets the footer to state 4.
        finishRefresh();
    }

    private void refresh() {
        // The spinner is shown on the calling thread before the load moves off it.
        refreshLayout.setRefreshing(true);
        ThreadUtils.runInBackground(this::loadPacks);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_style_mine_download, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is removed before the field is cleared, so the store stops calling into a
        // paused fragment; onResume fetches the store again.
        packDownloader.removeListener(downloadListener);
        packDownloader = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh fills the list in the background, so notifications that arrive before the load
        // finishes can find no matching item in accepts and are ignored.
        refresh();

        if (packDownloader == null) {
            packDownloader = AppSession.getInstance().getStore();
        }
        packDownloader.addListener(downloadListener);
        // After registering, the store is asked to notify all of its listeners, this one included.
        packDownloader.notifyAllListeners();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void finishRefresh() {
        ThreadUtils.runOnUi(new UiTask() {

            @Override
            public void execute() {
                refreshLayout.setRefreshing(false);
                adapter.updateFooterState(4);
                adapter.notifyDataSetChanged();
            }
        }, 0, 0);
    }

    private void updateUploadStatus(StickerPack pack, int status) {
        // The work runs on the UI thread because it changes adapter items and redraws rows.
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                // The status is stored on the pack passed in and on every list item equal to it,
                // and those items are redrawn; if none matches, nothing redraws.
                pack.getExtras().putExtra("upload_status", status);
                for (FeedItem item : adapter.getItems()) {
                    if (item instanceof StickerPackItem) {
                        if (PojoUtils.isEquals((StickerPack) item.getValue(), pack)) {
                            ((StickerPack) item.getValue()).getExtras().putExtra("upload_status", status);
                            adapter.refreshItem(item);
                        }
                    }
                }
            }
        }, 0, 0);
    }

    private void showToast(final String message) {
        // Posting to the UI thread lets callers on any thread show the toast.
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                ToastUtils.showShortToast(getActivity(), message);
            }
        }, 0, 0);
    }

    /**
     * Package-private, so only code in this package can install the back handler.
     */
    void setBackAction(BackAction backAction) {
        this.backAction = backAction;
    }

    interface BackAction {

        void onBack();
    }
}
