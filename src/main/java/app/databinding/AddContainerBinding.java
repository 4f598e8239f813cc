/*
 * Wraps an inflated layout whose root is a FrameLayout and holds a typed reference to its
 * RectFrameLayout child, so callers reach that view without their own lookups. Only bind is
 * offered: the caller inflates the layout and passes its root in.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class AddContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RectFrameLayout addContainer;

  private AddContainerBinding(@NonNull FrameLayout rootView,
      @NonNull RectFrameLayout addContainer) {
    this.rootView = rootView;
    this.addContainer = addContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddContainerBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.add_container;
      RectFrameLayout addContainer = ViewBindings.findChildViewById(rootView, id);
      // A missing child ends the block early and falls through to the exception, with id still
      // naming the view that was not found.
      if (addContainer == null) {
        break missingId;
      }

      return new AddContainerBinding((FrameLayout) rootView, addContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
