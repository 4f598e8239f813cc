/*
 * Binds an online card as a list of user entries. On each bind it shows the online content area
 * and inflates the user stub if that has not happened yet. It then collects the child groups of
 * the user content and fills one group per preview, with the item title as the name and the icon
 * as the avatar. Groups with no matching preview are hidden. Tapping a shown group passes the card
 * and its item to the CardListener unless the tap is a fast repeat.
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

import app.util2.ClickUtils;
import app.util2.ImageLoader;

import app.sticker.feed.CardItem;

import sm.CardListener;

public class OnlineUserCardHolder extends TCardHolder {

    public OnlineUserCardHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final CardItem card, final CardListener listener) {
        onlineContent.setVisibility(View.VISIBLE);
        presetContent.setVisibility(View.GONE);
        bindData(card, listener);
    }

    private void bindData(final CardItem card,
                          final CardListener listener) {
        OnlineCard cardData = card.getValue();
        if (cardData == null) {
            return;
        }

        // The groups are collected on every bind, so a recycled holder shows the current card.
        ViewGroup[] itemGroups = new ViewGroup[0];

        final ViewStub userStub = (ViewStub)itemView.findViewById(R.id.card_user_layout);
        // The stub still has a parent only before its first inflation, so this inflates on the
        // first bind only.
        if (userStub != null && userStub.getParent() != null) {
            userStub.inflate();
        }
        final ViewGroup cardContent = (ViewGroup)itemView.findViewById(R.id.card_user_content);
        // If the content is missing, itemGroups stays empty and no group is bound.
        if (cardContent != null) {
            itemGroups = new ViewGroup[cardContent.getChildCount()];
            for (int i = 0; i < itemGroups.length; i++) {
                itemGroups[i] = (ViewGroup)(cardContent.getChildAt(i));
            }
        }

        int dataCount = cardData.getPreviews().size();
        // With 2 previews and 4 groups, groups 0 and 1 are shown and 2 and 3 go GONE. Previews
        // beyond the group count are never shown.
        for (int i = 0; i < itemGroups.length; i++) {
            if (i >= dataCount) { // 隐藏不需要展示数据的组
                itemGroups[i].setClickable(false);
                itemGroups[i].setVisibility(View.GONE);
                continue;
            }
            // Attaching the listener below makes shown groups clickable again.
            itemGroups[i].setClickable(false);
            itemGroups[i].setVisibility(View.VISIBLE);

            OnlineCardItem item = cardData.getPreviews().get(i);
            ((TextView)itemGroups[i].findViewById(R.id.user_name)).setText(item.getTitle());
            final SimpleDraweeView sdv = (SimpleDraweeView)itemGroups[i].findViewById(
                    R.id.user_avatar);
            // The default avatar is set before the load, so a recycled group never keeps the
            // previous user's picture. The title goes to ImageLoader along with the icon URL.
            sdv.setImageResource(R.drawable.default_avatar);
            ImageLoader.loadImageWithFallback(
                    sdv, item.getIcon(), item.getTitle());
            itemGroups[i].setOnClickListener(v -> {
                onUserClick(listener, card, item, v);
            });
        }
    }

    private static void onUserClick(final CardListener listener, final CardItem card, // 用户信息
                                    final OnlineCardItem item, final View v) {
        if (ClickUtils.isFastClick(v)) return;
        listener.onCardItemClick(card, item);
    }

}
