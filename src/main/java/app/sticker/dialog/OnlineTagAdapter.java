/*
 * Binds online tags into a RecyclerView. Each row built here is a tag row that shows "#name" with
 * its icon and reports clicks to the OnTagClickListener given at construction. The header and
 * footer come from FeedAdapter hooks: the header wraps the headerView field at full span, and the
 * footer starts neither loading nor at its end.
 */
package app.sticker.dialog;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import feed.item.FeedItem;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.pojo.OnlineTag;

import app.util2.ImageLoader;

import app.sticker.feed.BaseViewHolder;
import app.sticker.feed.TagItem;

public class OnlineTagAdapter extends FeedAdapter {
    @NonNull
    private final OnTagClickListener listener;
    private View headerView;

    public OnlineTagAdapter(LayoutInflater inflater, OnTagClickListener l) {
        super(inflater);
        listener = l;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder holder = super.createFooterViewHolder(inflater, parent);
        // Only a CommonFooterView footer is reset; other footer views are returned unchanged.
        if (holder.itemView instanceof CommonFooterView) {
            ((CommonFooterView) holder.itemView).setLoading(false);
            ((CommonFooterView) holder.itemView).setNoMore(false);
        }
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder holder = new com.bratelio.sticker.feed.BaseViewHolder(headerView);
        // The header spans every column of a multi-column layout.
        setFullSpan(holder);
        return holder;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        super.bindItem(holder, item);
        // The base bind runs for every item, but only a tag row holding a TagItem also gets tag
        // data and a click handler.
        if (holder instanceof TagViewHolder && item instanceof TagItem) {
            ((TagViewHolder) holder).bindTag((TagItem) item, listener);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The viewType is not read, so every row built here uses the tag layout.
        return new TagViewHolder(inflater.inflate(R.layout.sticker_tag_item, parent, false));
    }

    private static class TagViewHolder extends BaseViewHolder {
        private SimpleDraweeView image;
        private TextView name;

        private TagViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.tag_image);
            name = itemView.findViewById(R.id.tag_name);
        }

        @SuppressLint("SetTextI18n")
        private void bindTag(TagItem item, OnTagClickListener l) {
            OnlineTag value = item.getValue();
            name.setText("#" + value.getName());
            // The tag name goes to the image loader along with the icon, as its fallback input.
            ImageLoader.loadImageWithFallback(image, value.getIcon(), value.getName());
            itemView.setOnClickListener(v -> onTagClick(l, item, v));
        }

        private static void onTagClick(OnTagClickListener l, TagItem item, View v) {
            if (l != null) {
                l.onTagSelected(item);
            }
        }
    }

    public interface OnTagClickListener {
        void onTagSelected(TagItem t);
    }
}
