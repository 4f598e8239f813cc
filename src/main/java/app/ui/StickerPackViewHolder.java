/*
 * Fills one list row from a StickerPackItem: title, publisher, sticker count, a selection marker
 * and a cover image taken from the pack's first sticker. Row clicks pass through a fast-click
 * filter before reaching the adapter's listener.
 */
package app.ui;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pack.StickerUriHelper;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import app.sticker.feed.BaseViewHolder;
import app.sticker.feed.StickerPackItem;
import app.util2.CollectionUtils;
import app.util2.ImageLoader;
import app.util2.StringUtils;
import app.util2.UriUtils;
import app.util2.ViewUtils;

import core.AppContext;

import app.adapter.BaseAdapter;

public class StickerPackViewHolder extends BaseViewHolder {

    private TextView titleView;
    private TextView publisherView;
    private TextView countView;
    private SimpleDraweeView trayIconView;
    private View selectedIconView;

    public View itemView;

    public StickerPackViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        titleView = itemView.findViewById(R.id.sticker_pack_title);
        publisherView = itemView.findViewById(R.id.sticker_pack_publisher);
        countView = itemView.findViewById(R.id.sticker_count);
        trayIconView = itemView.findViewById(R.id.tray_icon);
        selectedIconView = itemView.findViewById(R.id.selected_icon);
    }

    public void bind(StickerPackItem item, BaseAdapter.ItemClickListener<StickerPackItem> listener) {

        StickerPack pack = item.getValue();
        // The marker is hidden before anything else so a reused row does not keep an earlier
        // selection; a null pack then returns, leaving the other views and the click listener as
        // they were.
        selectedIconView.setVisibility(View.INVISIBLE);
        if (pack == null) return;

        publisherView.setText(pack.obtainPublisher());
        // The count is the list size as text, for example 12 stickers fill the style_sticker_count
        // string with "12".
        countView.setText(AppContext.getContext().getResources().getString(
                R.string.style_sticker_count,
                String.valueOf(pack.getStickers().size())));

        titleView.setText(StringUtils.trimOrEmpty(pack.getName()));
        itemView.setOnClickListener(v -> handleClick(listener, item, v));
        if (item.getBooleanExtra("selected", false)) {
            selectedIconView.setVisibility(View.VISIBLE);
        }
        Uri defaultUri = UriUtils.parseUri("res:///2131232378");
        // The bundled default icon is used when the sticker list is null or empty; otherwise the
        // pack identifier and the first sticker's file name give the cover Uri.
        Uri coverIcon = defaultUri;
        if (!CollectionUtils.isNullOrEmpty(pack.getStickers())) {
            Sticker sticker = pack.getStickers().get(0);
            coverIcon = StickerUriHelper.getStickerUri(pack.getIdentifier(), sticker.getImageFileName());
        }
        ImageLoader.loadUri(trayIconView, coverIcon);

    }

    private static void handleClick(BaseAdapter.ItemClickListener<StickerPackItem> listener,
                                    StickerPackItem item, View view) {
        // Clicks that ViewUtils.isFastClick reports as too quick are dropped without reaching the
        // listener.
        if (ViewUtils.isFastClick(view)) return;
        listener.onItemClick(item);
    }
}
