/*
 * Row holder for user items in the message detail list. It caches the avatar and name views, which
 * it finds once in the constructor.
 */
package app.msgdetail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

import logging.Logger;

import com.bratelio.sticker.feed.BaseViewHolder;
import app.sticker.feed.UserItem;

public class UserViewHolder extends BaseViewHolder {

    private SimpleDraweeView avatarView;
    private TextView nameView;

    public UserViewHolder(@NonNull View itemView) {
        super(itemView);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.user_avatar);
        nameView = (TextView) itemView.findViewById(R.id.user_name);
    }

    /**
     * Puts back the default avatar and an empty name, then logs under the UserViewHolder tag.
     * Neither the item nor the callback is read.
     */
    public void bind(final UserItem item, final MsgDetailAdapter.Callback callback) {
        avatarView.setImageResource(R.drawable.default_avatar);
        nameView.setText("");
        Logger.log("UserViewHolder", "logic lossed");
    }
}
