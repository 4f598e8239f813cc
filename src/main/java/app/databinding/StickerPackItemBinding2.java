/*
 * Binds a LinearLayout root holding several TextViews, two LinearLayout containers plus a third
 * under operate_layout, an ImageView and a SimpleDraweeView. There is no inflate, so the caller
 * passes an inflated root to bind. bind looks up eleven children one after another, storing each
 * id first. It either constructs the holder with all of them or throws a NullPointerException
 * carrying the resource name of the first id it could not resolve.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

public final class StickerPackItemBinding2 implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound to the view with id dot2.
   */
  @NonNull
  public final TextView dot;

  @NonNull
  public final TextView downloadCount;

  @NonNull
  public final LinearLayout operateLayout;

  @NonNull
  public final TextView shareCount;

  @NonNull
  public final TextView stickerCount;

  @NonNull
  public final TextView stickerPackPublisher;

  /**
   * Bound to the view with id sticker_pack_publisher_continer.
   */
  @NonNull
  public final LinearLayout stickerPackPublisherContainer;

  @NonNull
  public final TextView stickerPackTitle;

  @NonNull
  public final ImageView stickerPackTop;

  /**
   * Bound to the view with id sticker_packs_list_item_image_list.
   */
  @NonNull
  public final LinearLayout stickerPackListItemImageList;

  /**
   * Typed as SimpleDraweeView, so the cast in bind rejects any view at user_avatar that is not
   * one.
   */
  @NonNull
  public final SimpleDraweeView userAvatar;

  private StickerPackItemBinding2(@NonNull LinearLayout rootView, @NonNull TextView dot,
      @NonNull TextView downloadCount, @NonNull LinearLayout operateLayout,
      @NonNull TextView shareCount, @NonNull TextView stickerCount,
      @NonNull TextView stickerPackPublisher, @NonNull LinearLayout stickerPackPublisherContainer,
      @NonNull TextView stickerPackTitle, @NonNull ImageView stickerPackTop,
      @NonNull LinearLayout stickerPackListItemImageList, @NonNull SimpleDraweeView userAvatar) {
    this.rootView = rootView;
    this.dot = dot;
    this.downloadCount = downloadCount;
    this.operateLayout = operateLayout;
    this.shareCount = shareCount;
    this.stickerCount = stickerCount;
    this.stickerPackPublisher = stickerPackPublisher;
    this.stickerPackPublisherContainer = stickerPackPublisherContainer;
    this.stickerPackTitle = stickerPackTitle;
    this.stickerPackTop = stickerPackTop;
    this.stickerPackListItemImageList = stickerPackListItemImageList;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerPackItemBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // The eleven lookups share id, so after a break it holds the first failing id in this order.
    // For example, if dot2 is present but download_count is absent, download_count is reported
    // even when later views are also missing.
    missingId: {
      id = R.id.dot2;
      // Only the root's children and their descendants are searched, so the root's own id can
      // never satisfy a lookup.
      TextView dot = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.download_count;
      TextView downloadCount = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (downloadCount == null) {
        break missingId;
      }

      id = R.id.operate_layout;
      LinearLayout operateLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (operateLayout == null) {
        break missingId;
      }

      id = R.id.share_count;
      TextView shareCount = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (shareCount == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      TextView stickerCount = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      id = R.id.sticker_pack_publisher;
      TextView stickerPackPublisher = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (stickerPackPublisher == null) {
        break missingId;
      }

      id = R.id.sticker_pack_publisher_continer;
      LinearLayout stickerPackPublisherContainer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (stickerPackPublisherContainer == null) {
        break missingId;
      }

      id = R.id.sticker_pack_title;
      TextView stickerPackTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (stickerPackTitle == null) {
        break missingId;
      }

      id = R.id.sticker_pack_top;
      // Typed as ImageView, so any ImageView subclass at this id passes the cast.
      ImageView stickerPackTop = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (stickerPackTop == null) {
        break missingId;
      }

      id = R.id.sticker_packs_list_item_image_list;
      LinearLayout stickerPackListItemImageList = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (stickerPackListItemImageList == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      SimpleDraweeView userAvatar = (SimpleDraweeView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      // Reached only after every lookup returned non-null. The root must be a LinearLayout for
      // this cast to succeed.
      return new StickerPackItemBinding2((LinearLayout) rootView, dot, downloadCount,
          operateLayout, shareCount, stickerCount, stickerPackPublisher,
          stickerPackPublisherContainer, stickerPackTitle, stickerPackTop,
          stickerPackListItemImageList, userAvatar);
    }
    // Converts the saved id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
