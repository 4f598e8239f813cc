/*
 * Wraps the item_clear_selection layout, whose ConstraintLayout root has no child views the holder
 * keeps, so bind only checks and casts the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telegramsticker.tgsticker.R;

public final class ClearSelectionItemBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ClearSelectionItemBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClearSelectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so a given parent only supplies layout params for the root.
    View root = inflater.inflate(R.layout.item_clear_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClearSelectionItemBinding bind(@NonNull View rootView) {
    // With no children to look up there is no id to report, so a null root is rejected by its
    // parameter name instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ClearSelectionItemBinding((ConstraintLayout) rootView);
  }
}
