/*
 * Shows a vertical list of cards, plus an optional ad, that is rebuilt on every resume. loadCards
 * runs on a background thread and assembles cards from HomePrefs data, the user's pro status,
 * ToastHelper and the ad config, then showCards posts the items to the main thread and hands them
 * to the adapter. The requesting flag is set in the background task and cleared in showCards,
 * which keeps two loads from running at once. clickListener routes taps to activities, dialogs,
 * the Play Store or URIs by card type and logs events. The join dialog's callback sets
 * feedbackPending so that the next onResume shows a result dialog.
 */
package com.bratelio.sticker.moudle.main.pop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.ThreadUtils;
import com.calrolin.user.UserManager;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.billing.BillingActivity;
import com.bratelio.sticker.moudle.maker.pack.PackEditActivity;
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorChooserActivity;
import com.bratelio.sticker.moudle.maker.sticker.SubjectMakerActivity;
import com.bratelio.sticker.moudle.maker.text.TextMakerActivity;
import com.bratelio.sticker.moudle.preset.PresetActivity;
import com.bratelio.sticker.pack.StickerUriHelper;
import com.bratelio.sticker.pojo.OnlineCard;
import com.bratelio.sticker.pojo.OnlineCardItem;
import com.bratelio.sticker.pojo.StickerPack;

import feed.adapter.StickerFeedAdapter;

import adconfig.AdConfig;

import ads.AdInfo;

import app.analytics.EventLogger;

import app.feedback.BaseFragment;

import app.config.ConfigLoader;

import core.AppContext;

import app.sticker.feed.AdItem;
import app.sticker.feed.CardItem;

import groupjoin.WaGroupJoinDialog;
import groupjoin.WaGroupResultDialog;

import app.ads.GooglePlayHelper;
import app.ads.ToastHelper;
import app.ads.WhatsAppHelper;

import app.sticker.home.HomePrefs;

import sm.CardListener;

import feed.item.FeedItem;

import app.nav.ContentOpener;
import app.nav.UriRouter;

import task.Task;
import task.UiTask;

