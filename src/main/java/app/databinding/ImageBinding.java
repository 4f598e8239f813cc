/*
 * Binds a RectFrameLayout root to the single ImageView below it, throwing a NullPointerException
 * that names the id when that view cannot be found.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class ImageBinding implements ViewBinding {
  @NonNull
  private final RectFrameLayout rootView;

  @NonNull
  public final ImageView imageView;

  private ImageBinding(@NonNull RectFrameLayout rootView, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  /**
   * Returns the RectFrameLayout type, so callers reach its own methods without casting.
   */
  @Override
  @NonNull
  public RectFrameLayout getRoot() {
    return rootView;
  }

  /**
   * The root must itself be a RectFrameLayout. The lookup searches beneath it, and the cast
   * afterwards throws ClassCastException for other root types.
   */
  @NonNull
  public static ImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.imageview;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new ImageBinding((RectFrameLayout) rootView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
