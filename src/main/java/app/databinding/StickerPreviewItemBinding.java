/*
 * Wraps an already-inflated FrameLayout root and its single SimpleDraweeView with ID preview. bind
 * finds that child or throws with its resource name.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

public final class StickerPreviewItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SimpleDraweeView preview;

  private StickerPreviewItemBinding(@NonNull FrameLayout rootView, @NonNull SimpleDraweeView preview) {
    this.rootView = rootView;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerPreviewItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only one lookup, so the exception path can only ever report preview.
      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // If rootView is not a FrameLayout, this cast throws ClassCastException after the preview
      // lookup has already succeeded.
      return new StickerPreviewItemBinding((FrameLayout) rootView, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
