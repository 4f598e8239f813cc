/*
 * Binds activity_user_follow, a layout that is a single FrameLayout with no children looked up.
 * bind reuses the root as the content container, so both fields refer to the same object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telegramsticker.tgsticker.R;

/**
 * Binding of activity_user_follow, whose root is the content_container the list fragment goes in.
 */
public final class ActivityUserFollowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView, so views added here go directly into the root.
   */
  @NonNull
  public final FrameLayout contentContainer;

  private ActivityUserFollowBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentContainer) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserFollowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that bind receives the inflated FrameLayout rather than the parent.
    View root = inflater.inflate(R.layout.activity_user_follow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserFollowBinding bind(@NonNull View rootView) {
    // There is no id lookup and no null check. The view passed in must itself be a FrameLayout, or
    // the cast throws ClassCastException.
    FrameLayout contentContainer = (FrameLayout) rootView;
    return new ActivityUserFollowBinding(contentContainer, contentContainer);
  }
}
