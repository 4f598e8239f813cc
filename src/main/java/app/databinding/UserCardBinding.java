/*
 * Binds a card layout under a ConstraintLayout root: an avatar, two background views, a
 * description, follow and nickname labels, and a placeholder. There is no inflate method, so
 * callers pass in a view they have already inflated. bind looks up seven IDs in order and throws,
 * naming the first one missing. The eighth field, contentLayout, needs no lookup and is taken from
 * the root itself.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.CircleAvatarView;

public final class UserCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final CircleAvatarView avatar;

  @NonNull
  public final View bgAvatar;

  @NonNull
  public final View bgItem;

  @NonNull
  public final TextView desc;

  @NonNull
  public final AppCompatTextView follow;

  @NonNull
  public final AppCompatTextView nickname;

  @NonNull
  public final View placeholder;

  /**
   * Refers to the same object as root, so getRoot() and this field can be used interchangeably.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  private UserCardBinding(@NonNull ConstraintLayout root, @NonNull CircleAvatarView avatar,
      @NonNull View bgAvatar, @NonNull View bgItem, @NonNull TextView desc,
      @NonNull AppCompatTextView follow, @NonNull AppCompatTextView nickname,
      @NonNull View placeholder, @NonNull ConstraintLayout contentLayout) {
    this.root = root;
    this.avatar = avatar;
    this.bgAvatar = bgAvatar;
    this.bgItem = bgItem;
    this.desc = desc;
    this.follow = follow;
    this.nickname = nickname;
    this.placeholder = placeholder;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static UserCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id tracks each lookup, so if avatar and bg_avatar resolve but bg_item does not, the
      // message names bg_item.
      id = R.id.avatar;
      CircleAvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bg_avatar;
      View bgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (bgAvatar == null) {
        break missingId;
      }

      id = R.id.bg_item;
      View bgItem = ViewBindings.findChildViewById(rootView, id);
      if (bgItem == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.follow;
      AppCompatTextView follow = ViewBindings.findChildViewById(rootView, id);
      if (follow == null) {
        break missingId;
      }

      id = R.id.nickname;
      AppCompatTextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.placeholder;
      // placeholder is the last required lookup, so contentLayout can never cause the missing-ID
      // exception.
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      // The root view doubles as the content layout.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // Both casts of rootView throw ClassCastException when the root is not a ConstraintLayout,
      // so no binding is built for such a root.
      return new UserCardBinding((ConstraintLayout) rootView, avatar, bgAvatar, bgItem, desc,
          follow, nickname, placeholder, contentLayout);
    }
    // Turns the failed numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
