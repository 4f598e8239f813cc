/*
 * Gives typed access to the dialog_app_update_force layout. inflate builds the view tree and
 * passes it to bind. bind finds the single required CardView child and wraps it together with the
 * LinearLayout root, or throws if that child is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.appsflyer.R;

public final class AppUpdateForceDialogBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView confirmButton;

  private AppUpdateForceDialogBinding(@NonNull LinearLayout rootView,
      @NonNull CardView confirmButton) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppUpdateForceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout params for the root.
    // Attaching, when asked, happens separately below and then needs a non-null parent.
    View root = inflater.inflate(com.telegramsticker.tgsticker.R.layout.dialog_app_update_force,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppUpdateForceDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.confirm_button;
      CardView confirmButton = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      return new AppUpdateForceDialogBinding((LinearLayout) rootView, confirmButton);
    }
    // Turns the numeric id left behind by the break into its resource name, so the exception names
    // the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
