/*
 * Feed adapter for the message detail list. It adds a full-span header built from a view the
 * caller supplies, a full-span footer that starts with loading turned off, and rows for user
 * items. A user row whose item has no value starts a background user lookup; the item is then
 * updated and refreshed. Every other view type and item falls through to FeedAdapter.
 */
package app.msgdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.sticker.api.UserApi;
import app.sticker.feed.UserItem;

import app.util2.ThreadUtils;
import com.calrolin.user.User;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.feed.BaseListAdapter;
import com.bratelio.sticker.feed.FooterViewHolder;

import feed.item.FeedItem;
import feed.item.StatefulItem;

import task.BackgroundTask;

public class MsgDetailAdapter extends FeedAdapter {
    /**
     * Passed unchanged to each UserViewHolder.bind call.
     */
    private Callback callback;
    /**
     * Supplied by setHeaderView. createHeaderViewHolder wraps this exact view, so it must be set
     * before the list asks for a header holder.
     */
    private View headerView;

    public MsgDetailAdapter(LayoutInflater inflater, Callback callback) {
        super(inflater);
        this.callback = callback;
    }

    /**
     * Also gives the base adapter a header entry whose view type is VIEW_TYPE_HEADER.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        this.header = new StatefulItem(BaseListAdapter.VIEW_TYPE_HEADER);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.feed_common_footer, parent, false);
        FooterViewHolder footerViewHolder = new FooterViewHolder(v, listener);
        // The loading indicator is switched off only when the inflated root is a CommonFooterView;
        // any other root is returned as inflated.
        if (v instanceof CommonFooterView) {
            ((CommonFooterView) v).setLoading(false);
        }
        setFullSpan(footerViewHolder);
        return footerViewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        BaseViewHolder vh = new BaseViewHolder(headerView);
        setFullSpan(vh);
        return vh;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // User view types get a UserViewHolder; every other type is built by FeedAdapter.
        if (UserItem.isUserType(viewType)) {
            return new UserViewHolder(inflater.inflate(R.layout.user_item, parent, false));
        }
        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        if (holder instanceof UserViewHolder && item instanceof UserItem) {
            // A null value marks a user that has not been loaded yet. The row is still bound at
            // once with what the item holds, and the load refreshes the item later.
            if (item.getValue() == null) {
                loadUserInfo((UserItem) item);
            }
            ((UserViewHolder) holder).bind((UserItem) item, callback);
            return;
        }
        super.bindItem(holder, item);
    }

    private void loadUserInfo(final UserItem item) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                // This check runs on the background thread, so an item that an earlier load
                // already verified is not fetched again.
                if (item.isVerified()) {
                    return;
                }
                User user = UserApi.loadUser(item.getName(), true, 10000L);
                // The verified flag is set even when loadUser returns null, so a failed lookup is
                // not repeated on later binds.
                item.setUser(user);
                item.setVerified(true);
                // Called from the background task once the item holds the loaded user.
                refreshItem(item);
            }
        }, 0L);
    }

    /**
     * Declares no methods. The fragment passes a FragmentCallback through this type.
     */
    public interface Callback {
    }
}
