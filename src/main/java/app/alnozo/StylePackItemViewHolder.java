/*
 * Shows one online sticker pack row. When a non-zero UI style is set, a renderer from StyleFactory
 * may draw the row itself. Otherwise the row is filled with the default layout: title, publisher,
 * sticker count, up to five thumbnails and an animation tag. Row clicks go to the listener and
 * then clear the pack's red dot through the parent StickerWrapperAdapter. Share and add taps are
 * sent as listener actions 4 and 1. Each tap is first checked by a fast-click guard.
 */
package app.alnozo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.IoUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.ads.PgcHelper;
import app.adapter.BaseAdapter;
import core.AppContext;
import logging.Logger;
import app.sticker.feed.BaseViewHolder;
import reddot.RedDotUtils;
import app.sticker.adapter.StickerWrapperAdapter;
import app.sticker.feed.OnlineStickerPackItem;
import app.style.StyleFactory;
import nq.PackItemDelegate;
import app.util2.CollectionUtils;
import app.util2.ImageLoader;
import app.util2.StringUtils;
import app.util2.ViewUtils;

public class StylePackItemViewHolder extends BaseViewHolder {

    private TextView titleView;
    private TextView countView;
    private TextView publisherView;
    private LinearLayout thumbsContainer;
    private View shareButton;
    private View addButton;
    private ImageView animTag;
    private final View redDot;
    private final FrameLayout contentView;

    private int uiStyle;
    /**
     * Set only by setUiStyle. bind uses it without a null check whenever uiStyle is non-zero.
     */
    private PackItemDelegate styleRenderer;
    public View rootView;

    public StylePackItemViewHolder(View view) {
        super(view);
        rootView = view;
        titleView = view.findViewById(R.id.sticker_pack_title);
        publisherView = view.findViewById(R.id.sticker_pack_publisher);
        countView = view.findViewById(R.id.sticker_count);
        thumbsContainer = view.findViewById(R.id.sticker_packs_list_item_image_list);
        shareButton = view.findViewById(R.id.share_btn);
        addButton = view.findViewById(R.id.add_btn);
        animTag = view.findViewById(R.id.anim_tag);
        contentView = view.findViewById(R.id.content_view);
        redDot = view.findViewById(R.id.red_dot);
    }

    /**
     * Repeated taps caught by the fast-click guard are ignored. Otherwise the listener is notified
     * first, then the pack is marked as viewed.
     */
    private void onItemClick(BaseAdapter.ItemClickListener<OnlineStickerPackItem> listener, OnlineStickerPackItem data, View rootView) {
        if (ViewUtils.isFastClick(rootView)) {
            return;
        }

        listener.onItemClick(data);
        onPackViewed(data);
    }

    private void onPackClick(BaseAdapter.ItemClickListener<OnlineStickerPackItem> listener, OnlineStickerPackItem data, View rootView) {
        if (ViewUtils.isFastClick(rootView)) { return; }

        listener.onItemClick(data);
        onPackViewed(data);
    }

    private static void onShareClick(BaseAdapter.ItemClickListener<OnlineStickerPackItem> listener, OnlineStickerPackItem data, View rootView) {
        if (ViewUtils.isFastClick(rootView)) { return; }

        listener.onItemAction(4, data);
    }

    private static void onAddClick(BaseAdapter.ItemClickListener<OnlineStickerPackItem> listener, OnlineStickerPackItem data, View rootView) {
        if (ViewUtils.isFastClick(rootView)) { return; }

        listener.onItemAction(1, data);
    }

    /**
     * A non-zero progress means the red dot is showing. The dot is cleared only when the binding
     * adapter is a StickerWrapperAdapter whose limit is 0. Then the identifier is recorded as
     * seen, progress is reset, and the adapter refresh hides the dot.
     */
    private void onPackViewed(OnlineStickerPackItem data) {
        if (data.getProgress() == 0) {
            return;
        }
        OnlineStickerPack pack = data.getPack();
        if (getBindingAdapter() instanceof StickerWrapperAdapter) {
            StickerWrapperAdapter adapter = (StickerWrapperAdapter) getBindingAdapter();
            if (adapter.getLimit() == 0) {
                String identifier = pack.getIdentifier();
                RedDotUtils.INSTANCE.markRedDotSeen(identifier);
                data.setProgress(0);
                adapter.refresh();
            }
        }
    }

