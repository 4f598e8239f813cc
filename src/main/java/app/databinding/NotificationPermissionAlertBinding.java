/*
 * Binds the views of the dialog_notification_permission_alert layout to typed fields. inflate
 * inflates the layout without attaching, optionally adds it to parent, and passes the root to
 * bind. bind looks up twelve children by ID and throws NullPointerException naming the first
 * absent one, so the private constructor only ever receives non-null views. Both the unsuffixed or
 * style-0 views and the style-1 views are required, so the layout must contain every variant.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class NotificationPermissionAlertBinding implements ViewBinding {
  /**
   * Root of the inflated dialog layout. getRoot returns it, and it is the same object bind was
   * given.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final FrameLayout closeButton;

  @NonNull
  public final CardView confirmButton;

  @NonNull
  public final View firstDot;

  @NonNull
  public final View firstDotStyle1;

  @NonNull
  public final TextView firstTv;

  @NonNull
  public final TextView firstTvStyle1;

  @NonNull
  public final ImageView mainIconStyle0;

  @NonNull
  public final ImageView mainIconStyle1;

  @NonNull
  public final View secondDot;

  @NonNull
  public final TextView secondTv;

  @NonNull
  public final ConstraintLayout titleContainer;

  @NonNull
  public final ConstraintLayout titleContainerStyle1;

  /**
   * Private, so only bind constructs an instance, and only after each lookup has returned
   * non-null.
   */
  private NotificationPermissionAlertBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout closeButton, @NonNull CardView confirmButton, @NonNull View firstDot,
      @NonNull View firstDotStyle1, @NonNull TextView firstTv, @NonNull TextView firstTvStyle1,
      @NonNull ImageView mainIconStyle0, @NonNull ImageView mainIconStyle1,
      @NonNull View secondDot, @NonNull TextView secondTv, @NonNull ConstraintLayout titleContainer,
      @NonNull ConstraintLayout titleContainerStyle1) {
    this.root = rootView;
    this.closeButton = closeButton;
    this.confirmButton = confirmButton;
    this.firstDot = firstDot;
    this.firstDotStyle1 = firstDotStyle1;
    this.firstTv = firstTv;
    this.firstTvStyle1 = firstTvStyle1;
    this.mainIconStyle0 = mainIconStyle0;
    this.mainIconStyle1 = mainIconStyle1;
    this.secondDot = secondDot;
    this.secondTv = secondTv;
    this.titleContainer = titleContainer;
    this.titleContainerStyle1 = titleContainerStyle1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Only the three-argument form exists here. The layout is always inflated with attachToParent
   * false and attached afterward, so a given parent supplies layout params. parent must be
   * non-null if attachToParent is true, or addView throws NullPointerException.
   */
  @NonNull
  public static NotificationPermissionAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_notification_permission_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout containing all twelve IDs among its descendants. A missing ID
   * ends the labelled block early, and a root of the wrong type fails the cast in the return with
   * ClassCastException.
   */
  @NonNull
  public static NotificationPermissionAlertBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.close_button;
      FrameLayout closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The confirm button's ID constant is read from a library's R class rather than the app's.
      // The lookup uses whatever integer that constant holds.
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

      id = R.id.first_dot_style_1;
      View firstDotStyle1 = ViewBindings.findChildViewById(rootView, id);
      if (firstDotStyle1 == null) {
        break missingId;
      }

      id = R.id.first_tv;
      TextView firstTv = ViewBindings.findChildViewById(rootView, id);
      if (firstTv == null) {
        break missingId;
      }

      id = R.id.first_tv_style_1;
      TextView firstTvStyle1 = ViewBindings.findChildViewById(rootView, id);
      if (firstTvStyle1 == null) {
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

      id = R.id.second_dot;
      View secondDot = ViewBindings.findChildViewById(rootView, id);
      if (secondDot == null) {
        break missingId;
      }

      id = R.id.second_tv;
      TextView secondTv = ViewBindings.findChildViewById(rootView, id);
      if (secondTv == null) {
        break missingId;
      }

      id = R.id.title_container;
      ConstraintLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.title_container_style_1;
      ConstraintLayout titleContainerStyle1 = ViewBindings.findChildViewById(rootView, id);
      if (titleContainerStyle1 == null) {
        break missingId;
      }

      // Runs only after all lookups succeed. A view found with a class other than its declared
      // local type would already have failed with ClassCastException at its assignment.
      return new NotificationPermissionAlertBinding((LinearLayout) rootView, closeButton,
          confirmButton, firstDot, firstDotStyle1, firstTv, firstTvStyle1, mainIconStyle0,
          mainIconStyle1, secondDot, secondTv, titleContainer, titleContainerStyle1);
    }
    // id still holds the ID of the failed lookup, so a missing second_tv yields a message ending
    // in id/second_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
