/*
 * Holds typed references to the views of the dialog_status layout, whose root must be a
 * LinearLayout. inflate builds the view tree and hands it to bind. bind looks up each required
 * child by ID and either returns a binding whose fields point at those views or throws naming the
 * first ID it could not find. Callers reach the root through getRoot and the children through the
 * public final fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class AdStatusDialogBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind passes the same object again as rootLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView adBadge;

  @NonNull
  public final FrameLayout adLayout;

  @NonNull
  public final FrameLayout adRoot;

  @NonNull
  public final FrameLayout closeBtn;

  @NonNull
  public final FrameLayout flStatusContainer;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ConstraintLayout topArea;

  private AdStatusDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView adBadge,
      @NonNull FrameLayout adLayout, @NonNull FrameLayout adroot, @NonNull FrameLayout closeBtn,
      @NonNull FrameLayout flStatusContainer, @NonNull LinearLayout rootLayout,
      @NonNull ConstraintLayout topArea) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.adLayout = adLayout;
    this.adRoot = adroot;
    this.closeBtn = closeBtn;
    this.flStatusContainer = flStatusContainer;
    this.rootLayout = rootLayout;
    this.topArea = topArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdStatusDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the returned view is the layout's root rather than
    // parent, while parent still supplies its layout params. A true attachToParent needs a
    // non-null parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.dialog_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdStatusDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so a null result breaks out with id still naming
    // the failing view. For example, if ad_layout is absent the message reports ad_layout, and the
    // later IDs are never checked.
    missingId: {
      id = R.id.ad_badge;
      ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.ad_layout;
      FrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.adroot;
      FrameLayout adroot = ViewBindings.findChildViewById(rootView, id);
      if (adroot == null) {
        break missingId;
      }

      id = R.id.close_btn;
      FrameLayout closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.fl_status_container;
      FrameLayout flStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (flStatusContainer == null) {
        break missingId;
      }

      // No lookup here: rootLayout is the root itself. A root that is not a LinearLayout fails
      // with ClassCastException rather than the missing-ID exception.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.top_area;
      ConstraintLayout topArea = ViewBindings.findChildViewById(rootView, id);
      if (topArea == null) {
        break missingId;
      }

      return new AdStatusDialogBinding((LinearLayout) rootView, adBadge, adLayout, adroot, closeBtn,
          flStatusContainer, rootLayout, topArea);
    }
    // Reached only by a break; getResourceName turns the integer id into a readable name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
