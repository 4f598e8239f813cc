/*
 * Holds typed references to a layout whose LinearLayout root contains two CardBtn views. bind
 * looks up the negative and positive buttons under a given root in that order, and either returns
 * a binding holding all three views or throws NullPointerException naming the first id it could
 * not find, so a returned binding never has a null field.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.CardBtn;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConfirmButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardBtn negativeButton;

  @NonNull
  public final CardBtn positiveButton;

  private ConfirmButtonsBinding(@NonNull LinearLayout rootView, @NonNull CardBtn negativeButton,
      @NonNull CardBtn positiveButton) {
    this.rootView = rootView;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Only bind is offered, so the root must already be inflated; a root that is not a LinearLayout
   * fails its cast with ClassCastException, but only after both buttons were found.
   */
  @NonNull
  public static ConfirmButtonsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.negative_button;
      CardBtn negativeButton = (CardBtn) ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      CardBtn positiveButton = (CardBtn) ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      return new ConfirmButtonsBinding((LinearLayout) rootView, negativeButton, positiveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
