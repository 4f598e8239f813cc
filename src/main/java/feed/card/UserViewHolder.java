/*
 * Shows a user card with a name, an avatar and a pack count. The count's wording depends on the
 * view type the adapter passed in. Taps forward the card data to the listener after a fast-click
 * check.
 */
package feed.card;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

import app.sticker.feed.CardItemData;
import app.util2.ImageLoader;
import app.util2.ViewUtils;

public class UserViewHolder extends CardViewHolder {
    private TextView nameView;
    private SimpleDraweeView avatarView;
    private TextView countView;
    /**
     * The adapter only passes 301 or 302. 301 selects the "downloaded" wording, and any other
     * value selects "published".
     */
    private int type;

    public UserViewHolder(@NonNull View view, int type) {
        super(view);
        this.type = type;
        this.nameView = (TextView)view.findViewById(R.id.user_name);
        this.avatarView = (SimpleDraweeView)view.findViewById(R.id.user_avatar);
        this.countView = (TextView)view.findViewById(R.id.count);
    }

    private static void dispatchClick(CardAdapter.OnCardClickListener listener, CardItemData data, View view) {
        if (ViewUtils.isFastClick(view)) {
            return;
        }

        if (listener != null) {
            listener.onItemClick(data);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bind(CardItemData data, CardAdapter.OnCardClickListener listener) {
        this.nameView.setText(data.getItem().getTitle());
        this.avatarView.setImageResource(R.drawable.default_avatar);
        // The default avatar is shown first. Then the icon URL is loaded, with the title passed as
        // the fallback argument.
        ImageLoader.loadImageWithFallback(this.avatarView, data.getItem().getIcon(), data.getItem().getTitle());
        // For example, a count of 5 reads "5 packs downloaded" for type 301 and "5 packs
        // published" for type 302.
        if (type == 301) {
            this.countView.setText(data.getItem().getCount() + " packs downloaded");
        } else {
            this.countView.setText(data.getItem().getCount() + " packs published");
        }

        this.itemView.setOnClickListener(v -> {
            dispatchClick(listener, data, v);
        });
    }
}
