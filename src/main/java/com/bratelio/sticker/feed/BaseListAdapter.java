/*
 * Base RecyclerView adapter that keeps items in a synchronized list and adds optional header and
 * footer slots at the first and last adapter positions, so an item's adapter position is its list
 * index plus one when a header is set. Subclasses supply item types, holders and binding.
 * clearItems, appendItems, insertItems and removeItemList notify nothing, so callers follow them
 * with refresh, refreshItem, refreshItems or insertItemsOrRefresh, which post notifications
 * through ThreadUtils.runOnUi; removeItem changes and refreshes in one posted task.
 */
package com.bratelio.sticker.feed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import feed.item.StatefulItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util2.ThreadUtils;
import task.UiTask;
import app.log.DebugLog;

public abstract class BaseListAdapter<T, HF> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reserved view types; getItemType must never return either value, or those items would be
     * built by the header or footer factory.
     */
    protected static final int VIEW_TYPE_HEADER = -1221270899;
    protected static final int VIEW_TYPE_FOOTER = -1268861541;

    /**
     * Bound by casting to StatefulItem whenever the holder is a BaseViewHolder, so a set slot must
     * hold a StatefulItem; null means the slot is absent.
     */
    protected HF header;
    protected HF footer;

    /**
     * FeedAdapter hands this to the footer holder when creating it, so setting it later does not
     * reach holders already built.
     */
    protected BaseViewHolder.ViewHolderCallback listener;

    protected abstract void bindItem(RecyclerView.ViewHolder holder, T item);

    protected abstract int getItemType(T item);

    protected abstract RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    private List<T> items = Collections.synchronizedList(new ArrayList<>());
    private LayoutInflater inflater;

    public BaseListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Returns null for header, footer or any out-of-range position; with a header, position 0
     * becomes index -1 and gives null.
     */
    private T getItem(int position) {
        if (header != null) position = position - 1;
        if (position < items.size() && position >= 0) {
            return items.get(position);
        } else {
            return null;
        }
    }

    /**
     * Header and footer are matched by identity before the list is searched; with 3 items and a
     * header the footer is at 4. An item not in the list gives -1, and for duplicates the first
     * index is used.
     */
    public int getPosition(T item) {
        if (item == footer) {
            return items.size() + (header == null ? 0 : 1);
        } else if (item == header) {
            return 0;
        }

        if (!items.contains(item)) {
            return -1;
        }

        return header == null ? items.indexOf(item) : items.indexOf(item) + 1;
    }

    public List<T> getItems2() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        if (header != null) count++;
        if (footer != null) count++;

        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        if (header != null && position == 0) {
            return VIEW_TYPE_HEADER;
        }

        // The header is tested first, so with a header, a footer and no items, position 0 is the
        // header and 1 the footer; positions outside the list give type 0.
        if (footer != null && position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }

        position = position - (header == null ? 0 : 1);
        if (position < items.size() && position >= 0) {
            return getItemType(items.get(position));
        }

        return 0;
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Always posted through runOnUi, so the notification may land after the caller returns;
     * notifyDataSetChanged throws while the RecyclerView is computing a layout or scrolling, which
     * the catch answers with one delayed attempt.
     */
    public void refresh() {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                try {
                    notifyDataSetChanged();
                } catch (Exception e) {
                    // Notifying failed, try again a little later
                    ThreadUtils.postOnUi(() -> {
                        notifyDataSetChanged();
                    }, 20);
                }
            }
        }, 0, 0);
    }

    /**
     * The position is looked up when the task runs, not when it is posted, so an item removed in
     * between is skipped.
     */
    public void refreshItem(final T item) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                if (item == null) {
                    return;
                }
                int position = getPosition(item);
                if (position < 0) {
                    return;
                }
                notifyItemChanged(position);
            }
        }, 0, 0);
    }


    /**
     * refresh the whole list after the items were loaded or replaced
     * 最初载入的items 或者 替换掉重新载入的所有items
     * @param newItems 新的items
     */
    public void refreshItems(List<T> newItems) {
        insertItemsOrRefresh(newItems, false);
    }

    /**
     * 通知从newItems第一项位置开始插入的items，否则刷新整个列表
     *
     * @param newItems 新的items
     * @param notifyInsert  true时通知插入，false时整体刷新
     */
    public void insertItemsOrRefresh(List<T> newItems, Boolean notifyInsert) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                // The new items must already be in the list and contiguous, since the range starts
                // at the first one's position: with a header, insertItems(2, [a, b]) then this
                // call with true notifies 2 items inserted at 3. If the first item is not found
                // nothing is notified; notifyInsert is unboxed, so null throws.
                if (newItems != null && !newItems.isEmpty()) {
                    int insertIndex = getPosition(newItems.get(0));
                    if (insertIndex < 0) {
                        return;
                    }
                    if (notifyInsert) {
                        notifyItemRangeInserted(insertIndex, newItems.size());
                    } else {
                        refresh();
                    }
                }
            }
        }, 0, 0);
    }

    /**
     * 在尾部追加items
     * @param itemList 新增的items
     */
    public void appendItems(List<T> itemList) {
        insertItems(items.size(), itemList);
    }

    /**
     * 插入新的items在第index
     * @param startIndex 插入位置
     * @param newItems   新的items
     */
    public void insertItems(int startIndex, List<T> newItems) {
        // addAll throws IndexOutOfBoundsException when startIndex exceeds the list size; nothing
        // is notified.
        DebugLog.assertTrue(startIndex >= 0);
        items.addAll(startIndex, newItems);
    }

    public void removeItemList(List<T> removeItems) {
        items.removeAll(removeItems);
    }

    public void removeItem(final T item) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                // Runs on the UI thread, removes only the first equal occurrence, then redraws the
                // whole list.
                if (!items.contains(item)) {
                    return;
                }
                getPosition(item);
                items.remove(item);
                refresh();
            }
        }, 0, 0);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return createHeaderViewHolder(inflater, parent);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            return createFooterViewHolder(inflater, parent);
        } else {
            return createItemViewHolder(inflater, parent, viewType);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any BaseViewHolder is treated as a header or footer holder and never reaches bindItem,
        // so item holders must not extend it.
        if (holder instanceof BaseViewHolder) {
            if (header != null && position == 0) {
                ((BaseViewHolder) holder).bind((StatefulItem) header);
            }

            if (footer != null && position == getItemCount() - 1) {
                ((BaseViewHolder) holder).bind((StatefulItem) footer);
            }

        } else {
            T item = getItem(position);
            if (item == null) {
                return;
            }
            bindItem(holder, item);
        }
    }

    public void setListener(BaseViewHolder.ViewHolderCallback listener) {
        this.listener = listener;
    }
}
