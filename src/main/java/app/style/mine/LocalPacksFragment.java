/*
 * Shows the user's locally generated sticker packs in a refreshable list, with a header holding
 * create and added-pack buttons. Loading runs on a background thread and then posts the item swap
 * and the end of the refresh spinner to the UI thread. Each resume reloads the list and registers
 * an upload listener on the session store, which onPause removes. That listener mirrors upload
 * progress into each matching pack's extras and redraws its row. Taps on rows, add buttons and the
 * footer are logged through EventLogger before acting.
 */
package app.style.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import feed.item.FeedItem;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.moudle.main.style.mine.StyleMineFragment;
import com.bratelio.sticker.moudle.main.style.pack.StylePackCreatorActivity;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.PojoUtils;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import app.ads.GooglePlayHelper;
import app.ads.PackHelper;
import app.ads.WhatsAppHelper;
import app.analytics.EventLogger;
import app.config.ConfigLoader;
import app.nav.ContentOpener;
import app.sticker.AppSession;
import app.sticker.CloudPackManager;
import app.sticker.PackListener;
import app.sticker.feed.StickerPackItem;
import app.store.Prefs;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import app.util2.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import task.UiTask;
import app.feedback.BaseFragment;
import app.adapter.BaseAdapter;

public class LocalPacksFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private LocalPacksAdapter adapter;

    private final BaseAdapter.ItemClickListener<StickerPackItem> itemListener = new BaseAdapter.ItemClickListener<StickerPackItem>() {
        @Override
        public void onItemClick(StickerPackItem stickerPackItem) {
            openPackDetail(stickerPackItem);
        }

        @Override
        public void onAddClick(StickerPackItem stickerPackItem) {
            StickerPack pack = stickerPackItem.getValue();
            // The params carry the item's adapter index and the pack's type, and the Add and Click
            // events below share this same map.
            HashMap<String, String> valueMap = EventLogger.newParamsBuilder()
                    .put("index", String.valueOf(adapter.indexOf(stickerPackItem)))
                    .put("type", pack.getType())
                    .build();

            // Packs whose identifier starts with box_ get an extra Box event before the common
            // events.
            if (StringUtils.startsWith(stickerPackItem.getValue().getIdentifier(), "box_")) {
                EventLogger.logEvent(getContext(), "Mine", "Packs", "Box", "Detail");
            }
            EventLogger.logWithParams(getContext(), "Mine", valueMap, "Packs", "Item", "Add");
            EventLogger.logWithParams(getContext(), "Mine", valueMap, "Packs", "Item", "Click");
            // Hands the pack to the add helper with "mine" as the source tag, using the host
            // activity captured in onCreateView.
            WhatsAppHelper.addStickerPackToWA(hostActivity, pack, "mine");
        }

        @Override
        public void onItemAction(int itemViewType, StickerPackItem itemData) {
        }

        private void openPackDetail(StickerPackItem stickerPackItem) {
            if (StringUtils.startsWith(stickerPackItem.getValue().getIdentifier(), "box_")) {
                EventLogger.logEvent(getContext(), "Mine", "Packs", "Box", "Detail");
            }
            EventLogger.logEvent(getContext(), "Mine", "Packs", "Item", "Detail");
            EventLogger.logEvent(getContext(), "Mine", "Packs", "Item", "Click");
            // Opens the pack through ContentOpener with "local_list" as the source, after the same
            // box_ check and logging as onAddClick.
            ContentOpener.openPackObject(hostActivity, stickerPackItem.getValue(), "local_list");
        }
    };

    private void initViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.swipeContainer);
        RecyclerView recyclerView = rootView.findViewById(R.id.sticker_pack_list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        refreshLayout.setOnRefreshListener(this::refreshPacks);
        ViewUtils.setSwipeColors(refreshLayout);

        // The header is inflated against the list for its layout params but not attached, and the
        // adapter shows it as its header row.
        View headerView = getLayoutInflater().inflate(R.layout.header_style_mine, recyclerView, false);
        headerView.findViewById(R.id.new_btn).setOnClickListener(this::onCreatePackClick);
        headerView.findViewById(R.id.added_btn).setOnClickListener(this::onAddedPackClick);
        adapter = new LocalPacksAdapter(getLayoutInflater(), itemListener);
        adapter.setShowAddHint(true);
        // Set before setAdapter so the header holder has this view to wrap when the list first
        // lays out.
        adapter.setHeaderView(headerView);

        recyclerView.setAdapter(adapter);
        adapter.setFooterState(1);
        adapter.setFooterState(2);
        adapter.setListener(new BaseViewHolder.ViewHolderCallback() {
            @Override
            public void onFooterAction(int action) {
                // Footer action 1 opens the configured URL and logs a tap, action 3 only logs a
                // show, and any other action is ignored.
                if (action == 1) {
                    GooglePlayHelper.openUrlDefault(getContext(), ConfigLoader.getInstance().getGpaUrl(), true);
                    final HashMap<String, String> value = EventLogger.singleMap("index", "Mine");
                    EventLogger.logWithParams(getContext(), "Footer", value, "GP");
                } else if (action == 3) {
                    final HashMap<String, String> value = EventLogger.singleMap("index", "Mine");
                    EventLogger.logWithParams(getContext(), "Footer", value, "GP", "Show");
                }
            }

            @Override
            public void onRetry() {
            }
        });
    }

    private void onCreatePackClick(View v) {
        EventLogger.logEvent(getContext(), "Mine", "Pack", "Create", "Clicked");
        startActivity(new Intent(getActivity(), StylePackCreatorActivity.class));
    }

    private void onAddedPackClick(View v) {
        EventLogger.logEvent(getContext(), "Mine", "Pack", "Added", "Clicked");
        // Switching to the added-packs view only happens when this fragment is nested in
        // StyleMineFragment; otherwise the tap is only logged.
        if (getParentFragment() instanceof StyleMineFragment) {
            StyleMineFragment fragment = (StyleMineFragment) getParentFragment();
            fragment.showDownloadFragment();
        }
    }

    private void loadLocalPacks() {
        // Runs off the UI thread via refreshPacks, so it builds a fresh item list and touches the
        // adapter only inside posted UI tasks.
        final List<StickerPack> packs = PackHelper.loadPacks(true, false);
        final List<FeedItem> items = new ArrayList<>();

        // filters
        final List<String> genPacks = Arrays.asList(Prefs.getInstance().getStringArray("gen_packs"));
        // Only packs named in the gen_packs preference array are kept, and any with a box_
        // identifier are skipped even if listed.
        for (StickerPack pack : packs) {
            if (StringUtils.startsWith(pack.getIdentifier(), "box_")) {
                continue;
            }
            if (!genPacks.contains(pack.getIdentifier()))
                continue;

            // Walks backwards so removing an entry does not shift the indexes still to visit. With
            // stickers [a, empty_sticker_1, b], i=2 keeps b, i=1 removes the placeholder and i=0
            // keeps a, leaving [a, b]. The removal edits the pack's own sticker list.
            for (int i = pack.getStickers().size() - 1; i >= 0; i--) {
                if (StringUtils.startsWith(((Sticker) pack.getStickers().get(i)).getImageFileName(), "empty_sticker")) {
                    pack.getStickers().remove(i);
                }
            }
            items.add(new StickerPackItem(pack));
        }
        // The adapter is cleared and refilled in one UI task, so the list never shows a mix of old
        // and new items.
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                adapter.clearItems();
                adapter.appendItems(items);
            }
        }, 0L, 0L);

        // Posts a separate UI task that stops the spinner, sets footer state 4 and notifies the
        // whole data set.
        finishRefresh();
    }

    private void refreshPacks() {
        // The spinner is turned on here for both pull-to-refresh and the reload from onResume.
        refreshLayout.setRefreshing(true);
        ThreadUtils.runInBackground(this::loadLocalPacks);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Receives pack events from the store registered in onResume, and accepts limits them to packs
     * currently in the list. Each outcome writes a number through updateUploadStatus: 4 for
     * failure, upload failure and denied permission, 3 for uploaded, 2 for progress and 1 for
     * cancelled.
     */
    private PackListener.LocalPackListener packCallback = new PackListener.EmptyPackListener() {
        @Override
        public boolean accepts(StickerPack pack) {
            // Scans every adapter item and accepts the pack when PojoUtils.isEquals matches it to
            // any listed pack; an empty list rejects everything.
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
            showToast(("onFailed"));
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

        public void onCancelled(StickerPack pack) {
            updateUploadStatus(pack, 1);
        }

        @Override
        public void onProgress(StickerPack pack, long bytesRead, long total) {
            updateUploadStatus(pack, 2);
        }

        @Override
        public void onPermissionDenied(StickerPack pack) {
            updateUploadStatus(pack, 4);
        }
    };
    private CloudPackManager syncManager;

    /**
     * Runs as a UI task because it changes adapter rows. The status is written under upload_status
     * both on the incoming pack and on every listed pack that matches it, and then only those rows
     * are refreshed.
     */
    private void updateUploadStatus(final StickerPack pack, final int status) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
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
        }, 0L, 0L);
    }

    private void showToast(final String text) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                ToastUtils.showLongToast(getActivity(), text);
            }
        }, 0L, 0L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not only on the first show.
        refreshPacks();
        // The store reference is fetched again here because onPause clears it.
        if (syncManager == null)
            syncManager = AppSession.getInstance().getStore();
        syncManager.addListener(packCallback);
        // Called after registering, so the new listener is included in this notification.
        syncManager.notifyAllListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener here pairs with addListener in onResume, so rows are not updated
        // while paused. Nulling the field makes the next resume fetch the store again.
        syncManager.removeListener(packCallback);
        syncManager = null;
    }

    private void finishRefresh() {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(false);
                adapter.setFooterState(4);
                adapter.notifyDataSetChanged();
            }
        }, 0L, 0L);
    }

    private FragmentActivity hostActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity is captured here for the add and open helpers used by the row callbacks.
        hostActivity = getActivity();
        return inflater.inflate(R.layout.fragment_style_mine_local, container, false);
    }
}
