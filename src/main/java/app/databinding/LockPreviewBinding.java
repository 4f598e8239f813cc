/*
 * Wraps a preview cell made of a drawee image with a lock icon, under a RectFrameLayout root. bind
 * resolves the lock icon first and then the preview, so when both are absent the error names
 * lock_iv. Otherwise it returns a binding that exposes both views and the root.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class LockPreviewBinding implements ViewBinding {
  @NonNull
  private final RectFrameLayout rootView;

  @NonNull
  public final ImageView lockIv;

  @NonNull
  public final SimpleDraweeView preview;

  private LockPreviewBinding(@NonNull RectFrameLayout rootView, @NonNull ImageView lockIv,
      @NonNull SimpleDraweeView preview) {
    this.rootView = rootView;
    this.lockIv = lockIv;
    this.preview = preview;
  }

  @Override
  @NonNull
  public RectFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LockPreviewBinding bind(@NonNull View rootView) {
    // Resolve each required child in order; a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.lock_iv;
      ImageView lockIv = ViewBindings.findChildViewById(rootView, id);
      if (lockIv == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      return new LockPreviewBinding((RectFrameLayout) rootView, lockIv, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
