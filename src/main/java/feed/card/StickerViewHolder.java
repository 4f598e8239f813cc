/*
 * Shows a single sticker card: relative update time, author prefixed with "@", download count, and
 * a preview image loaded from the item's icon URL. bind refills these views for each row. It also
 * sets a click listener that passes the data on after a fast-click check.
 */
package feed.card;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.OnlineCardItem;

import app.sticker.feed.CardItemData;
import app.util2.DateUtils;
import app.util2.ImageLoader;
import app.util2.ViewUtils;

public class StickerViewHolder extends CardViewHolder {
    private SimpleDraweeView previewView;
    private TextView authorView;
    private TextView timeView;
    private TextView downloadCountView;

    public StickerViewHolder(@NonNull View view) {
        super(view);
        previewView = (SimpleDraweeView)view.findViewById(R.id.sticker_preview);
        authorView = (TextView)view.findViewById(R.id.author);
        timeView = (TextView)view.findViewById(com.appsflyer.R.id.time);
        downloadCountView = (TextView)view.findViewById(R.id.download_count);
    }

    private static void dispatchClick(CardAdapter.OnCardClickListener listener, CardItemData data, View view) {
        if (ViewUtils.isFastClick(view)) {
            return;
        }

        if (listener != null) {
            listener.onItemClick(data);
        }
    }

    @Override
    public void bind(CardItemData data, CardAdapter.OnCardClickListener listener) {
        OnlineCardItem item = data.getItem();
        timeView.setText(DateUtils.formatRelativeDate(item.getUpdateTime()));
        authorView.setText("@" + item.getSubtitle());
        // The error drawable is set first, so a recycled holder does not keep the previous row's
        // preview while the new URL loads.
        previewView.setImageResource(R.drawable.sticker_error);
        downloadCountView.setText(String.valueOf(item.getCount()));
        ImageLoader.loadUrlImage(previewView, item.getIcon());
        // Replaced on every bind, so a tap reports the row currently shown. dispatchClick ignores
        // a null listener.
        this.itemView.setOnClickListener(v -> {
            dispatchClick(listener, data, v);
        });
    }
}
