/*
 * Binds dialog_wa_group_join, whose FrameLayout root holds a close button, a container and three
 * sub-layouts. bind finds the two plain views by id, then finds each sub-layout's root and hands
 * it to that type's own bind. Errors name the id that was not found, and the first failure ends
 * the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telegramsticker.tgsticker.R;

/**
 * Binds dialog_wa_group_join.
 */
public final class DialogWaGroupJoinBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final FrameLayout container;

  /**
   * loadingLayout and joiningLayout both use WaGroupPageBinding, each bound from its own root view
   * found under a different id.
   */
  @NonNull
  public final WaGroupPageBinding loadingLayout;

  @NonNull
  public final WaGroupPageBinding joiningLayout;

  @NonNull
  public final WaGroupErrorBinding errorLayout;

  private DialogWaGroupJoinBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeBtn, @NonNull FrameLayout container, @NonNull WaGroupPageBinding loadingLayout, @NonNull WaGroupPageBinding joiningLayout, @NonNull WaGroupErrorBinding errorLayout) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.container = container;
    this.loadingLayout = loadingLayout;
    this.joiningLayout = joiningLayout;
    this.errorLayout = errorLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWaGroupJoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding afterwards means bind gets the dialog root rather than the
    // parent.
    View root = inflater.inflate(R.layout.dialog_wa_group_join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWaGroupJoinBinding bind(@NonNull View rootView) {
    // close_btn and container are checked first, each throwing with its literal id name, before
    // any sub-layout is looked at.
    ImageView closeBtn = ViewBindings.findChildViewById(rootView, R.id.close_btn);
    if (closeBtn == null) {
      throw new NullPointerException("Missing required view with ID: close_btn");
    }
    FrameLayout container = ViewBindings.findChildViewById(rootView, R.id.container);
    if (container == null) {
      throw new NullPointerException("Missing required view with ID: container");
    }
    // The sub-layout roots are found with findViewById on the root rather than
    // ViewBindings.findChildViewById. A null result throws before the nested bind is tried.
    View loadingLayoutView = rootView.findViewById(R.id.loading_layout);
    if (loadingLayoutView == null) {
      throw new NullPointerException("Missing required view with ID: loading_layout");
    }
    // Checking the sub-layout's own children is left to WaGroupPageBinding.bind, and whatever it
    // throws passes out of this method unchanged.
    WaGroupPageBinding loadingLayout = WaGroupPageBinding.bind(loadingLayoutView);
    View joiningLayoutView = rootView.findViewById(R.id.joining_layout);
    if (joiningLayoutView == null) {
      throw new NullPointerException("Missing required view with ID: joining_layout");
    }
    // Bound separately from loadingLayout, so the two fields hold distinct binding objects over
    // distinct views.
    WaGroupPageBinding joiningLayout = WaGroupPageBinding.bind(joiningLayoutView);
    View errorLayoutView = rootView.findViewById(R.id.error_layout);
    if (errorLayoutView == null) {
      throw new NullPointerException("Missing required view with ID: error_layout");
    }
    // The error sub-layout uses its own binding type, WaGroupErrorBinding, unlike the two page
    // layouts.
    WaGroupErrorBinding errorLayout = WaGroupErrorBinding.bind(errorLayoutView);
    // All five parts are resolved before this cast, so a root that is not a FrameLayout fails
    // last, with ClassCastException.
    return new DialogWaGroupJoinBinding((FrameLayout) rootView, closeBtn, container, loadingLayout, joiningLayout, errorLayout);
  }
}
