/*
 * Shows online tags in a vertical list with pull-to-refresh and a status footer. onViewCreated
 * builds the list and adapter, and onResume calls loadTags, which fetches from TagApi only when a
 * load is forced or the list is empty. Success and error callbacks schedule UI tasks that stop the
 * spinner, set the footer state, and then replace or append items. Tapping a tag logs the event
 * and opens TagStickerActivity for that tag.
 */
package app.sticker.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.moudle.tag.TagStickerActivity;
import com.bratelio.sticker.pojo.OnlineTag;

import app.ads.GooglePlayHelper;

import app.analytics.EventLogger;

import app.sticker.api.TagApi;

import app.sticker.feed.TagItem;

import app.util2.ViewUtils;

import feed.item.FeedItem;

import java.util.ArrayList;
import java.util.List;

import callback.OnlineTagCallback;

import task.UiTask;

import app.feedback.BaseFragment;

public class TagListFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;

    private OnlineTagAdapter tagAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_tag_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeContainer);
        RecyclerView itemListView = view.findViewById(R.id.sticker_pack_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        itemListView.setLayoutManager(layoutManager);

        // A pull calls onRefresh, which forces a reload that replaces the list.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        ViewUtils.setSwipeColors(refreshLayout);
        tagAdapter = new OnlineTagAdapter(getLayoutInflater(), this::onTagClicked);
        tagAdapter.setListener(new BaseViewHolder.ViewHolderCallback() {
            @Override
            public void onFooterAction(int action) {
                switch (action) {
                    case 2:
                        // retry
                        loadTags(false, true);
                        break;
                    case 1:
                        // open Google Play
                        GooglePlayHelper.openUrlDefault(getActivity(), GooglePlayHelper.getFooterGpLink(), true);
                        EventLogger.logEventWithParams(getActivity(), "Footer", EventLogger.buildParams("index", "StickerTagList"), "GP");
                        break;
                    case 3:
                        // Google Play entry shown
                        EventLogger.logEventWithParams(getActivity(), "Footer", EventLogger.buildParams("index", "StickerTagList"), "GP", "Show");
                        break;
                }
            }

            @Override
            public void onRetry() {
                // Same as the footer retry action: a forced load with refresh false, whose results
                // showTags appends.
                loadTags(false, true);
            }
        });
        itemListView.setAdapter(tagAdapter);
    }

    /**
     * The tag's name is passed as both of the first two string arguments.
     */
    private void onTagClicked(TagItem tagItem) {
        EventLogger.logEvent(getContext(), "StickerTagList", "Tag", "Clicked");
        TagStickerActivity.start(getActivity(), tagItem.getValue().getName(), tagItem.getValue().getName(), "OnlineSticker");
    }

    /**
     * When first is true it always fetches; otherwise it fetches only when the list is empty. For
     * example, onResume with 20 tags on screen only redraws, and with none it fetches with refresh
     * true and first false. The footer is set to state 2 before the request is made.
     */
    private void loadTags(boolean refresh, boolean first) {
        if (first || tagAdapter.getItems2().isEmpty()) {
            refreshLayout.setRefreshing(refresh);
            tagAdapter.updateFooterState(2);
            // The fragment's hash code, as a string, is passed as the request's first argument,
            // and the refresh and first flags the callback reports are passed on to showTags.
            TagApi.loadTagList(String.valueOf(this.hashCode()), refresh, first, new OnlineTagCallback<OnlineTag>() {
                @Override
                public void onSuccess(boolean refresh, boolean first, List<OnlineTag> tags) {
                    List<FeedItem> tagItems = new ArrayList<>();
                    for (OnlineTag tag : tags) {
                        tagItems.add(new TagItem(tag));
                    }
                    showTags(refresh, first, tagItems);
                }

                @Override
                public void onError(List<OnlineTag> lastList, String msg) {
                    showLoadError(msg);
                }
            });
        } else {
            // Data is already present, so it redraws without a network call.
            tagAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Non-forced, so returning to this screen fetches only when no tags are shown.
        loadTags(true, false);
    }
    
    private void showLoadError(String msg) {
        // The view updates run in a UiTask scheduled with both time arguments 0, not directly
        // inside the API callback.
        ThreadUtils.scheduleTask(new UiTask() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                // Footer state 0 is used when nothing is listed and 3 when earlier tags are still
                // shown.
                if (tagAdapter.isEmpty()) {
                    tagAdapter.updateFooterState(0);
                } else {
                    tagAdapter.updateFooterState(3);
                }
            }
        }, 0L, 0L);
    }

    private void onRefresh() {
        loadTags(true, true);
    }

    /**
     * Three cases. A refresh that returns no tags clears the list. A non-refresh load appends the
     * tags and refreshes only those items. A refresh with tags replaces everything, so 12 returned
     * tags leave exactly 12 rows. The footer becomes 1 after a first load and 4 otherwise.
     */
    private void showTags(boolean refresh, boolean first, List<FeedItem> tags) {
        ThreadUtils.scheduleTask(new UiTask() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                tagAdapter.updateFooterState(first ? 1 : 4);
                if (refresh && tags.isEmpty()) {
                    tagAdapter.clearItems();
                    tagAdapter.refresh();
                    return;
                }
                if (!refresh) {
                    tagAdapter.appendItems(tags);
                    tagAdapter.refreshItems(tags);
                } else {
                    tagAdapter.clearItems();
                    tagAdapter.appendItems(tags);
                    tagAdapter.refresh();
                }
            }
        }, 0L, 0L);
    }
}
