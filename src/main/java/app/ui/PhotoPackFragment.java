/*
 * Lists the user's generated sticker packs vertically and returns the tapped pack to the calling
 * activity. Each onResume reloads the packs on a background task and filters them. It then posts
 * the items to the UI thread, where the adapter is cleared, refilled and given its final footer
 * state. The pack_id and from_anim arguments, read in onViewCreated before onResume runs, choose
 * which pack is marked selected and whether animated or static packs are listed.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import feed.item.FeedItem;

import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.StickerPack;

import app.analytics.EventLogger;

import app.ads.PackHelper;

import app.util2.StringUtils;
import app.util2.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.sticker.feed.StickerPackItem;

import core.AppContext;

import app.store.Prefs;

import task.Task;
import task.UiTask;

import app.feedback.BaseFragment;

import app.adapter.BaseAdapter;

public class PhotoPackFragment extends BaseFragment {

    private PhotoPackAdapter packAdapter;
    private String packId;
    private boolean fromAnim;
    /**
     * Only onItemClick does anything; the action and add callbacks are intentionally empty for
     * this picker.
     */
    private final BaseAdapter.ItemClickListener<StickerPackItem> selectListener = new BaseAdapter.ItemClickListener<StickerPackItem>() {
        @Override
        public void onItemClick(StickerPackItem data) {
            if (getActivity() == null) return;
            // A pack already holding 30 or more stickers is refused with a toast and the screen
            // stays open; a pack with 29 passes.
            if (data.getValue().getStickers().size() >= 30) {
                ToastUtils.showLongToastRes(getActivity(), R.string.max_30_tip);
                return;
            }
            EventLogger.logEvent(getContext(), "PhotoPack", "Choose", "Pack");
            Intent intent = new Intent();
            intent.putExtra("pack_key", "photo_choose_pack");
            // The intent carries only the key string, and the pack object itself is stored in
            // AppContext under that same key for the receiver to look up.
            AppContext.putObject("photo_choose_pack", data.getValue());
            getActivity().setResult(Activity.RESULT_OK, intent);
            // Finishing right after setResult delivers RESULT_OK with the key to the activity that
            // started this screen.
            getActivity().finish();
        }

        @Override
        public void onItemAction(int position, StickerPackItem data) {
        }

        @Override
        public void onAddClick(StickerPackItem data) {
        }
    };

    private void initPackList(View view) {
        RecyclerView listView = view.findViewById(R.id.pack_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        packAdapter = new PhotoPackAdapter(getLayoutInflater(), selectListener);
        listView.setAdapter(packAdapter);
        packAdapter.setFooterState(1);
        packAdapter.setFooterState(2);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_pack, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPacks();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPackList(view);
        // Arguments are read here but first used by loadPacks from onResume, which runs later, so
        // packId and fromAnim are already set when filtering starts.
        packId = getArguments() != null ? getArguments().getString("pack_id") : null;
        fromAnim = getArguments() != null && getArguments().getBoolean("from_anim", false);
    }

    /**
     * Packs are read and filtered off the UI thread; only the finished list touches the adapter,
     * inside a UiTask.
     */
    private void loadPacks() {
        ThreadUtils.execute(new Task() {
            @Override
            public void run() {
                List<StickerPack> allPacks = PackHelper.loadPacks(true, true);
                List<FeedItem> items = new ArrayList<>();
                // Only packs whose identifier appears in the gen_packs preference array are
                // listed; identifiers starting with box_ are skipped before that check.
                List<String> list = Arrays.asList(Prefs.getInstance().getStringArray("gen_packs"));
                for (StickerPack pack : allPacks) {
                    if (StringUtils.startsWith(pack.getIdentifier(), "box_")) {
                        continue;
                    }
                    if (!list.contains(pack.getIdentifier())) {
                        continue;
                    }
                    // Walks backwards so removing index i never shifts the indices still to visit;
                    // with placeholders at 2 and 3, index 3 goes first and then index 2, and 0 and
                    // 1 stay put.
                    for (int i = pack.getStickers().size() - 1; i >= 0; i--) {
                        if (StringUtils.startsWith(pack.getStickers().get(i).getImageFileName(), "empty_sticker")) {
                            pack.getStickers().remove(i);
                        }
                    }
                    // The animation filter runs after placeholder cleanup, so only packs whose
                    // animated flag equals fromAnim become items.
                    if (fromAnim != pack.isAnimatedStickerPack()) continue;
                    StickerPackItem item = new StickerPackItem(pack);
                    // The pack matching the pack_id argument is tagged with the selected extra so
                    // its row can show it.
                    if (StringUtils.equalsString(packId, pack.getIdentifier())) {
                        item.putExtra("selected", true);
                    }
                    items.add(item);
                }
                ThreadUtils.executeDelayed(new UiTask() {
                    @Override
                    public void runOnUi() {
                        // Clearing before appending makes each resume replace the list rather than
                        // add duplicate rows.
                        packAdapter.clearItems();
                        packAdapter.appendItems(items);
                        packAdapter.notifyDataSetChanged();
                        // showLoadComplete posts its own UiTask, so the footer change lands after
                        // this refill.
                        showLoadComplete();
                    }
                }, 0, 0);
            }
        }, 0);
    }

    private void showLoadComplete() {
        // Sets footer state 4 and refreshes the whole list once the packs are shown.
        ThreadUtils.executeDelayed(new UiTask() {
            @Override
            public void runOnUi() {
                packAdapter.setFooterState(4);
                packAdapter.notifyDataSetChanged();
            }
        }, 0, 0);
    }
}
