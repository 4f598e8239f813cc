/*
 * Gives typed access to three text-view buttons inside a LinearLayout root, found by the IDs
 * group_full_button, link_failure_button and others_button. bind takes an already inflated view
 * and checks the IDs in that order. It returns the binding only when all three resolve; otherwise
 * it throws, naming the first one missing.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class ReportOptionsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the narrower LinearLayout type.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final AppCompatTextView groupFullButton;

  @NonNull
  public final AppCompatTextView linkFailureButton;

  @NonNull
  public final AppCompatTextView othersButton;

  private ReportOptionsBinding(@NonNull LinearLayout root,
      @NonNull AppCompatTextView groupFullButton,
      @NonNull AppCompatTextView linkFailureButton, @NonNull AppCompatTextView othersButton) {
    this.root = root;
    this.groupFullButton = groupFullButton;
    this.linkFailureButton = linkFailureButton;
    this.othersButton = othersButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ReportOptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.group_full_button;
      AppCompatTextView groupFullButton = ViewBindings.findChildViewById(rootView, id);
      if (groupFullButton == null) {
        break missingId;
      }

      id = R.id.link_failure_button;
      AppCompatTextView linkFailureButton = ViewBindings.findChildViewById(rootView, id);
      if (linkFailureButton == null) {
        break missingId;
      }

      id = R.id.others_button;
      AppCompatTextView othersButton = ViewBindings.findChildViewById(rootView, id);
      if (othersButton == null) {
        break missingId;
      }

      // Requires a LinearLayout root. Any other root type raises ClassCastException.
      return new ReportOptionsBinding((LinearLayout) rootView, groupFullButton, linkFailureButton,
          othersButton);
    }
    // Reached only through a break, with id still set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
