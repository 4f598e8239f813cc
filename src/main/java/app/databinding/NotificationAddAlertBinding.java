/*
 * Binds a dialog layout with a LinearLayout root: a close frame, a confirm card, a dot with a text
 * line, and two icon images. inflate builds the layout from its resource and hands the root to
 * bind. bind checks the six children in declaration order and either returns the binding or throws
 * a NullPointerException naming the first absent id. Only the three-argument inflate exists here,
 * so callers must pass a parent, possibly null, and say whether to attach.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class NotificationAddAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout closeButton;

  @NonNull
  public final CardView confirmButton;

  @NonNull
  public final View firstDot;

  @NonNull
  public final TextView firstTv;

  @NonNull
  public final ImageView mainIconStyle0;

  @NonNull
  public final ImageView mainIconStyle1;

  private NotificationAddAlertBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout closeButton, @NonNull CardView confirmButton, @NonNull View firstDot,
      @NonNull TextView firstTv, @NonNull ImageView mainIconStyle0,
      @NonNull ImageView mainIconStyle1) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.confirmButton = confirmButton;
    this.firstDot = firstDot;
    this.firstTv = firstTv;
    this.mainIconStyle0 = mainIconStyle0;
    this.mainIconStyle1 = mainIconStyle1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationAddAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the dialog's own LinearLayout root, which bind
    // needs; when parent is non-null it still sets the root's layout params.
    View root = inflater.inflate(R.layout.dialog_notification_add_alert, parent, false);
    // Requires a non-null parent when true; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationAddAlertBinding bind(@NonNull View rootView) {
    // Resolve each required child in order; a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.close_button;
      FrameLayout closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Id taken from a different package's R class than its neighbours; the lookup only compares
      // this int with view ids in the tree.
      id = com.appsflyer.R.id.confirm_button;
      CardView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.first_dot;
      View firstDot = ViewBindings.findChildViewById(rootView, id);
      if (firstDot == null) {
        break missingId;
      }

      id = R.id.first_tv;
      TextView firstTv = ViewBindings.findChildViewById(rootView, id);
      if (firstTv == null) {
        break missingId;
      }

      id = R.id.main_icon_style_0;
      ImageView mainIconStyle0 = ViewBindings.findChildViewById(rootView, id);
      if (mainIconStyle0 == null) {
        break missingId;
      }

      id = R.id.main_icon_style_1;
      ImageView mainIconStyle1 = ViewBindings.findChildViewById(rootView, id);
      if (mainIconStyle1 == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root cast throws ClassCastException if
      // the layout root is not a LinearLayout.
      return new NotificationAddAlertBinding((LinearLayout) rootView, closeButton, confirmButton,
          firstDot, firstTv, mainIconStyle0, mainIconStyle1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
