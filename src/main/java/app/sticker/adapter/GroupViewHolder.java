/*
 * Fills one sticker-group row with the author, a relative time, counts, a preview image and up to
 * three tag chips. The constructor finds every child view once, and bind rewrites all of them each
 * time the holder is reused. Row, like, download and share clicks go through a fast-click check
 * and then reach the adapter listener's onItemSelected along with the clicked view. Tag chips log
 * an event and open TagStickerActivity for that tag.
 */
package app.sticker.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.internal.FlowLayout;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.tag.TagStickerActivity;
import com.bratelio.sticker.pojo.OnlineSticker;

import app.analytics.EventLogger;

import app.util2.ViewUtils;
import app.util2.ImageLoader;
import app.util2.CollectionUtils;
import app.util2.DateUtils;

import app.sticker.StickerHelper;

import app.sticker.feed.OnlineStickerItem;

import java.util.Date;
import java.util.List;

import logging.Logger;

public class GroupViewHolder<T extends OnlineStickerItem> extends BaseViewHolder {

    private TextView userNameView;
    private TextView timeView;

    private SimpleDraweeView previewView;
    private TextView titleView;

    private TextView downloadCountView;
    private TextView likeCountView;
    private TextView shareCountView;

    private FlowLayout tagContainer;

    public GroupViewHolder(View itemView) {
        super(itemView);
        userNameView = itemView.findViewById(R.id.user_name);
        timeView = itemView.findViewById(R.id.msg_time);
        previewView = itemView.findViewById(R.id.sticker_preview);
        titleView = itemView.findViewById(R.id.sticker_title);
        downloadCountView = itemView.findViewById(R.id.download_count);
        shareCountView = itemView.findViewById(R.id.share_count);
        likeCountView = itemView.findViewById(R.id.like_count);
        tagContainer = itemView.findViewById(R.id.tag_container);
    }

    @SuppressLint("SetTextI18n")
    private void bindTags(FlowLayout tagContainer, List<String> tags) {
        if (CollectionUtils.isNullOrEmpty(tags)) {
            tagContainer.setVisibility(View.GONE);
            return;
        }

        tagContainer.removeAllViews();
        // Caps the chips at three: with five tags only tags 0, 1 and 2 get chips, and with two
        // tags the loop runs twice.
        for (int i = 0; i < Math.min(tags.size(), 3); i++) {
            final String tagItem = tags.get(i);

            View itemView = LayoutInflater.from(tagContainer.getContext()).inflate(R.layout.group_tag_item, tagContainer, false);
            itemView.setOnClickListener(view -> onTagClick(tagContainer, tagItem, view));
            TextView tagTv = itemView.findViewById(R.id.tag_tv);
            // A tag "cats" is shown as "#cats".
            tagTv.setText("#" + tagItem);

            tagContainer.addView(itemView);
        }
        // Made visible again because an earlier bind on this holder may have set it to GONE.
        tagContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Logs the click, then starts TagStickerActivity with the tag passed as both of its first two
     * string arguments and "OnlineSticker" as the last.
     */
    private static void onTagClick(FlowLayout tagContainer, String tag, View view) {
        EventLogger.logEvent(tagContainer.getContext(), "StickerDetail", "Tag", "Clicked");
        TagStickerActivity.start(tagContainer.getContext(), tag, tag, "OnlineSticker");
    }

    /**
     * Unlike the like, download and share handlers, this one also returns when the listener is
     * null.
     */
    private static void onItemClick(StickerBaseAdapter.ItemListener listener, OnlineStickerItem item, View view) {
        if (ViewUtils.isFastClick(view) || listener == null) {
            return;
        }

        Logger.debug("StickerGroupViewHolder", "onItemClick");
        listener.onItemSelected(view, item);
    }

    /**
     * The listener receives the like view itself rather than the row, which is the only difference
     * from the row click.
     */
    private static void onLikeClick(StickerBaseAdapter.ItemListener listener, OnlineStickerItem item, View view) {
        if (ViewUtils.isFastClick(view)) {
            return;
        }

        listener.onItemSelected(view, item);
    }

    private static void onDownloadClick(StickerBaseAdapter.ItemListener listener, OnlineStickerItem item, View view) {
        if (ViewUtils.isFastClick(view)) {
            return;
        }

        listener.onItemSelected(view, item);
    }

    private static void onShareClick(StickerBaseAdapter.ItemListener listener, OnlineStickerItem item, View view) {
        if (ViewUtils.isFastClick(view)) {
            return;
        }

        listener.onItemSelected(view, item);
    }

    @SuppressLint("SetTextI18n")
    public void bind(OnlineStickerItem item, StickerBaseAdapter.ItemListener<T> listener) {
        userNameView.setText(item.getAuthorName());
        // getCreateTime goes to the Date(long) constructor, so it is epoch milliseconds.
        timeView.setText(DateUtils.formatRelativeDate(new Date(item.getCreateTime())));

        // 显示统计数据;
        downloadCountView.setText(String.valueOf(item.getValue().getdCount()));
        shareCountView.setText(String.valueOf(item.getValue().getsCount()));

        // The like state comes from StickerHelper by item id, not from the item.
        boolean isLiked = StickerHelper.isLiked(item.getId());
        likeCountView.setSelected(isLiked);
        // A like made on this device adds one to the server count: lCount 10 with isLiked true
        // shows "11" and selects the view, while isLiked false shows "10".
        likeCountView.setText(String.valueOf(isLiked ? item.getValue().getlCount() + 1L : item.getValue().getlCount()));

        itemView.setOnClickListener(view -> onItemClick(listener, item, view));
        likeCountView.setOnClickListener(view -> onLikeClick(listener, item, view));
        downloadCountView.setOnClickListener(view -> onDownloadClick(listener, item, view));
        shareCountView.setOnClickListener(view -> onShareClick(listener, item, view));
        ImageLoader.loadUrlImage(previewView, item.getThumbUrl());
        // getValue must return an OnlineSticker for this cast.
        bindTags(tagContainer, ((OnlineSticker) item.getValue()).getTags());
    }
}
