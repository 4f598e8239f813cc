/*
 * Binds a preset card into the full-span preset content area. It picks one of ten layouts by item
 * type (401 and 501 through 509) and inflates that layout into the shared stub on the first bind.
 * Several variants only attach a click handler that passes the whole card to the CardListener.
 * Others show data the card carries: a name and title image, a local sticker pack, sticker ids, or
 * status file paths read from the card extras. When that data is missing or of the wrong type, the
 * whole item is hidden. The 507 variant is a rating prompt whose confirm button changes action
 * with the chosen rating.
 */
package app.home.card;

import android.net.Uri;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.user.UserManager;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pack.StickerUriHelper;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.rate.EmotionRatingBar;

import analytics.Analytics;

import com.bratelio.sticker.moudle.feedback.FeedbackEditActivity;

import app.util2.ClickUtils;
import app.util2.CollectionUtils;
import app.util2.ImageLoader;
import app.util2.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.nav.PackExporter;

import app.sticker.feed.CardItem;

import core.AppContext;

import app.store.Prefs;

import sm.CardListener;

public class PresetCardHolder extends TCardHolder {

    public PresetCardHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final CardItem card, final CardListener listener) {
        // Span, the content toggle and item visibility are reset on every bind because the 505,
        // 506 and 509 variants can set the whole item GONE, and a recycled holder would otherwise
        // stay hidden.
        setFullSpan(true);
        onlineContent.setVisibility(View.GONE);
        presetContent.setVisibility(View.VISIBLE);
        itemView.setVisibility(View.VISIBLE);
        final int type = card.getItemType();
        // An item type without a case shows the preset area but inflates and binds nothing.
        switch (type) {
            case 401:
                bindPackCard(card, listener);
                break;
            case 501:
                bindPersonalityCard(card, listener);
                break;
            case 502:
                bindSticker2Card(card, listener);
                break;
            case 503:
                bindSticker3Card(card, listener);
                break;
            case 504:
                bindSticker4Card(card, listener);
                break;
            case 505:
                bindSticker5Card(card, listener);
                break;
            case 506:
                bindSticker6Card(card, listener);
                break;
            case 507:
                bindSticker7Card(card, listener);
                break;
            case 508:
                bindSticker8Card(card, listener);
                break;
            case 509:
                bindSticker9Card(card, listener);
                break;
        }
    }


    private void bindPackCard(final CardItem card, final CardListener listener) {
        final ViewStub viewStub = (ViewStub)itemView.findViewById(R.id.card_preset_layout);
        // Every variant uses the same stub id, so only the first inflation takes effect. After
        // that the holder keeps its first layout, whatever type it is bound to later.
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.card_preset_content_401);
            viewStub.inflate();
        }
        // The whole pack content is the tap target, and a tap passes the card as a whole.
        itemView.findViewById(R.id.card_pack_content).setOnClickListener(v -> {
            if (ClickUtils.isFastClick(v)) {
                return;
            }
            listener.onCardClick(card);
        });
    }

    private void bindPersonalityCard(final CardItem card, final CardListener listener) {
        final ViewStub viewStub = (ViewStub)itemView.findViewById(R.id.card_preset_layout);
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.card_preset_content_501);
            viewStub.inflate();
        }

        // One listener serves all four buttons. Before notifying, it stores the tapped button's
        // view id in the card extras under action_id and passes a null item, so the receiver tells
        // the buttons apart by that extra.
        View.OnClickListener onClickListener = view -> {
            card.putExtra("action_id", view.getId());
            listener.onCardItemClick(card, null);
        };
        itemView.findViewById(R.id.subject_btn).setOnClickListener(onClickListener);
        itemView.findViewById(R.id.text_btn).setOnClickListener(onClickListener);
        itemView.findViewById(R.id.meme_btn).setOnClickListener(onClickListener);
        itemView.findViewById(R.id.mask_btn).setOnClickListener(onClickListener);
    }

    private void bindSticker2Card(final CardItem card, final CardListener listener) {
        final ViewStub viewStub = (ViewStub)itemView.findViewById(R.id.card_preset_layout);
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.card_preset_content_502);
            viewStub.inflate();
        }
        itemView.findViewById(R.id.card_preset_content).setOnClickListener(v -> {
            if (ClickUtils.isFastClick(v)) {
                return;
            }
            listener.onCardClick(card);
        });
    }

    private void bindSticker3Card(final CardItem card, final CardListener listener) {
        final ViewStub viewStub = (ViewStub)itemView.findViewById(R.id.card_preset_layout);
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.card_preset_content_503);
            viewStub.inflate();
        }
        // Only the tip button responds to taps. No listener is set on the rest of the card here.
        final View cardView = itemView.findViewById(R.id.card_preset_content);
        cardView.findViewById(R.id.tip_button).setOnClickListener(v -> {
            if (ClickUtils.isFastClick(v)) {
                return;
            }
            listener.onCardClick(card);
        });
    }

    private void bindSticker4Card(final CardItem card, final CardListener listener) {
        final ViewStub viewStub = (ViewStub)itemView.findViewById(R.id.card_preset_layout);
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.card_preset_content_504);
            viewStub.inflate();
        }

        // This runs on every bind, so the name and title image follow the bound card.
        if (card.getValue() != null) {
            // Each field is written only when it is non-empty. An empty name or URL leaves
            // whatever text or image the layout or an earlier bind put there.
            if (!StringUtils.isEmpty(card.getValue().getName())) {
                ((TextView)itemView.findViewById(R.id.save_pack))
                        .setText(card.getValue().getName());
            }
            if (!StringUtils.isEmpty(card.getValue().getTitleImageUrl())) {
                // The title image string is turned into a Uri by StickerUriHelper before loading.
                ImageLoader.loadUri(
                        (SimpleDraweeView)itemView.findViewById(R.id.save_sticker),
                        StickerUriHelper.getStickerUri(card.getValue().getTitleImageUrl()));
            }
        }
        final View cardView = itemView.findViewById(R.id.card_preset_content);
        cardView.setOnClickListener(v -> {
            if (ClickUtils.isFastClick(v)) {
                return;
            }
            listener.onCardClick(card);
        });
    }

    private void bindSticker5Card(final CardItem card, final CardListener listener) {
        final ViewStub viewStub = (ViewStub)itemView.findViewById(R.id.card_preset_layout);
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.card_preset_content_505);
            viewStub.inflate();
        }
        // Anything other than a StickerPack under local_pack, including null, hides the whole item
        // and leaves the card without a listener.
        Object pack = card.getValue().getExtrasData().getExtra("local_pack");
        if (!(pack instanceof StickerPack)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        final StickerPack stickerPack = (StickerPack)pack;

        final View cardView = itemView.findViewById(R.id.card_preset_content);
        SimpleDraweeView trayIcon = cardView.findViewById(R.id.tray_icon);
        TextView packMsg = cardView.findViewById(R.id.pack_msg);
        // The tray Uri is built from the pack identifier together with its tray image file.
        ImageLoader.loadUri(trayIcon, StickerUriHelper
                .getTrayUri(stickerPack.getIdentifier(), stickerPack.getTrayImageFile()));
        // The pack name is formatted into the main_pop_pack_msg string.
        packMsg.setText(AppContext.get().getString(R.string.main_pop_pack_msg, stickerPack.getName()));

        // Tapping logs a MainPop Add event and hands the pack to PackExporter with the HomePop
        // source. The CardListener is not called on this path.
        cardView.setOnClickListener(v -> {
            if (ClickUtils.isFastClick(v)) {
                return;
            }
            Analytics.logEvent(AppContext.get(), "MainPop", "Add", "Pack");
            PackExporter.addPack(AppContext.get(), stickerPack, "HomePop");
        });
    }

    private void bindSticker6Card(final CardItem card, final CardListener listener) {
        final ViewStub viewStub = (ViewStub)itemView.findViewById(R.id.card_preset_layout);
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.card_preset_content_506);
            viewStub.inflate();
        }

        // local_sticker_ids must hold a non-empty list. A missing value, a non-list or an empty
        // list hides the item.
        Object stickerIds = card.getValue().getExtrasData()
                .getExtra("local_sticker_ids");
        if (!(stickerIds instanceof List<?>)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        final List<?> ids = (List<?>)stickerIds;
        if (CollectionUtils.isEmpty(ids)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        final View cardView = itemView.findViewById(R.id.card_preset_content);
        final TextView stickerMore = cardView.findViewById(R.id.sticker_more);
        // These five fixed slots are filled in list order. Ids past the fifth only feed the
        // overflow label.
        final List<SimpleDraweeView> stickers = new ArrayList<>(5);
        stickers.add(cardView.findViewById(R.id.sticker_1));
        stickers.add(cardView.findViewById(R.id.sticker_2));
        stickers.add(cardView.findViewById(R.id.sticker_3));
        stickers.add(cardView.findViewById(R.id.sticker_4));
        stickers.add(cardView.findViewById(R.id.sticker_5));
        for (int i = 0; i < stickers.size(); i++) {
            // A slot with no id, or whose entry is not a String, becomes INVISIBLE and keeps its
            // space. For example, ids [a, 7, c] show slots 0 and 2 and blank slots 1, 3 and 4.
            if (ids.size() <= i || !(ids.get(i) instanceof String)) {
                stickers.get(i).setVisibility(View.INVISIBLE);
                continue;
            }
            stickers.get(i).setVisibility(View.VISIBLE);
            ImageLoader.loadUri(
                    stickers.get(i), StickerUriHelper.getStickerUri((String)ids.get(i)));
        }

        // The label counts every entry past the fifth, String or not. For example, 8 ids show
        // "3+", and exactly 5 hides the label.
        if (ids.size() > 5) {
            stickerMore.setVisibility(View.VISIBLE);
            stickerMore.setText(ids.size() - 5 + "+");
        } else {
            stickerMore.setVisibility(View.INVISIBLE);
        }

        cardView.setOnClickListener(
                v -> {
                    if (ClickUtils.isFastClick(v)) {
                        return;
                    }
                    listener.onCardClick(card);
                });
    }

    private void bindSticker7Card(final CardItem card, final CardListener listener) {
        final ViewStub viewStub = (ViewStub)itemView.findViewById(R.id.card_preset_layout);
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.card_preset_content_507);
            viewStub.inflate();
        }

        final View cardView = itemView.findViewById(R.id.card_preset_content);
        final TextView rateMessage = (TextView)cardView.findViewById(R.id.rate_message);
        final EmotionRatingBar ratingBar = (EmotionRatingBar)
                cardView.findViewById(R.id.ratingbar);
        final TextView quitOk = (TextView)cardView.findViewById(R.id.quit_ok);

        // The app name fills both placeholders of feed_rate_msg. The same text comes back whenever
        // the rating returns to zero.
        rateMessage.setText(
                AppContext.get().getResources().
                        getString(R.string.feed_rate_msg,
                                AppContext.get().getResources().getString(R.string.app_name),
                                AppContext.get().getResources().getString(R.string.app_name)));
        // Each rating change replaces the confirm handler, so a click acts on the rating captured
        // by the latest change.
        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating) -> {
            // 满星走GP，否则走WA并记录
            if (rating > 0) {
                String quitStr;

                // Only a rating equal to getNumStars counts as full. Any rating above zero but
                // below full takes the feedback path, and both paths enable the button.
                if (rating == ratingBar.getNumStars()) { // 满星
                    quitStr = AppContext.get().getResources().getString(R.string.feed_rate_tips_love);
                    quitOk.setEnabled(true);
                } else {
                    quitStr = AppContext.get().getResources().getString(R.string.feed_rate_tips_feedback);
                    quitOk.setEnabled(true);
                }
                quitOk.setOnClickListener(v -> {
                    if (ClickUtils.isFastClick(v)) {
                        return;
                    }
                    Analytics.logEvent(AppContext.get(), "MainPop", "Rate", "OK");
                    // A full rating is the only case that passes the card to the listener. Lower
                    // ratings store "1" under last_rate_7100400 and open the feedback editor.
                    if (rating == ratingBar.getNumStars()) {
                        Analytics.logEvent(AppContext.get(), "MainPop", "Rate", "OK", "GP");
                        if (listener != null) {
                            listener.onCardClick(card);
                        }
                    } else {
                        Analytics.logEvent(AppContext.get(), "MainPop", "Rate", "OK", "WA");
                        Prefs.getInstance().putString(
                                "last_rate_7100400", "1");
                        FeedbackEditActivity.Launcher.start(AppContext.get());
                    }
                });
                rateMessage.setText(quitStr);
            } else {
                rateMessage.setText(
                        AppContext.get().getResources().
                                getString(R.string.feed_rate_msg,
                                        AppContext.get().getResources().getString(R.string.app_name),
                                        AppContext.get().getResources().getString(R.string.app_name)));
                // A zero rating disables the button and removes its handler, so stale handlers
                // from a higher rating cannot fire.
                quitOk.setEnabled(false);
                quitOk.setOnClickListener(null);
            }
        });
    }

    private void bindSticker8Card(final CardItem card, final CardListener listener) {
        final ViewStub viewStub = (ViewStub)itemView.findViewById(R.id.card_preset_layout);
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.card_preset_content_508);
            viewStub.inflate();
        }
        final View cardView = itemView.findViewById(R.id.card_preset_content);
        // As in the 503 variant, only the tip button forwards the card.
        cardView.findViewById(R.id.tip_button).setOnClickListener(v -> {
            if (ClickUtils.isFastClick(v)) {
                return;
            }
            listener.onCardClick(card);
        });
    }

    private void bindSticker9Card(final CardItem card, final CardListener listener) {
        final ViewStub viewStub = (ViewStub)itemView.findViewById(R.id.card_preset_layout);
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.card_preset_content_509);
            viewStub.inflate();
        }

        // local_status_pathes must hold a non-empty list of path strings. Anything else hides the
        // item.
        Object statusPathes = card.getValue().getExtrasData()
                .getExtra("local_status_pathes");
        if (!(statusPathes instanceof List<?>)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        final List<?> pathes = (List<?>)statusPathes;
        if (CollectionUtils.isEmpty(pathes)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        final View cardView = itemView.findViewById(R.id.card_preset_content);
        final TextView statusMore = cardView.findViewById(R.id.status_more);
        // These three slots follow the same rules as the sticker variant: entries that are missing
        // or not a String leave the slot INVISIBLE, and extra entries only count toward the
        // overflow label.
        final List<SimpleDraweeView> status = new ArrayList<>(3);
        status.add(cardView.findViewById(R.id.status_1));
        status.add(cardView.findViewById(R.id.status_2));
        status.add(cardView.findViewById(R.id.status_3));
        for (int i = 0; i < status.size(); i++) {
            if (pathes.size() <= i || !(pathes.get(i) instanceof String)) {
                status.get(i).setVisibility(View.INVISIBLE);
                continue;
            }
            status.get(i).setVisibility(View.VISIBLE);
            // Each path string becomes a Uri with the file scheme, the raw path and no authority.
            Uri uri = new Uri.Builder()
                    .scheme("file")
                    .path((String)pathes.get(i))
                    .build();
            ImageLoader.loadUri(
                    status.get(i), uri);
        }

        // For example, 5 paths show "2+", and 3 or fewer hide the label.
        if (pathes.size() > 3) {
            statusMore.setVisibility(View.VISIBLE);
            statusMore.setText(pathes.size() - 3 + "+");
        } else {
            statusMore.setVisibility(View.INVISIBLE);
        }

        // Tapping the status card passes the whole card to the CardListener, unless the tap is a
        // fast repeat.
        cardView.setOnClickListener(
                v -> {
                    if (ClickUtils.isFastClick(v)) {
                        return;
                    }
                    listener.onCardClick(card);
                });
    }
}
