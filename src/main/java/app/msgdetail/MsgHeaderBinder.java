/*
 * Fills the message detail header with a title, a description and, depending on the message type,
 * a sticker card or a pack card loaded over the network. setRootView must run before bind, because
 * bind writes to the title and description views that setRootView looks up. bind chooses the card
 * from the hundreds digit of the type, inflates that card's stub once and starts a background
 * load. The result goes to the UI thread, which either shows the failed cover or fills the card
 * and sets a click listener that opens the sticker or pack.
 */
package app.msgdetail;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.Message;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.analytics.EventLogger;
import app.sticker.api.OnlinePackApi;
import app.sticker.api.OnlineStickerApi;
import core.AppContext;
import app.nav.ContentOpener;
import app.sticker.UgcPackHelper;
import app.util2.DateUtils;
import app.util2.ImageLoader;
import app.util2.StringUtils;
import app.util2.ViewUtils;

import java.util.Date;

import task.BackgroundTask;
import task.UiTask;

class MsgHeaderBinder {
    /**
     * Header view set by setRootView. The stubs and the failed cover are looked up inside it.
     */
    private View rootView;
    private MsgDetailFragment fragment;
    /**
     * Null until the pack stub is inflated. It is kept so that a later bind does not inflate the
     * stub again.
     */
    private View packView;
    /**
     * Null until the sticker stub is inflated. It is kept for the same reason as packView.
     */
    private View stickerView;
    private TextView titleView;
    private TextView descView;

    MsgHeaderBinder(MsgDetailFragment fragment) {

        this.fragment = fragment;
    }