    public void bind(OnlineStickerPackItem data, BaseAdapter.ItemClickListener<OnlineStickerPackItem> listener, boolean showAdded) {
        OnlineStickerPack pack = data.getPack();
        // When the pack is null, nothing is bound, so the holder keeps whatever it showed for its
        // previous item.
        if (pack == null) {
            return;
        }
        int progress = data.getProgress();
        redDot.setVisibility(progress== 0 ? View.GONE : View.VISIBLE);
        // Style 104 removes the padding. Every other style uses 10, 10, 15 and 10 dp for left,
        // top, right and bottom.
        if (uiStyle == 104) {
            contentView.setPadding(0, 0, 0, 0);
        } else {
            contentView.setPadding(IoUtils.dpToPx(10.0f), IoUtils.dpToPx(10.0f), IoUtils.dpToPx(15.0f), IoUtils.dpToPx(10.0f));
        }

        boolean styleBind = false;
        if (uiStyle != 0) {
            // If the renderer returns no view, it binds into contentView directly. A returned view
            // replaces the children only when binding succeeds. Once the renderer binds
            // successfully, the default layout below is skipped.
            View renderView = styleRenderer.createView(itemView.getContext());
            styleBind = styleRenderer.bindView(renderView == null ? contentView : renderView, data, listener);
            if (renderView != null) {
                renderView.setOnClickListener(v -> onItemClick(listener, data, v));
            }
            if (styleBind && renderView != null) {
                contentView.removeAllViews();
                contentView.addView(renderView);
            }
        }
        if (styleBind) {
            return;
        }

        Context context = publisherView.getContext();
        publisherView.setText(pack.getAuthorInfo().getName());
        PgcHelper.INSTANCE.setPgcUserFlag(publisherView, pack.getAuthorInfo().isArtist());
        countView.setText(AppContext.getContext().getResources().getString(R.string.style_sticker_count,
                String.valueOf(CollectionUtils.sizeSafe(pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)))));

        titleView.setText(StringUtils.trimOrEmpty(pack.getName()));
        rootView.setOnClickListener(v -> onPackClick(listener, data, v));

        if (data.getPack().isWhitelisted()) {
            shareButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
        }
        shareButton.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(v -> onShareClick(listener, data, v));
        addButton.setOnClickListener(v -> onAddClick(listener, data, v));

        // Old thumbnails are removed because recycled holders keep the views from an earlier pack.
        thumbsContainer.removeAllViews();
        int thumbSize = CollectionUtils.sizeSafe(pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM));
        // i walks the stickers and thumbnails together, and k counts the thumbnails added.
        // Example: with 7 thumbnails where only index 1 is a brand sticker, indices 0, 2, 3, 4 and
        // 5 are shown.
        int thumbCount = Math.min(5, thumbSize);
        // Show up to five thumbnails, skipping preset brand stickers
        for (int i = 0, k = 0; k < thumbCount && i < thumbSize; i++) {
            // An exception at one index, such as a stickers list shorter than the thumbnail list,
            // skips that index without counting it.
            try {
                if (StringUtils.containsAny(pack.getStickers().get(i).getId(), "brand_preset")) {
                    continue;
                }
                k++;
                SimpleDraweeView iconView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.pack_style_item_image, thumbsContainer, false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
                layoutParams.weight = 1.0f;
                iconView.setLayoutParams(layoutParams);
                ImageLoader.loadSizedImage(iconView, pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).get(i),
                        layoutParams.width, layoutParams.height);
                thumbsContainer.addView(iconView);
            } catch (Exception ignore) { }
        }

        // The tag is shown only when the anim value is exactly 1.
        animTag.setVisibility(pack.getAnim() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Also creates the renderer, so it must run before any bind with a non-zero style. The adapter
     * calls it right after creating the holder.
     */
    public void setUiStyle(int uiStyle) {
        Logger.debug("StylePackItemViewHolder", "pack item ui style = " + uiStyle);
        this.uiStyle = uiStyle;
        this.styleRenderer = StyleFactory.Companion.create(uiStyle);
    }

}
