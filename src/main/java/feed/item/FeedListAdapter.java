/*
 * Base list adapter for feed screens that keeps BaseListAdapter's behaviour but builds no header
 * view holder, returning null instead.
 */
package feed.item;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.feed.BaseListAdapter;

public abstract class FeedListAdapter<T, FD> extends BaseListAdapter<T, FD> {
    public FeedListAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }
}
