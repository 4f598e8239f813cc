/*
 * Binds the sticker_pack_list_item layout to seven typed children under a FrameLayout root. The
 * children are an animation tag image, a content frame, text views for count, dot, publisher and
 * title, and a LinearLayout image row. Only bind is offered, so the item view must be inflated
 * elsewhere, for example by an adapter, before it is wrapped. Every child is required, and the
 * first missing one is reported by its resource name.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telegramsticker.tgsticker.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holding the binding keeps the seven child references together, so repeated id lookups on the
 * same item are not needed.
 */
public final class StickerPackListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView animTag;

  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final TextView stickerCount;

  @NonNull
  public final TextView stickerPackDot;

  @NonNull
  public final TextView stickerPackPublisher;

  @NonNull
  public final TextView stickerPackTitle;

  @NonNull
  public final LinearLayout imageList;

  /**
   * The order of the arguments follows the lookups in bind, so reordering one list without the
   * other would assign views to the wrong fields.
   */
  private StickerPackListItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView animTag,
      @NonNull FrameLayout contentView, @NonNull TextView stickerCount,
      @NonNull TextView stickerPackDot, @NonNull TextView stickerPackPublisher,
      @NonNull TextView stickerPackTitle, @NonNull LinearLayout imageList) {
    this.rootView = rootView;
    this.animTag = animTag;
    this.contentView = contentView;
    this.stickerCount = stickerCount;
    this.stickerPackDot = stickerPackDot;
    this.stickerPackPublisher = stickerPackPublisher;
    this.stickerPackTitle = stickerPackTitle;
    this.imageList = imageList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerPackListItemBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the field order. The first null breaks out of the block with id still set
    // to the id just tried.
    missingId: {
      id = R.id.anim_tag;
      ImageView animTag = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (animTag == null) {
        break missingId;
      }

      id = R.id.content_view;
      FrameLayout contentView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      TextView stickerCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      // The field stickerPackDot is bound to the id sticker_pack_list_item_dot, so the field name
      // and the id name differ.
      id = R.id.sticker_pack_list_item_dot;
      TextView stickerPackDot = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stickerPackDot == null) {
        break missingId;
      }

      id = R.id.sticker_pack_publisher;
      TextView stickerPackPublisher = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stickerPackPublisher == null) {
        break missingId;
      }

      id = R.id.sticker_pack_title;
      TextView stickerPackTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stickerPackTitle == null) {
        break missingId;
      }

      // imageList is likewise bound to sticker_packs_list_item_image_list. That id uses the plural
      // "packs", unlike the other ids.
      id = R.id.sticker_packs_list_item_image_list;
      LinearLayout imageList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageList == null) {
        break missingId;
      }

      // All seven children are present at this point. The root is cast to FrameLayout, and any
      // other root type throws ClassCastException.
      return new StickerPackListItemBinding((FrameLayout) rootView, animTag, contentView,
          stickerCount, stickerPackDot, stickerPackPublisher, stickerPackTitle, imageList);
    }
    // For example, if sticker_count is missing, animTag and contentView were found first. id then
    // holds sticker_count's id, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
