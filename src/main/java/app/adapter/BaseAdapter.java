package app.adapter;

import android.view.LayoutInflater;

import com.bratelio.sticker.feed.FeedAdapter;

import java.util.List;

import feed.item.FeedItem;

/**
 * Feed adapter of the list screens, with the listener their rows report clicks to.
 */
public abstract class BaseAdapter extends FeedAdapter {

    public BaseAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public List<FeedItem> getItems() {
        return getItems2();
    }

    public int indexOf(FeedItem item) {
        return getItems2().indexOf(item);
    }

    public void setFooterState(int state) {
        updateFooterState(state);
    }

    /**
     * Nothing here runs while the screen is away; subclasses with live rows stop and restart them.
     */
    public void pause() {
    }

    public void resume() {
    }

    /**
     * A row tap gives onItemClick; its buttons give onItemAction with their code, or onAddClick.
     */
    public interface ItemClickListener<T> {
        void onItemClick(T item);

        default void onItemAction(int action, T item) {
        }

        default void onAddClick(T item) {
        }
    }
}
