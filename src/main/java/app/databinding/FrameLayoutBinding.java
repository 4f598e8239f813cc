/*
 * Wraps a plain FrameLayout root with no child views. Only bind is offered, so the view must
 * already exist. A null rootView throws NullPointerException with the message rootView, and a root
 * that is not a FrameLayout throws ClassCastException at the cast.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class FrameLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FrameLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FrameLayoutBinding((FrameLayout) rootView);
  }
}
