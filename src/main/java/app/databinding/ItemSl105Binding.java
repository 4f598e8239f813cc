/*
 * Wraps an already inflated item_sl_style_105 view: there is no inflate here, so the caller
 * creates the layout and passes its root to bind. bind finds the avatar, the sticker image and the
 * title in that order, and returns a binding only when all three exist.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.widgets.CircleAvatarView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

/**
 * Binding for item_sl_style_105: sticker image, title and author avatar.
 */
public final class ItemSl105Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleAvatarView avatar;

  @NonNull
  public final SimpleDraweeView stickerImage;

  @NonNull
  public final TextView title;

  private ItemSl105Binding(@NonNull ConstraintLayout rootView, @NonNull CircleAvatarView avatar, @NonNull SimpleDraweeView stickerImage, @NonNull TextView title) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.stickerImage = stickerImage;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSl105Binding bind(@NonNull View rootView) {
    int id;
    // id always holds the view being looked for; a failed lookup breaks out of the block, skipping
    // the return, and the code after it reports that id. Example: avatar is found but
    // sticker_image is missing, so id is R.id.sticker_image and its full resource name ends the
    // message.
    missingId: {
      id = R.id.avatar;
      CircleAvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.sticker_image;
      SimpleDraweeView stickerImage = ViewBindings.findChildViewById(rootView, id);
      if (stickerImage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemSl105Binding((ConstraintLayout) rootView, avatar, stickerImage, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
