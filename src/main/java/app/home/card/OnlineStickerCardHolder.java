/*
 * Binds an online card into this holder, choosing the layout by item type. Type 202 fills item
 * groups with icon, subtitle, formatted update time and count; every other type fills a grid of
 * preview images, three per row. Each path inflates its ViewStub only on the first bind, then
 * finds the inflated content again on every bind. Slots beyond the number of previews are hidden.
 * Each shown slot gets a click listener that drops fast repeat taps and passes the card and the
 * tapped item to the CardListener.
 */
package app.home.card;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.OnlineCard;
import com.bratelio.sticker.pojo.OnlineCardItem;
import com.bratelio.sticker.widgets.RectSimpleDraweeView;

import app.util2.ClickUtils;
import app.util2.ImageLoader;
import app.util2.TimeUtils;

import app.sticker.feed.CardItem;

import sm.CardListener;

public class OnlineStickerCardHolder extends TCardHolder {

    public OnlineStickerCardHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final CardItem card, final CardListener listener) {
        // Both content areas belong to the base holder. Setting both on every bind stops a
        // recycled holder from showing the preset area left by an earlier card.
        onlineContent.setVisibility(View.VISIBLE);
        presetContent.setVisibility(View.GONE);
        final int type = card.getItemType();
        // Any type other than 202, including unknown ones, falls through to the preview grid.
        switch (type) {
            case 202:
                bindUserCard(card, listener);
                break;
            default:
                bindStickerCard(card, listener);
                break;
        }
    }

    private void bindStickerCard(final CardItem card, final CardListener listener) {
        OnlineCard cardData = card.getValue();
        // With no value the method returns before touching any view, so the slots keep what the
        // previous bind set.
        if (cardData == null) {
            return;
        }

        // Slots are collected from the inflated content on every call. If the content is missing,
        // the array stays empty and the loop below binds nothing.
        SimpleDraweeView[] previewImgs = new SimpleDraweeView[0];
        final ViewStub stickerStub = (ViewStub)itemView.findViewById(R.id.card_sticker_layout);
        // A stub has a parent only until it is inflated and replaced, so this inflates the sticker
        // layout on the first bind only.
        if (stickerStub != null && stickerStub.getParent() != null) {
            stickerStub.inflate();
        }
        final ViewGroup cardContent = (ViewGroup)itemView.findViewById(
                R.id.card_sticker_content);
        if (cardContent != null) {
            final int stickerGroupCount = cardContent.getChildCount();
            // Three slots are reserved per child group, addressed as i * 3 + column. For example,
            // 2 groups give 6 slots, and child 2 of group 1 lands at index 5.
            previewImgs = new SimpleDraweeView[stickerGroupCount * 3];

            for (int i = 0; i < cardContent.getChildCount(); i++) {
                final ViewGroup stickerGroup = (ViewGroup)(cardContent.getChildAt(i)
                        .findViewById(R.id.card_sticker_group));
                for (int j = 0; j < stickerGroup.getChildCount(); j++) {
                    previewImgs[i * 3 + j] = (SimpleDraweeView)stickerGroup.getChildAt(j);
                }
            }
        }

        int dataCount = cardData.getPreviews().size();
        for (int i = 0; i < previewImgs.length; i++) {
            SimpleDraweeView item = previewImgs[i];
            if (i >= dataCount) {
                // 行首可见时空位占位，否则整行隐藏
                int columnIndex = i % 3;
                // This reads the row head's visibility, which was set earlier in this same loop,
                // so slots must be visited in ascending order. With 6 slots and 4 previews, index
                // 4 has a visible head at 3 and becomes INVISIBLE, as does 5. With 3 previews,
                // index 3 is a head and goes GONE, so 4 and 5 also go GONE and the row collapses.
                if (columnIndex == 0
                        || previewImgs[i - columnIndex].getVisibility() != View.VISIBLE) {
                    item.setVisibility(View.GONE);
                } else {
                    item.setVisibility(View.INVISIBLE);
                }
                continue;
            }
            if (item instanceof RectSimpleDraweeView) {
                ((RectSimpleDraweeView)item).setRatio(1);
            }
            item.setVisibility(View.VISIBLE);
            // The error drawable is placed before the URL load is requested, so a recycled slot
            // does not keep the previous card's image.
            item.setImageResource(R.drawable.sticker_error);
            ImageLoader.loadUrlImage(
                    item, cardData.getPreviews().get(i).getIcon());
            // The index is copied so the lambda can capture it. The preview is looked up again by
            // this index when the click happens.
            final int previewIndex = i;
            item.setOnClickListener(v -> {
                onPreviewClick(listener, card, cardData, previewIndex, v);
            });
        }
    }

    private void bindUserCard(final CardItem card, final CardListener listener) {
        OnlineCard cardData = card.getValue();
        if (cardData == null) {
            return;
        }

        final ViewStub userStub = (ViewStub)itemView.findViewById(R.id.card_user_layout);
        if (userStub != null && userStub.getParent() != null) {
            // The layout must be set before inflate. Once inflated the stub leaves the hierarchy,
            // so the holder keeps this layout from then on.
            userStub.setLayoutResource(R.layout.card_sticker_content_202);
            userStub.inflate();
        }

        final ViewGroup cardContent = (ViewGroup)itemView.findViewById(
                R.id.card_sticker_content);
        ViewGroup[] itemGroups = new ViewGroup[cardContent.getChildCount()];
        for (int i = 0; i < itemGroups.length; i++) {
            itemGroups[i] = (ViewGroup)(cardContent.getChildAt(i));
        }

        int dataCount = cardData.getPreviews().size();

        for (int i = 0; i < itemGroups.length; i++) {
            if (i >= dataCount) { // 隐藏不需要展示数据的组
                itemGroups[i].setClickable(false);
                itemGroups[i].setVisibility(View.GONE);
                continue;
            }
            // setOnClickListener below makes the view clickable again, so only hidden groups stay
            // non-clickable.
            itemGroups[i].setClickable(false);
            itemGroups[i].setVisibility(View.VISIBLE);
            OnlineCardItem item = cardData.getPreviews().get(i);
            RectSimpleDraweeView stickerImage = itemGroups[i].findViewById(R.id.sticker_image);
            stickerImage.setRatio(1);
            stickerImage.setImageResource(R.drawable.sticker_error);
            ImageLoader.loadUrlImage(stickerImage, item.getIcon());
            ((TextView)itemGroups[i].findViewById(R.id.author_name)).setText(item.getSubtitle());
            ((TextView)itemGroups[i].findViewById(R.id.update_time))
                    .setText(TimeUtils.formatTime(item.getUpdateTime()));
            ((TextView)itemGroups[i].findViewById(R.id.download_count))
                    .setText(String.valueOf(item.getCount()));
            itemGroups[i].setOnClickListener(v -> {
                onUserItemClick(listener, card, item, v);
            });
        }
    }

    private static void onPreviewClick(final CardListener listener, final CardItem card, OnlineCard cardData,
                                       final int previewIndex, final View v) {
        // Taps that ClickUtils reports as fast repeats on this view are dropped.
        if (ClickUtils.isFastClick(v)) return;
        listener.onCardItemClick(card, cardData.getPreviews().get(previewIndex));
    }

    private static void onUserItemClick(final CardListener listener, final CardItem card, // 用户信息
                                        final OnlineCardItem item, final View v) {
        if (ClickUtils.isFastClick(v)) return;
        listener.onCardItemClick(card, item);
    }
}
