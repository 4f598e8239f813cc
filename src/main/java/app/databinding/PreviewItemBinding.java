/*
 * Wraps a preview cell whose RectFrameLayout root holds a single drawee image. bind looks that
 * image up by id and returns a binding exposing it and the root, or throws a NullPointerException
 * with the resource name when it is absent.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class PreviewItemBinding implements ViewBinding {
  @NonNull
  private final RectFrameLayout rootView;

  @NonNull
  public final SimpleDraweeView preview;

  private PreviewItemBinding(@NonNull RectFrameLayout rootView, @NonNull SimpleDraweeView preview) {
    this.rootView = rootView;
    this.preview = preview;
  }

  @Override
  @NonNull
  public RectFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewItemBinding bind(@NonNull View rootView) {
    // Resolve each required child in order; a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the passed view is not a RectFrameLayout, even
      // when the preview child was found.
      return new PreviewItemBinding((RectFrameLayout) rootView, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