import app.util2.CollectionUtils;
import app.util2.StringUtils;
import app.util2.UriUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomePopFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private StickerFeedAdapter adapter;
    /**
     * loadCards admits a run only when compareAndSet moves this flag from false to true, and
     * showCards resets it on the main thread. A load that arrives while another is running returns
     * at once and is dropped, not queued.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Set from the join dialog's listener. The next onResume shows WaGroupResultDialog once and
     * then clears the flag.
     */
    private boolean feedbackPending = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_pop_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(view);
    }

    /**
     * The header_home_pop view is installed with setFooterView, so the adapter places it wherever
     * it places its footer. Right after the adapter is attached, footer state 1 is set and then 2.
     */
    private void setupRecyclerView(@NonNull View view) {
        recyclerView = view.findViewById(R.id.content_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(manager);
        adapter = new StickerFeedAdapter(getLayoutInflater(), clickListener);
        View header = getLayoutInflater().inflate(R.layout.header_home_pop, recyclerView, false);
        adapter.setFooterView(header);
        recyclerView.setAdapter(adapter);
        adapter.updateFooterState(1);
        adapter.updateFooterState(2);
    }

    /**
     * Each resume reloads with clear set to true, so coming back to the fragment replaces the list
     * instead of growing it. showNow attaches the dialog synchronously before feedbackPending is
     * reset.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCards("OnShow", true, false);
        if (feedbackPending) {
            WaGroupResultDialog dialog = new WaGroupResultDialog();
            dialog.showNow(getChildFragmentManager(), "wagroup_feedback_dialog");
            feedbackPending = false;
        }
    }

    /**
     * Cards are added in a fixed order: 505, 504, 509, then 503 or 508, then always 502 and 507.
     * For example, with no saved pack, photo pair or statuses, and a non-pro user for whom
     * shouldShowToast(0) is true, the list is 503, 502, 507.
     */
    private void loadCards(String from, final boolean clear, final boolean append) {
        ThreadUtils.runInBackground(new Task() {
            @Override
            public void run() {
                // The guard sits inside the background task, so two quick calls are both
                // scheduled, but only the first to reach this check builds cards.
                if (!requesting.compareAndSet(false, true)) {
                    return;
                }
                // Footer state 2 is posted to the main thread before the slower pref and config
                // reads begin.
                showLoadingState(clear);

                List<OnlineCard> cards = new ArrayList<>();
                // The saved pack object itself is stored in the card's extras under local_pack.
                StickerPack unactivedPack = HomePrefs.getUnactivedPack();
                if (unactivedPack != null) {
                    OnlineCard pack = new OnlineCard(505);
                    pack.getExtrasData().putExtra("local_pack", unactivedPack);
                    cards.add(pack);
                }
                Pair<String, String> packStickerPair = HomePrefs.getPhotoStickerPair();
                if (packStickerPair != null) {
                    OnlineCard card = new OnlineCard(504);
                    // The pair's first element is used as the pack identifier whose name fills the
                    // title string, and its second element becomes the title image URL.
                    StickerPack pack = StickerUriHelper.getStickerPack(AppContext.getContext(), packStickerPair.first);
                    card.setName(AppContext.getContext().getString(R.string.main_pop_new_sticker_title, pack.getName()));
                    card.setTitleImageUrl(packStickerPair.second);
                    cards.add(card);
                }

                List<String> statuses = HomePrefs.getSavedStatuses();
                if (!CollectionUtils.isNullOrEmpty(statuses)) {
                    OnlineCard card = new OnlineCard(509);
                    card.getExtrasData().putExtra("local_status_pathes", statuses);
                    cards.add(card);
                }

                // Card 503 needs both shouldShowToast(0) and a non-pro user, while 508 is added
                // for any pro user. As long as the pro status does not change between the two
                // reads, at most one of them is added.
                if (ToastHelper.shouldShowToast(0) && !UserManager.getInstance().isProUser()) {
                    cards.add(new OnlineCard(503));
                }
                if (UserManager.getInstance().isProUser()) {
                    cards.add(new OnlineCard(508));
                }

                cards.add(new OnlineCard(502));
                cards.add(new OnlineCard(507));

                // Each card is wrapped in a CardItem so the adapter receives a single FeedItem
                // list that can also hold the ad.
                final List<FeedItem> items = new ArrayList<>();
                for (OnlineCard card : cards) {
                    items.add(new CardItem(card));
                }

                // the ad goes after at most the first three cards
                AdInfo adInfo = AdConfig.getAdInfo("mp1");
                if (adInfo != null && adInfo.isValid()) {
                    // With 2 items, min(3, 2) = 2 puts the ad last. With 5 items, it goes in at
                    // index 3, ahead of the fourth card.
                    items.add(Math.min(3, items.size()), new AdItem(adInfo));
                }
                // The clear flag from the caller is passed straight through, and showCards decides
                // whether to replace or append.
                if (clear) {
                    showCards(items, true);
                } else {
                    showCards(items, false);
                }
            }
        }, 0L);
    }

    /**
     * Adapter changes go through runOnMain because this is called from the background task in
     * loadCards.
     */
    private void showLoadingState(final boolean empty) {
        ThreadUtils.runOnMain(new UiTask() {
            @Override
            public void run() {
                adapter.updateFooterState(2);
            }
        }, 0L, 0L);
    }

    /**
     * Runs on the main thread: it sets footer state 4 and then releases requesting so the next
     * loadCards can proceed. With clear set, the adapter's items are replaced and the whole list
     * is redrawn. Without it, the items are appended and then passed to refreshItems.
     */
    private void showCards(final List<FeedItem> commonItems, final boolean clear) {
        ThreadUtils.runOnMain(new UiTask() {
            @Override
            public void run() {
                adapter.updateFooterState(4);
                requesting.set(false);
                // An empty result with clear set leaves the list blank instead of keeping the old
                // cards.
                if (clear && commonItems.isEmpty()) {
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                } else {
                    if (!clear) {
                        adapter.appendItems(commonItems);
                        adapter.refreshItems(commonItems);
                    } else {
                        adapter.clearItems();
                        adapter.appendItems(commonItems);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, 0L, 0L);
    }

    /**
     * The card type comes from item.getItemType(), not from the OnlineCard. Every type other than
     * 401 returns inside the switch, so the billing call at the end runs only for 401.
     */
    private final CardListener clickListener = new CardListener() {
        @Override
        public void onCardClick(CardItem item) {
            OnlineCard card = item.getValue();
            EventLogger.logEvent(getContext(), "MainPop", "Card", "Click");
            int cardType = item.getItemType();
            if (cardType != 401) {
                switch (cardType) {
                    case 501:
                    case 502:
                        // Types 501 and 502 both open the designer with MainPop as the source.
                        PresetActivity.openDesigner(HomePopFragment.this.getActivity(), "MainPop");
                        return;
                    case 503: {
                        WaGroupJoinDialog dialog = new WaGroupJoinDialog();
                        // When the dialog invokes this listener, feedbackPending makes the next
                        // onResume show the result dialog. The toast is also recorded under index
                        // 0, the same index that shouldShowToast checks before loadCards adds card
                        // 503.
                        dialog.setListener(() -> {
                            feedbackPending = true;
                            ToastHelper.recordToastShown(0, 1);
                        });
                        dialog.showNow(getChildFragmentManager(), "wagroup_join_dialog");
                        EventLogger.logEvent(getActivity(), "MainPop", "Join", "Click");
                        return;
                    }
                    case 504: {
                        // Falls back to the application context when the fragment has no activity.
                        // The pair is read again at click time, so if it was cleared after the
                        // card was built, the tap does nothing.
                        Context context = getActivity() == null ? AppContext.getContext() : getActivity();
                        Pair<String, String> packStickerPair = HomePrefs.getPhotoStickerPair();
                        if (packStickerPair != null) {
                            ContentOpener.openPackById(context, packStickerPair.first, "home_pop");
                        }
                        return;
                    }
                    default:
                        // Types 506 to 509 and any unlisted type first run their own step here,
                        // then continue to the shared action routing below instead of returning.
                        switch (cardType) {
                            case 506:
                                EventLogger.logEvent(AppContext.getContext(), "MainPop", "Sticker", "Make");
                                PackEditActivity.start(AppContext.getContext());
                                break;
                            case 507:
                                GooglePlayHelper.openPlayStore(getActivity(), AppContext.getContext().getPackageName());
                                break;
                            case 508:
                                WhatsAppHelper.joinWhatsAppGroup(AppContext.getContext(), ConfigLoader.getInstance()
                                        .getRandomTemplateA());
                                EventLogger.logEvent(getActivity(), "MainPop", "Join", "VIP", "Click");
                                break;
                            case 509:
                                EventLogger.logEvent(AppContext.getContext(), "MainPop", "Status", "Show");
                                break;
                            default:
                                break;
                        }
                        // After the type-specific step, a card with a non-empty action is also
                        // opened as a URI, with its title passed in extras. For example, a 507
                        // card that has an action opens the Play Store and then routes its URI as
                        // well.
                        if (StringUtils.isEmpty(card.getAction())) {
                            return;
                        }
                        Bundle extras = new Bundle();
                        extras.putString("title", card.getTitle());
                        UriRouter.openUriWithExtras(getActivity(), UriUtils.parseUri(card.getAction()), "Home", extras);
                        return;
                }
            }
            // card type 401 opens the billing page
            BillingActivity.start(getActivity());
        }

        // Type 501 cards identify the tapped tool button through the action_id extra. Every other
        // type logs the tap and routes the tapped item's own action URI.
        @Override
        public void onCardItemClick(CardItem item, OnlineCardItem cardItem) {
            if (item.getItemType() == 501) {
                // An action_id of zero or below means no tool button was recorded, so the tap is
                // ignored.
                if (item.getIntExtra("action_id", 0) <= 0) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                Intent intent = null;
                String action = "";
                // An id that matches none of the five buttons leaves intent null and action empty,
                // so nothing is logged or started.
                switch (item.getIntExtra("action_id", 0)) {
                    case R.id.mask_btn:
                        intent = new Intent(getActivity(), StickerEditorChooserActivity.class);
                        intent.putExtra("type", 1);
                        action = "mask";
                        break;
                    case R.id.meme_btn:
                        intent = new Intent(getActivity(), StickerEditorChooserActivity.class);
                        intent.putExtra("type", 0);
                        action = "meme";
                        break;
                    case R.id.subject_btn:
                        intent = new Intent(getActivity(), SubjectMakerActivity.class);
                        action = "subject";
                        break;
                    case R.id.text_btn:
                        intent = new Intent(getActivity(), TextMakerActivity.class);
                        action = "text";
                        break;
                    case R.id.gallery_btn:
                        intent = new Intent(getActivity(), PackEditActivity.class);
                        action = "gallery";
                        break;
                }
                if (!StringUtils.isEmpty(action)) {
                    EventLogger.logWithParams(getContext(), "MainPop", EventLogger.newParamsBuilder()
                            .put("action", action).build(), "Card", "Tool", "Click");
                }
                // Any exception from startActivity is caught and dropped, so a failed launch
                // leaves the user on this screen with no message.
                if (intent != null) {
                    try {
                        getActivity().startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
                return;
            }
            // Non-501 taps are logged with the extra Item level and routed with Home as the
            // source.
            EventLogger.logEvent(getContext(), "MainPop", "Card", "Item", "Click");
            UriRouter.openUri(getActivity(), UriUtils.parseUri(cardItem.getAction()), "Home");
        }

    };
}