    void bind(Message message) {
        View msgView = null;
        // Integer division groups types by their hundreds. A type of 105 gives 1 and shows the
        // sticker card, and 230 gives 2 and shows the pack card. A type of 350 matches neither
        // case, so only the title and description are set.
        switch (message.getType() / 100) {
            case 1:
                msgView = rootView.findViewById(R.id.sticker_item);
                // Only a ViewStub is inflated, and only while stickerView is still null.
                if (stickerView == null && msgView instanceof ViewStub) {
                    stickerView = ((ViewStub) msgView).inflate();
                }
                // The load starts whether or not the stub was inflated here; bindSticker later
                // writes into stickerView.
                loadStickerInfo(message.getTargetId());
                break;
            case 2:
                msgView = rootView.findViewById(R.id.pack_item);
                if (packView == null && msgView instanceof ViewStub) {
                    packView = ((ViewStub) msgView).inflate();
                }
                loadPackInfo(message.getTargetId());
                break;
        }

        // A null or empty title hides the view, so no text from a previous bind is left showing.
        if (!TextUtils.isEmpty(message.getTitle())) {
            titleView.setText(message.getTitle());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // A null or empty content hides the description view in the same way.
        if (!TextUtils.isEmpty(message.getContent())) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(message.getContent());
        } else {
            descView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the title and description views once, so bind can update them without searching
     * again.
     */
    void setRootView(View rootView) {
        this.rootView = rootView;
        titleView = (TextView) rootView.findViewById(R.id.msg_title);
        descView = (TextView) this.rootView.findViewById(R.id.msg_desc);
    }

    /**
     * Fetches the pack off the UI thread with the label "msg" and the value 10 * 1000. The result,
     * which may be null, goes to bindPack.
     */
    private void loadPackInfo(final String id) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                OnlineStickerPack pack = OnlinePackApi.loadPackInfo(id, "msg", 10 * 1000);
                bindPack(pack);
            }
        }, 0L);
    }

    /**
     * Fetches the sticker off the UI thread with the label "msg" and the value 10 * 1000. The
     * result goes to bindSticker.
     */
    private void loadStickerInfo(String id) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                OnlineSticker sticker = OnlineStickerApi.loadOnlineStickerInfoDefault(id, "msg", 10 * 1000);
                bindSticker(sticker);
            }
        }, 0L);
    }

    private void bindPack(final OnlineStickerPack pack) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                // A null pack shows the failed cover and leaves the pack card untouched.
                if (pack == null) {
                    rootView.findViewById(R.id.failed_cover).setVisibility(View.VISIBLE);
                    return;
                }
                // Every view below is looked up in packView, so this path relies on bind having
                // inflated the pack stub.
                TextView packTitle = packView.findViewById(R.id.sticker_pack_title);
                TextView packPublisher = packView.findViewById(R.id.sticker_pack_publisher);
                TextView packFileSize = packView.findViewById(R.id.sticker_pack_filesize);
                View packListItemDot1 = packView.findViewById(R.id.sticker_pack_list_item_dot1);
                TextView packCr = packView.findViewById(R.id.sticker_pack_gen_time);
                SimpleDraweeView user_avatar = packView.findViewById(R.id.user_avatar);
                LinearLayout stickerPacksListItemImageList = packView.findViewById(R.id.sticker_packs_list_item_image_list);
                TextView likeCount = packView.findViewById(R.id.like_count);
                TextView download_count = packView.findViewById(R.id.download_count);
                TextView share_count = packView.findViewById(R.id.share_count);


                final Context ctx = packPublisher.getContext();

                // The author name is shown with an "@" prefix. The default avatar is set first,
                // and the author's avatar and name are then passed to loadImageWithFallback.
                packPublisher.setText("@" + pack.getAuthorInfo().getName());
                user_avatar.setImageResource(R.drawable.default_avatar);
                ImageLoader.loadImageWithFallback(user_avatar, pack.getAuthorInfo().getAvartar(), pack.getAuthorInfo().getName());

                packFileSize.setVisibility(View.GONE);
                packListItemDot1.setVisibility(View.GONE);

                packFileSize.setText(Formatter.formatShortFileSize(ctx, pack.getTotalSize()));
                packCr.setText(DateUtils.formatRelativeDate(pack.getTimestamp()));


                download_count.setText(String.valueOf(pack.getdCount()));
                share_count.setText(String.valueOf(pack.getsCount()));

                // Membership of the pack in category 2 marks the like counter as selected.
                boolean selected = UgcPackHelper.isPackInCategory(pack.getIdentifier(), 2);
                likeCount.setSelected(selected);
                long count = pack.getlCount();
                // A like count below 1 is shown as 1 when the pack is selected and as 0 otherwise.
                // For example, an lCount of 0 for a pack in category 2 shows "1", and an lCount of
                // 5 shows "5" either way.
                if (count < 1) {
                    count = selected ? 1 : 0;
                }
                likeCount.setText(String.valueOf(count));

                packTitle.setText(StringUtils.trimOrEmpty(pack.getName()));

                // A click on the pack card goes through openPack.
                packView.setOnClickListener(v -> openPack(pack, v));

                // The strip is cleared first, so that binding again does not add a second set of
                // thumbnails.
                stickerPacksListItemImageList.removeAllViews();
                // At most four thumbnails are shown: a pack of 7 stickers shows 4 and a pack of 2
                // shows 2. The MEDIUM thumb list must hold at least that many entries.
                int nImgs = Math.min(4, pack.getStickers().size());
                for (int i = 0; i < nImgs; i++) {
                    SimpleDraweeView imgView = (SimpleDraweeView) LayoutInflater.from(ctx).inflate(R.layout.pack_online_item_image, stickerPacksListItemImageList, false);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgView.getLayoutParams();
                    int padding = stickerPacksListItemImageList.getContext().getResources().getDimensionPixelSize(R.dimen.common_8);
                    // Only the right margin is replaced, with the common_8 dimension, to space the
                    // thumbnails; the other margins keep their values from the layout.
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, padding, layoutParams.bottomMargin);
                    imgView.setLayoutParams(layoutParams);
                    // The image is requested at the width and height taken from the item's layout
                    // params.
                    ImageLoader.loadSizedImage(imgView, pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).get(i), layoutParams.width, layoutParams.height);
                    stickerPacksListItemImageList.addView(imgView);
                }
            }

            private void openPack(OnlineStickerPack pack, View v) {
                // A click that isFastClick reports is dropped.
                if (ViewUtils.isFastClick(v)) {
                    return;
                }
                // Opens the pack with the application context and the source label
                // "msg_detail_header".
                ContentOpener.openPackObject(AppContext.getContext(), pack, "msg_detail_header");
            }
        }, 0L, 0L);
    }

    private void bindSticker(OnlineSticker info) {

        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                // A null sticker shows the failed cover and hides the sticker card.
                if (info == null) {
                    rootView.findViewById(R.id.failed_cover).setVisibility(View.VISIBLE);
                    stickerView.setVisibility(View.GONE);
                    return;
                }

                // These views are looked up in stickerView, which bind inflated from the sticker
                // stub.
                SimpleDraweeView user_avatar = stickerView.findViewById(R.id.user_avatar);
                SimpleDraweeView sticker_preview = stickerView.findViewById(R.id.sticker_preview);
                TextView author = stickerView.findViewById(R.id.author);
                TextView time = stickerView.findViewById(com.appsflyer.R.id.time);
                TextView download_count = stickerView.findViewById(R.id.download_count);
                TextView share_count = stickerView.findViewById(R.id.share_count);

                stickerView.setOnClickListener(v -> openSticker(info, v));

                author.setText(info.getAuthorName());
                // getCreateTime is wrapped in a Date before formatting, while the pack path passes
                // getTimestamp directly.
                time.setText(DateUtils.formatRelativeDate(new Date(info.getCreateTime())));
                download_count.setText(String.valueOf(info.getdCount()));
                share_count.setText(String.valueOf(info.getsCount()));

                // The error drawable is set first, and the MEDIUM thumbnail URL is then loaded
                // into the same view.
                sticker_preview.setImageResource(R.drawable.sticker_error);
                ImageLoader.loadUrlImage(sticker_preview, info.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM));
                user_avatar.setImageResource(R.drawable.default_avatar);
                ImageLoader.loadImageWithFallback(user_avatar, info.getAuthorAvatar(), info.getAuthorName());

            }

            private void openSticker(OnlineSticker info, View v) {
                if (ViewUtils.isFastClick(v)) {
                    return;
                }
                // Logs a MsgDetail, Header, Click event before opening the sticker by its id.
                EventLogger.logEvent(AppContext.getContext(), "MsgDetail", "Header", "Click");
                ContentOpener.openStickerById(AppContext.getContext(), info.getId(), "msg_detail_header");
            }
        }, 0L, 0L);
    }
}
