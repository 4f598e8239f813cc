/*
 * Binds the item_mine_download_pack layout, rooted in a FrameLayout, to seven typed child fields:
 * an image tag, a content frame, text views for count, dot, publisher and title, and a
 * LinearLayout list. inflate builds the tree and passes it to bind. bind looks the children up one
 * after another and either returns a filled binding or throws naming the first absent ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class MineDownloadPackItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView animTag;

  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final TextView stickerCount;

  @NonNull
  public final TextView stickerPackListItemDot;

  @NonNull
  public final TextView stickerPackPublisher;

  @NonNull
  public final TextView stickerPackTitle;

  @NonNull
  public final LinearLayout stickerPacksListItemImageList;

  /**
   * Private, so bind is the only way to create an instance, and bind calls it only after every
   * lookup has returned a non-null view.
   */
  private MineDownloadPackItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView animTag,
      @NonNull FrameLayout contentView, @NonNull TextView stickerCount,
      @NonNull TextView stickerPackListItemDot, @NonNull TextView stickerPackPublisher,
      @NonNull TextView stickerPackTitle, @NonNull LinearLayout stickerPacksListItemImageList) {
    this.rootView = rootView;
    this.animTag = animTag;
    this.contentView = contentView;
    this.stickerCount = stickerCount;
    this.stickerPackListItemDot = stickerPackListItemDot;
    this.stickerPackPublisher = stickerPackPublisher;
    this.stickerPackTitle = stickerPackTitle;
    this.stickerPacksListItemImageList = stickerPacksListItemImageList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineDownloadPackItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag returns the inflated root itself. Attaching is done separately below and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_mine_download_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineDownloadPackItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, from anim_tag through sticker_packs_list_item_image_list. For
    // example, if sticker_count and sticker_pack_title are both absent, only sticker_count is
    // reported, because the first break skips the rest.
    missingId: {
      id = R.id.anim_tag;
      ImageView animTag = ViewBindings.findChildViewById(rootView, id);
      if (animTag == null) {
        break missingId;
      }

      id = R.id.content_view;
      FrameLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      TextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      id = R.id.sticker_pack_list_item_dot;
      TextView stickerPackListItemDot = ViewBindings.findChildViewById(rootView, id);
      if (stickerPackListItemDot == null) {
        break missingId;
      }

      id = R.id.sticker_pack_publisher;
      TextView stickerPackPublisher = ViewBindings.findChildViewById(rootView, id);
      if (stickerPackPublisher == null) {
        break missingId;
      }

      id = R.id.sticker_pack_title;
      TextView stickerPackTitle = ViewBindings.findChildViewById(rootView, id);
      if (stickerPackTitle == null) {
        break missingId;
      }

      id = R.id.sticker_packs_list_item_image_list;
      LinearLayout stickerPacksListItemImageList = ViewBindings.findChildViewById(rootView, id);
      if (stickerPacksListItemImageList == null) {
        break missingId;
      }

      // The root is cast to FrameLayout here; no ID check covers the root, so a root of another
      // type throws ClassCastException.
      return new MineDownloadPackItemBinding((FrameLayout) rootView, animTag, contentView,
          stickerCount, stickerPackListItemDot, stickerPackPublisher, stickerPackTitle,
          stickerPacksListItemImageList);
    }
    // getResourceName turns the failing integer ID back into its package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
