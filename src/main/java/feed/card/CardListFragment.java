/*
 * Shows a card feed as a RecyclerView whose layout follows the "style" argument. onViewCreated
 * reads the arguments and then builds the views, so style is known before initViews picks a layout
 * manager. The fragment lifecycle runs onActivityCreated after onViewCreated, and that is where
 * loadData is called. The list uses a CardAdapter whose rows report clicks back to onCardClick,
 * which logs an analytics event and opens the item's action as a URI.
 */
package feed.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util2.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import app.analytics.EventLogger;
import app.feedback.BaseFragment;
import app.sticker.feed.CardItemData;
import logging.Logger;
import app.nav.UriRouter;
import task.Task;
import app.util2.GridSpacingItemDecoration;
import app.util2.UriUtils;
import app.util2.ViewUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class CardListFragment extends BaseFragment {
    private AVLoadingIndicatorView loadingView;
    private SwipeRefreshLayout refreshLayout;
    private FeedAdapter adapter;
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    /**
     * Created once per fragment, so the adapter and every holder share the same listener instance.
     */
    private final CardAdapter.OnCardClickListener clickListener = this::onCardClick;

    private static final Integer[] STYLES = new Integer[]{
            101,
            201,
            301,
            302
    };

    /**
     * Read from the "style" argument. The value 0, used when there is no bundle or no key, matches
     * no case in initViews, so no layout manager is set there.
     */
    private int style = 0;
    private String cardId = "";

    /**
     * Returns early on a null bundle, which leaves both fields at their defaults.
     */
    private void readArguments() {
        Bundle bundle = this.getArguments();
        if (bundle == null) {
            return;
        }

        style = bundle.getInt("style", 0);
        cardId = bundle.getString("id", "");
    }

    private void initViews(View view) {
        this.refreshLayout = view.findViewById(R.id.swipeContainer);
        this.refreshLayout.setVisibility(View.GONE);
        this.loadingView = view.findViewById(R.id.default_loading);
        ViewUtils.setSwipeColors(refreshLayout);
        // Pulling to refresh runs loadData again.
        this.refreshLayout.setOnRefreshListener(() -> loadData());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.content_list);
        adapter = new CardAdapter(this.getLayoutInflater(), this.clickListener);
        // The style values are the same numbers CardAdapter uses as view types.
        switch (style) {
            case 101: {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
            } break;
            case 201: {
                // Style 201 lays the sticker rows out in two vertical staggered columns. The
                // spacing comes from common_12 and is applied by a decoration that is given the
                // same column count of 2.
                StaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                int padding = ViewUtils.getDimensionSize(R.dimen.common_12);
                GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(padding, 2);
                recyclerView.addItemDecoration(itemDecoration);
            } break;
            case 301:
            case 302:
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                break;
            default:
                break;
        }
        recyclerView.setAdapter(adapter);
    }

    private void onCardClick(CardItemData data) {
        EventLogger.logEvent(getContext(), "Card", "Item", "Click");
        // The item's action string is parsed to a URI and routed, with "CardDetail" passed
        // alongside it.
        UriRouter.openUri(getActivity(), UriUtils.parseUri(data.getItem().getAction()), "CardDetail");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after initViews, so the adapter and the refresh layout already exist when loading
        // starts.
        this.loadData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initViews(view);
    }

    private void loadData() {
        ThreadUtils.postDelayed(new Task() {
            @Override
            public void run() {
                Logger.log("CardListFragment", "TODO... no logic");
            }
        }, 0L);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }
}
