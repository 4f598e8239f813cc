/*
 * Wraps user_collections_bottom_sheet. Both inflate overloads end in bind, which casts the root
 * and keeps it as the only field.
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
 * Binding for layout user_collections_bottom_sheet: a FrameLayout root and nothing the code looks up.
 */
public final class UserCollectionsBottomSheetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private UserCollectionsBottomSheetBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserCollectionsBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from one, and it stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserCollectionsBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the layout root instead of the parent. Attaching with
    // addView afterwards gives the same tree while bind still receives the root.
    View root = inflater.inflate(R.layout.user_collections_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserCollectionsBottomSheetBinding bind(@NonNull View rootView) {
    // A root that is not a FrameLayout fails here with ClassCastException. Nothing else is
    // checked.
    return new UserCollectionsBottomSheetBinding((FrameLayout) rootView);
  }
}
