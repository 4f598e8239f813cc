/*
 * A feed adapter for the image picker grid. It can show local pictures, an add tile, online
 * sticker previews, a recommendation divider and a no-content placeholder, with an optional header
 * view. Select mode hides the footer and tracks picks in selectionOrder, which maps each adapter
 * position to its 1-based pick number. toggleSelection updates that map and posts payload
 * notifications. onBindViewHolder sends those to PictureViewHolder.bindSelection, which only
 * redraws the badge and click handler. Full binds go through bindItem, which routes each item type
 * to its holder. View holders report clicks back through ImagePickerListener.
 */
package app.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.feed.OnlineStickerVariantItem;
import app.util2.BitmapUtils;
import app.util2.CollectionUtils;
import app.util2.ToastUtils;

import core.AppContext;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.BaseListAdapter;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.pojo.OnlineSticker;

import feed.item.FeedItem;
import feed.item.StatefulItem;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ImagePickerAdapter extends FeedAdapter {

    private final String logTag = "ImagePickerAdapter";
    private boolean selectMode = false;
    /**
     * Records whether the current picks are animated files, so a selection is never a mix of
     * animated and static files.
     */
    private boolean animMode = false;
    /**
     * A LinkedHashMap, so renumbering follows the order in which positions were picked.
     */
    private final Map<Integer, Integer> selectionOrder = new LinkedHashMap<>();
    private ImagePickerListener pickerListener;
    private View headerView;


    /**
     * Keeps the original footer so setSelectMode can drop it in select mode and restore it on
     * exit.
     */
    private StatefulItem baseData;

    public ImagePickerAdapter(LayoutInflater inflater, boolean hideFooter) {
        super(inflater);
        // The footer is nulled before baseData copies it, so with hideFooter set it never comes
        // back, even when select mode is left.
        if (hideFooter) {
            this.footer = null;
        }
        this.baseData = this.footer;
    }

    @Override
    public void updateFooterState(int state) {
        // Ignores the update when there is no footer or when it is already in state 4. Through
        // this method the footer never leaves that state.
        if (this.footer == null || this.footer.getState() == 4) {
            return;
        }
        super.updateFooterState(state);

    }

    /**
     * Also creates the header item, which makes onBindViewHolder shift item indexes by one.
     * createHeaderViewHolder wraps the view stored here.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        this.header = new StatefulItem(BaseListAdapter.VIEW_TYPE_HEADER);
    }

    /**
     * Entering or leaving select mode discards every pick and rebinds the whole list.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        this.selectionOrder.clear();
        this.footer = selectMode ? null : baseData;
        notifyDataSetChanged();
    }

    /**
     * Counts only PictureItem entries, so the add tile, online previews, divider and placeholder
     * are excluded.
     */
    public int countPictures() {
        int sum = 0;
        for (FeedItem item : this.getItems2()) {
            if (item instanceof PictureItem) {
                sum += 1;
            }
        }
        return sum;
    }

    public void toggleSelection(int position, boolean selected) {
        if (selected) {
            // A new pick beyond 30 is ignored without any message, while deselecting still works.
            if (this.selectionOrder.values().size() >= 30) {
                return;
            }
            // items are offset by one because of the header
            boolean isAnim = BitmapUtils.isAnimatedFile((File) ((PictureItem) this.getItems2().get(position - 1)).getValue());
            if (!CollectionUtils.isNullOrEmpty(this.selectionOrder.keySet())) {
                if (this.animMode != isAnim) {
                    ToastUtils.showShortToast(AppContext.get(), "can not mix static and anim sticker");
                    return;
                }
            }
            this.animMode = isAnim;
            // The new position is appended with the next number. The loop below renumbers
            // everything in any case.
            this.selectionOrder.put(position, (this.selectionOrder.values().size() + 1));
        } else {
            this.selectionOrder.remove(position);
        }
        // renumber the remaining selections in insertion order
        AtomicInteger count = new AtomicInteger(1);
        for (Map.Entry<Integer, Integer> entry : this.selectionOrder.entrySet()) {
            this.selectionOrder.put(entry.getKey(), count.getAndIncrement());
        }
        // Every remaining pick is rebound with its new number as payload, because numbers after a
        // removed pick shift down.
        for (Integer pos : this.selectionOrder.keySet()) {
            this.notifyItemChanged(pos, this.selectionOrder.get(pos));
        }

        // A deselected position gets a null payload. That arrives as an empty payload list and
        // takes the full bind path, which clears the badge.
        this.notifyItemChanged(position, this.selectionOrder.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The list index is one less than the adapter position whenever a header is set.
        int index = this.header != null ? position - 1 : position;
        // Only non-empty payloads on a picture cell take the light path. Everything else is fully
        // bound by FeedAdapter, which ends in bindItem.
        if (holder instanceof PictureViewHolder && !CollectionUtils.isNullOrEmpty(payloads) && this.getItems2().get(index) instanceof PictureItem) {
            PictureItem item = (PictureItem) this.getItems2().get(index);
            ((PictureViewHolder) holder).bindSelection(item, this.selectMode, this.selectionOrder, position, this.pickerListener);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The header reuses the view passed to setHeaderView and spans the full width.
        BaseViewHolder holder = new BaseViewHolder(this.headerView);
        this.setFullSpan(holder);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // View types are matched in this order. Any type not matched here is left to FeedAdapter.
        if (AddItemType.TypeMatcher.matches(viewType)) {
            return new ImagePickAddViewHolder(parent);
        }
        if (PictureItem.isPictureType(viewType)) {
            return new PictureViewHolder(inflater.inflate(R.layout.picture_item, parent, false));
        }
        if (OnlineStickerVariantItem.isOnlineStickerVariantType(viewType)) {
            return new OnlinePreviewHolder(inflater.inflate(R.layout.online_sticker_item, parent, false));
        }
        if (RecommendDivider.isDividerType(viewType)) {
            RecommendDividerViewHolder holder = new RecommendDividerViewHolder(inflater.inflate(R.layout.recommend_divider_item, parent, false));
            this.setFullSpan(holder);
            return holder;
        }
        if (NoContentItem.isNoContentType(viewType)) {
            PlaceholderHolder holder = new PlaceholderHolder(inflater.inflate(R.layout.no_content_item, parent, false));
            this.setFullSpan(holder);
            return holder;
        }
        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        // Each holder is bound only when its item has the matching type. Any other pairing goes to
        // FeedAdapter.
        if (holder instanceof ImagePickAddViewHolder && item instanceof AddItemType) {
            ((ImagePickAddViewHolder) holder).bind(this.pickerListener);
        } else if (holder instanceof PictureViewHolder && item instanceof PictureItem) {
            ((PictureViewHolder) holder).bindPicture((PictureItem) item, this.selectMode, this.selectionOrder, this.getPosition(item), this.pickerListener);
        } else if (holder instanceof OnlinePreviewHolder && item instanceof OnlineStickerVariantItem) {
            ((OnlinePreviewHolder) holder).bind(((OnlineStickerVariantItem) item).getValue(), this.selectMode, this.pickerListener);
        } else if (holder instanceof RecommendDividerViewHolder && item instanceof RecommendDivider) {
            // The divider stays in the list but is hidden while select mode is on.
            holder.itemView.setVisibility(this.selectMode ? View.GONE : View.VISIBLE);
        } else {
            super.bindItem(holder, item);
        }
    }

    /**
     * Returns the live map itself, so callers see later changes and their own changes affect the
     * adapter.
     */
    public Map<Integer, Integer> getSelectionOrder() {
        return selectionOrder;
    }

    public void setPickerListener(ImagePickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    public interface ImagePickerListener {
        void onPictureClick(String path);

        void onPickerReset();

        /**
         * PictureViewHolder passes selected as true when the position has no number yet, meaning a
         * request to add it, and false to remove it.
         */
        void onSelectionChanged(int position, boolean selected);

        void onOnlineStickerClick(OnlineSticker onlineSticker);

    }
}
