/*
 * Binds one sticker pack into a list row showing its title, publisher, sticker count and an
 * animated tag. The row also holds a strip of up to five thumbnails, which may start with an
 * add-sticker icon. bind fills the text, rebuilds the strip through createImageView, and sends row
 * taps to the listener through a fast-click guard.
 */
package app.style.mine;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pack.StickerUriHelper;
import com.bratelio.sticker.pojo.StickerPack;

import app.sticker.feed.BaseViewHolder;
import app.sticker.feed.StickerPackItem;
import app.util2.ImageLoader;
import app.util2.StringUtils;
import app.util2.ViewUtils;

import core.AppContext;

import app.adapter.BaseAdapter;

public class StickerPackViewHolder extends BaseViewHolder {

    private TextView titleView, publisherView, countView;
    private LinearLayout imagesLayout;
    private ImageView animTagView;
    public View rootView;

    public StickerPackViewHolder(View view) {
        super(view);
        rootView = view;
        titleView = view.findViewById(R.id.sticker_pack_title);
        publisherView = view.findViewById(R.id.sticker_pack_publisher);
        countView = view.findViewById(R.id.sticker_count);
        imagesLayout = view.findViewById(R.id.sticker_packs_list_item_image_list);
        animTagView = view.findViewById(R.id.anim_tag);
    }

    /**
     * Returns null when the file name contains brand_preset or when anything throws, such as an
     * index past the end of the sticker list, and the caller then leaves that slot out.
     */
    private SimpleDraweeView createImageView(Context context, StickerPack pack, boolean showAddHint, int position) {
        try {
            SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.pack_style_item_image, imagesLayout, false);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // Weight 1 spreads the thumbnails evenly across the strip.
            layoutParams.weight = 1;
            imageView.setLayoutParams(layoutParams);

            // the first slot is the "add sticker" hint when it is shown
            final int realPos = showAddHint ? position - 1 : position;
            Uri uri;
            if (showAddHint && position == 0) {
                // The icon is loaded as a res: URI built from the drawable id, so it goes through
                // the same ImageLoader call as the stickers.
                uri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ico_list_addsticker)).build();
            } else {
                String imageFileName = pack.getStickers().get(realPos).getImageFileName();
                if (StringUtils.containsAny(imageFileName, "brand_preset"))
                    return null;

                uri = StickerUriHelper.getStickerUri(pack.getIdentifier(), imageFileName);
            }
            ImageLoader.loadSizedUri(imageView, uri, layoutParams.width, layoutParams.height);
            return imageView;
        } catch (Exception e) {
            return null;
        }
    }

    public void bind(StickerPackItem stickerPackItem, boolean showAddHint, final BaseAdapter.ItemClickListener<StickerPackItem> itemListener) {
        StickerPack pack = stickerPackItem.getValue();
        // A null pack returns before anything is set, leaving whatever the recycled row showed
        // before.
        if (pack == null)
            return;

        final Context context = publisherView.getContext();

        publisherView.setText(pack.obtainPublisher());
        countView.setText(AppContext.getApp().getResources().getString(R.string.style_sticker_count, String.valueOf(pack.getStickers().size())));
        titleView.setText(StringUtils.trimOrEmpty(pack.getName()));

        rootView.setOnClickListener(v -> handleItemClick(itemListener, stickerPackItem, v));
        // Rows are recycled, so old thumbnails are removed before the strip is rebuilt.
        imagesLayout.removeAllViews();

        // The add slot counts toward the five-slot limit. With the hint and 3 stickers, total is 4
        // (the icon plus all three); with 10 stickers, total is 5 (the icon plus stickers 0 to 3).
        // Skipped slots make the strip shorter instead of being filled from later stickers.
        int total = Math.min(5, pack.getStickers().size() + (showAddHint ? 1 : 0));
        for (int i = 0; i < total; i++) {
            SimpleDraweeView img = createImageView(context, pack, showAddHint, i);
            if (img != null) {
                imagesLayout.addView(img);
            }
        }
        animTagView.setVisibility(pack.isAnimatedStickerPack() ? View.VISIBLE : View.GONE);
    }

    private static void handleItemClick(BaseAdapter.ItemClickListener<StickerPackItem> itemListener, StickerPackItem stickerPackItem, View view) {
        // Rapid repeat taps caught by ViewUtils.isFastClick are dropped.
        if (ViewUtils.isFastClick(view))
            return;
        itemListener.onItemClick(stickerPackItem);
    }

}
