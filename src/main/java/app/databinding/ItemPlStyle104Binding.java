/*
 * Gives typed access to item_pl_style104: an avatar, nickname and pack name, four image views, an
 * extra-count text, and a sticker-count text with its visibility group, under a ConstraintLayout
 * root. Only bind is offered, so the caller must inflate the layout itself and pass in its root.
 * bind checks ten children in a fixed order and builds the binding only when all of them are
 * present; the first one missing is named in the exception.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.widgets.CircleAvatarView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

/**
 * Binding for item_pl_style104, the pack card with four thumbnails and an extra-count badge.
 */
public final class ItemPlStyle104Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleAvatarView avatar;

  @NonNull
  public final TextView extraCount;

  /**
   * A ConstraintLayout Group holds the visibility of the views it references, so one call on this
   * field can show or hide the sticker-count views together.
   */
  @NonNull
  public final Group groupStickerCount;

  @NonNull
  public final SimpleDraweeView img1;

  @NonNull
  public final SimpleDraweeView img2;

  @NonNull
  public final SimpleDraweeView img3;

  @NonNull
  public final SimpleDraweeView img4;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView packName;

  @NonNull
  public final TextView stickerCount;

  private ItemPlStyle104Binding(@NonNull ConstraintLayout rootView, @NonNull CircleAvatarView avatar, @NonNull TextView extraCount, @NonNull Group groupStickerCount, @NonNull SimpleDraweeView img1, @NonNull SimpleDraweeView img2, @NonNull SimpleDraweeView img3, @NonNull SimpleDraweeView img4, @NonNull TextView nickname, @NonNull TextView packName, @NonNull TextView stickerCount) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.extraCount = extraCount;
    this.groupStickerCount = groupStickerCount;
    this.img1 = img1;
    this.img2 = img2;
    this.img3 = img3;
    this.img4 = img4;
    this.nickname = nickname;
    this.packName = packName;
    this.stickerCount = stickerCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The view handed in must be the root of this layout, already inflated, since no inflate method
   * is offered here.
   */
  @NonNull
  public static ItemPlStyle104Binding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it pointing at the view that was not found.
    missingId: {
      id = R.id.avatar;
      CircleAvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.extra_count;
      TextView extraCount = ViewBindings.findChildViewById(rootView, id);
      if (extraCount == null) {
        break missingId;
      }

      id = R.id.group_sticker_count;
      Group groupStickerCount = ViewBindings.findChildViewById(rootView, id);
      if (groupStickerCount == null) {
        break missingId;
      }

      // The four image views are checked in order img1 to img4; if several are missing, the first
      // one reached is reported.
      id = R.id.img1;
      SimpleDraweeView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.img2;
      SimpleDraweeView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
        break missingId;
      }

      id = R.id.img3;
      SimpleDraweeView img3 = ViewBindings.findChildViewById(rootView, id);
      if (img3 == null) {
        break missingId;
      }

      id = R.id.img4;
      SimpleDraweeView img4 = ViewBindings.findChildViewById(rootView, id);
      if (img4 == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.pack_name;
      TextView packName = ViewBindings.findChildViewById(rootView, id);
      if (packName == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      TextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      // Every lookup has passed by now; the cast requires a ConstraintLayout root and throws
      // ClassCastException otherwise.
      return new ItemPlStyle104Binding((ConstraintLayout) rootView, avatar, extraCount, groupStickerCount, img1, img2, img3, img4, nickname, packName, stickerCount);
    }
    // For example, a layout without sticker_count gets through the first nine checks and reports
    // sticker_count's resource name here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
