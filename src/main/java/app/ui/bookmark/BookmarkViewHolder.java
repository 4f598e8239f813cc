/*
 * Looks up its three views once in the constructor, and bind fills them from the item's
 * OnlineBookmark each time the row is reused. recycle clears the click listener so a recycled row
 * keeps no link to its last item.
 */
package app.ui.bookmark;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.pojo.OnlineBookmark;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

import java.util.List;

import app.sticker.feed.OnlineBookmarkItem;
import app.util2.ImageLoader;

import com.bratelio.sticker.pojo.OnlineBookmarkSticker;

/**
 * One collection of the online list: its first preview, its name and sticker count; a tap goes to
 * the adapter's listener.
 */
class BookmarkViewHolder extends RecyclerView.ViewHolder {
    private final SimpleDraweeView cover;
    private final TextView name;
    private final TextView count;

    BookmarkViewHolder(@NonNull View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.bookmark_cover);
        name = itemView.findViewById(R.id.bookmark_name);
        count = itemView.findViewById(R.id.bookmark_count);
    }

    void bind(OnlineBookmarkItem item, OnlineBookmarkAdapter.OnItemClickListener<OnlineBookmarkItem> listener) {
        OnlineBookmark bookmark = item.getValue();
        name.setText(bookmark.getName());
        // The count is shown as a bare number with no label text.
        count.setText(String.valueOf(bookmark.getStickerCount()));
        List<OnlineBookmarkSticker> previews = bookmark.getPreviews();
        // With no previews, null is passed as the url, leaving the cover to ImageLoader's handling
        // of null.
        ImageLoader.loadUrlImage(cover, previews.isEmpty() ? null : previews.get(0).getThumbnail());
        // The lambda captures this item, so a tap reports the item bound most recently.
        itemView.setOnClickListener(v -> listener.onItemClick(item));
    }

    void recycle() {
        itemView.setOnClickListener(null);
    }
}
