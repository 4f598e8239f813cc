/*
 * Binds a card whose ConstraintLayout root holds a CircleAvatarView, four SimpleDraweeViews, four
 * TextViews, one AppCompatTextView and a plain View. Only bind is offered, so the caller supplies
 * a tree that was inflated elsewhere. bind resolves the eleven children in a fixed order and
 * throws with the resource name of the first absent one. Otherwise it hands all eleven to the
 * constructor as non-null final references.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.CircleAvatarView;

public final class PackShareCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleAvatarView avatar;

  /**
   * Typed as plain View, so any widget class under bg_count satisfies the lookup.
   */
  @NonNull
  public final View bgCount;

  @NonNull
  public final TextView downloadCount;

  /**
   * These images are numbered 1 to 4, matching the IDs img1 to img4; there is no image0.
   */
  @NonNull
  public final SimpleDraweeView image1;

  @NonNull
  public final SimpleDraweeView image2;

  @NonNull
  public final SimpleDraweeView image3;

  @NonNull
  public final SimpleDraweeView image4;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView packName;

  @NonNull
  public final TextView shareCount;

  /**
   * This is the only count field typed as AppCompatTextView, so the view under sticker_count must
   * be that class or a subclass of it.
   */
  @NonNull
  public final AppCompatTextView stickerCount;

  /**
   * Parameter order must match the argument order in bind's return. There are four
   * SimpleDraweeViews and four TextViews, so swapping two of the same type compiles but binds the
   * wrong view.
   */
  private PackShareCardBinding(@NonNull ConstraintLayout rootView, @NonNull CircleAvatarView avatar,
      @NonNull View bgCount, @NonNull TextView downloadCount, @NonNull SimpleDraweeView image1,
      @NonNull SimpleDraweeView image2, @NonNull SimpleDraweeView image3,
      @NonNull SimpleDraweeView image4, @NonNull TextView nickname, @NonNull TextView packName,
      @NonNull TextView shareCount, @NonNull AppCompatTextView stickerCount) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bgCount = bgCount;
    this.downloadCount = downloadCount;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.image4 = image4;
    this.nickname = nickname;
    this.packName = packName;
    this.shareCount = shareCount;
    this.stickerCount = stickerCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackShareCardBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its ID.
    int id;
    // Lookups run in alphabetical order of ID, from avatar to sticker_count. The first absent ID
    // stops the search and is the one reported.
    missingId: {
      id = R.id.avatar;
      CircleAvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bg_count;
      View bgCount = ViewBindings.findChildViewById(rootView, id);
      if (bgCount == null) {
        break missingId;
      }

      id = R.id.download_count;
      TextView downloadCount = ViewBindings.findChildViewById(rootView, id);
      if (downloadCount == null) {
        break missingId;
      }

      id = R.id.img1;
      // The assignment also checks the type: a view under img1 that is not a SimpleDraweeView
      // throws ClassCastException instead of taking the missing-ID path.
      SimpleDraweeView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.img2;
      SimpleDraweeView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.img3;
      SimpleDraweeView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = R.id.img4;
      SimpleDraweeView image4 = ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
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

      id = R.id.share_count;
      TextView shareCount = ViewBindings.findChildViewById(rootView, id);
      if (shareCount == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      AppCompatTextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      // Reached only after all eleven lookups return non-null. The cast then requires the root to
      // be a ConstraintLayout.
      return new PackShareCardBinding((ConstraintLayout) rootView, avatar, bgCount, downloadCount,
          image1, image2, image3, image4, nickname, packName, shareCount, stickerCount);
    }
    // For example, a tree lacking both nickname and share_count reports nickname, because lookups
    // stop at the first miss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
