/*
 * Shows one message's details: a header that describes the message and its target sticker or pack,
 * above a vertical list driven by MsgDetailAdapter. onViewCreated creates the header binder before
 * initViews gives it its root view. onActivityCreated then reads the message from AppContext,
 * binds the header and starts the first load. Pull refresh, footer retry and the footer action all
 * go through loadData, each with a reason label and two flags.
 */
package app.msgdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util2.ViewUtils;

import app.util2.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.pojo.Message;

import core.AppContext;

import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

import task.BackgroundTask;

import app.feedback.BaseFragment;

public class MsgDetailFragment extends BaseFragment {
    private MsgDetailAdapter adapter;
    private Message message;
    private SwipeRefreshLayout refreshLayout;
    private AVLoadingIndicatorView loadingView;
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Created by the field initializer, before any view exists, and handed to the adapter in
     * initViews.
     */
    private MsgDetailAdapter.Callback callback = new FragmentCallback(this);
    private MsgHeaderBinder header;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initViews, which calls setRootView on this binder.
        header = new MsgHeaderBinder(this);
        initViews(view);
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // The swipe container starts hidden.
        refreshLayout.setVisibility(View.GONE);
        loadingView = (AVLoadingIndicatorView) view.findViewById(R.id.default_loading);

        ViewUtils.setSwipeColors(refreshLayout);
        refreshLayout.setOnRefreshListener(() -> onPullRefresh());

        RecyclerView list = (RecyclerView) view.findViewById(R.id.content_list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // Inflated with the list as parent but not attached to it, because the adapter shows it as
        // its header row.
        View headerView = getLayoutInflater().inflate(R.layout.msg_detail_header, list, false);
        header.setRootView(headerView);

        adapter = new MsgDetailAdapter(getLayoutInflater(), callback);
        // Set before setAdapter, so the header view exists when the list first asks for a header
        // holder.
        adapter.setHeaderView(headerView);

        adapter.setListener(new BaseViewHolder.ViewHolderCallback() {
            @Override
            public void onRetry() {
                // Retry loads the next page, passing false for both isFirst and isPullRefresh.
                loadData("loadMore", false, false);
            }

            @Override
            public void onFooterAction(int footerType) {
                // Only footer type 2 starts a load-more; other footer types are ignored.
                if (footerType == 2) {
                    loadData("loadMore", false, false);
                }
            }
        });
        list.setAdapter(adapter);
        adapter.updateFooterState(1);
        adapter.updateFooterState(2);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A message that is already set is kept. Otherwise the "Msg.Detail" entry is used only
        // when it is a Message, so a missing entry or one of another type leaves the field null.
        if (message == null && AppContext.get("Msg.Detail") instanceof Message) {
            message = (Message) AppContext.get("Msg.Detail");
        }
        // With no message, the header stays unbound and nothing is loaded.
        if (message == null) {
            return;
        }
        // onViewCreated has already run by this point, so the header has its root view and its
        // title and description views.
        header.bind(message);
        loadData("FirstIn", true, false);

    }

    private void onPullRefresh() {
        // Pull refresh passes true for both isFirst and isPullRefresh.
        loadData("onPull", true, true);
    }

    /**
     * Callers pass "FirstIn", "onPull" or "loadMore" as the reason. The task runs on a background
     * thread with no delay and logs under the MsgDetailFragment tag.
     */
    private void loadData(String reason, boolean isFirst, boolean isPullRefresh) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                Logger.log("MsgDetailFragment", "TODO... no logic");
            }
        }, 0L);
    }
}
