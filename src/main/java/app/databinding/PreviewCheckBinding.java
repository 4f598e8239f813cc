/*
 * Binds an already inflated FrameLayout that contains a check button and a preview image. There is
 * no inflate method, so callers supply the view themselves, and bind checks both ids before
 * returning.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

public final class PreviewCheckBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView checkBtn;

  @NonNull
  public final SimpleDraweeView preview;

  private PreviewCheckBinding(@NonNull FrameLayout rootView, @NonNull ImageView checkBtn,
      @NonNull SimpleDraweeView preview) {
    this.rootView = rootView;
    this.checkBtn = checkBtn;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewCheckBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // check_btn is looked up first, so if both views are missing the exception names check_btn
      // and preview is never checked.
      id = R.id.check_btn;
      ImageView checkBtn = ViewBindings.findChildViewById(rootView, id);
      if (checkBtn == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // Both lookups succeeded; the root must be a FrameLayout for the cast to pass.
      return new PreviewCheckBinding((FrameLayout) rootView, checkBtn, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
