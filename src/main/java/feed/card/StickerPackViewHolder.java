/*
 * Shows a sticker pack card: title, publisher prefixed with "@", relative update time, download
 * count, avatar and up to four thumbnails. The constructor looks the views up once. bind fills
 * them from the item's OnlineCardItem and replaces the row's click listener. That listener
 * forwards to the card listener after a fast-click check.
 */
package feed.card;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.OnlineCardItem;
import com.bratelio.sticker.widgets.RectSimpleDraweeView;

import app.sticker.feed.CardItemData;
import app.util2.DateUtils;
import app.util2.ImageLoader;
import app.util2.ViewUtils;

public class StickerPackViewHolder extends CardViewHolder {
    private SimpleDraweeView avatarView;
    private TextView titleView;
    private TextView publisherView;
    private TextView timeView;
    private TextView downloadCountView;
    private RectSimpleDraweeView[] images;

    public StickerPackViewHolder(@NonNull View view) {
        super(view);
        LinearLayout imageList = (LinearLayout) view.findViewById(R.id.sticker_packs_list_item_image_list);
        // Holds four fixed slots. A slot stays null when the image-list child at that index is not
        // a RectSimpleDraweeView, and bind skips null slots.
        images = new RectSimpleDraweeView[4];
        titleView = (TextView)view.findViewById(R.id.sticker_pack_title);
        publisherView = (TextView)view.findViewById(R.id.sticker_pack_publisher);
        timeView = (TextView)view.findViewById(R.id.sticker_pack_gen_time);
        downloadCountView = (TextView)view.findViewById(R.id.download_count);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.user_avatar);

        for (int i = 0; i < imageList.getChildCount(); i++) {
            if (imageList.getChildAt(i) instanceof RectSimpleDraweeView) {
                images[i] = (RectSimpleDraweeView) imageList.getChildAt(i);
                images[i].setRatio(1.0f);
            }
        }
    }

    /**
     * Drops taps that ViewUtils.isFastClick reports as too quick, and does nothing if the listener
     * is null.
     */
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
        titleView.setText(item.getTitle());
        publisherView.setText("@" + item.getSubtitle());
        // Setting the error drawable first replaces whatever an earlier binding of this recycled
        // holder showed, before the icon URL loads.
        avatarView.setImageResource(R.drawable.sticker_error);
        timeView.setText(DateUtils.formatRelativeDate(item.getUpdateTime()));
        downloadCountView.setText(String.valueOf(item.getCount()));
        ImageLoader.loadUrlImage(avatarView, item.getIcon());

        for(int i = 0; i < images.length; i++) {
            RectSimpleDraweeView view = images[i];
            if (view == null) {
                continue;
            }

            // Slots past the image count become INVISIBLE rather than GONE, so they keep their
            // space. For example, with 2 images, slots 0 and 1 load and slots 2 and 3 are hidden.
            if (i >= ((OnlineCardItem) data.getItem()).getImgs().size()) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
                ImageLoader.loadUrlImage(view, item.getImgs().get(i));
            }
        }

        // Set on every bind, so a click carries this binding's data and not the data of an earlier
        // row this holder showed.
        this.itemView.setOnClickListener(v -> {
            dispatchClick(listener, data, v);
        });
    }
}
