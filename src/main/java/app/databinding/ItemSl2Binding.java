/*
 * Wraps an inflated view_sl_2 layout with a FrameLayout root. Only bind is offered: the caller
 * inflates, and bind looks up the container, both count texts and the sticker image before it
 * builds the binding.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

/**
 * Binding for view_sl_2: sticker image with download and share counts inside a clickable container.
 */
public final class ItemSl2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView downloadCount;

  @NonNull
  public final TextView shareCount;

  @NonNull
  public final SimpleDraweeView stickerImage;

  private ItemSl2Binding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout container, @NonNull TextView downloadCount, @NonNull TextView shareCount, @NonNull SimpleDraweeView stickerImage) {
    this.rootView = rootView;
    this.container = container;
    this.downloadCount = downloadCount;
    this.shareCount = shareCount;
    this.stickerImage = stickerImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSl2Binding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump past the return; id is set before each
    // lookup, so when the block ends early it still names the one view that was not found.
    missingId: {
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.download_count;
      TextView downloadCount = ViewBindings.findChildViewById(rootView, id);
      if (downloadCount == null) {
        break missingId;
      }

      id = R.id.share_count;
      TextView shareCount = ViewBindings.findChildViewById(rootView, id);
      if (shareCount == null) {
        break missingId;
      }

      id = R.id.sticker_image;
      SimpleDraweeView stickerImage = ViewBindings.findChildViewById(rootView, id);
      if (stickerImage == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is handed a view that is not a
      // FrameLayout.
      return new ItemSl2Binding((FrameLayout) rootView, container, downloadCount, shareCount, stickerImage);
    }
    // getResourceName turns the integer id into its package:type/entry name. With container found
    // and download_count missing, the message ends with download_count's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
