/*
 * Inflates the dialog_simulate_download layout and exposes its 27 required children as final typed
 * fields. Their names fall into preparing, success, fail, cancel, oops, ad and button groups.
 * inflate builds the tree under a FrameLayout root and hands it to bind, which resolves every id
 * in one fixed sequence and builds the binding only when all are present. Apart from getRoot,
 * inflate and bind the class has no methods, so callers make any change to these views through the
 * public fields.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.CardBtn;

public final class SimulateDownloadDialogBinding implements ViewBinding {
  /**
   * This is the FrameLayout returned by getRoot. It is a different view from rootLayout, which is
   * a LinearLayout found beneath it under the root_view id.
   */
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final CardBtn activeBtn;

  @NonNull
  public final CardView activeMakeMore;

  @NonNull
  public final ImageView adBadge;

  @NonNull
  public final FrameLayout adLayout;

  @NonNull
  public final TextView addFailTv;

  /**
   * Bound from the adroot id, written as one word; adLayout is a separate FrameLayout found under
   * ad_layout.
   */
  @NonNull
  public final FrameLayout adRoot;

  @NonNull
  public final AVLoadingIndicatorView animationView;

  @NonNull
  public final CardBtn cancelActiveBtn;

  @NonNull
  public final LinearLayout cancelArea;

  @NonNull
  public final TextView cancelTitle;

  @NonNull
  public final TextView cancelWarningText;

  @NonNull
  public final FrameLayout closeBtn;

  @NonNull
  public final LinearLayout failArea;

  @NonNull
  public final AppCompatImageView icSuccess;

  @NonNull
  public final CardBtn oopsActiveBtn;

  @NonNull
  public final LinearLayout oopsArea;

  @NonNull
  public final TextView oopsTitle;

  @NonNull
  public final TextView oopsWarningText;

  @NonNull
  public final TextView prepareSubtitle;

  @NonNull
  public final TextView prepareTitle;

  @NonNull
  public final FrameLayout preparingArea;

  @NonNull
  public final CardBtn retryBtn;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout successArea;

  @NonNull
  public final TextView successTitle;

  @NonNull
  public final ConstraintLayout topArea;

  @NonNull
  public final TextView warningText;

  /**
   * Arguments are assigned one to one in declaration order, and the call at the end of bind must
   * list the 27 children in this same order. Nine parameters are TextView, five are LinearLayout,
   * and four each are CardBtn and FrameLayout. Swapping two of the same type still compiles but
   * wires a field to the wrong view.
   */
  private SimulateDownloadDialogBinding(@NonNull FrameLayout root, @NonNull CardBtn activeBtn,
      @NonNull CardView activeMakeMore, @NonNull ImageView adBadge, @NonNull FrameLayout adLayout,
      @NonNull TextView addFailTv, @NonNull FrameLayout adRoot,
      @NonNull AVLoadingIndicatorView animationView, @NonNull CardBtn cancelActiveBtn,
      @NonNull LinearLayout cancelArea, @NonNull TextView cancelTitle,
      @NonNull TextView cancelWarningText, @NonNull FrameLayout closeBtn,
      @NonNull LinearLayout failArea, @NonNull AppCompatImageView icSuccess,
      @NonNull CardBtn oopsActiveBtn, @NonNull LinearLayout oopsArea, @NonNull TextView oopsTitle,
      @NonNull TextView oopsWarningText, @NonNull TextView prepareSubtitle,
      @NonNull TextView prepareTitle, @NonNull FrameLayout preparingArea,
      @NonNull CardBtn retryBtn, @NonNull LinearLayout rootLayout,
      @NonNull LinearLayout successArea, @NonNull TextView successTitle,
      @NonNull ConstraintLayout topArea, @NonNull TextView warningText) {
    this.root = root;
    this.activeBtn = activeBtn;
    this.activeMakeMore = activeMakeMore;
    this.adBadge = adBadge;
    this.adLayout = adLayout;
    this.addFailTv = addFailTv;
    this.adRoot = adRoot;
    this.animationView = animationView;
    this.cancelActiveBtn = cancelActiveBtn;
    this.cancelArea = cancelArea;
    this.cancelTitle = cancelTitle;
    this.cancelWarningText = cancelWarningText;
    this.closeBtn = closeBtn;
    this.failArea = failArea;
    this.icSuccess = icSuccess;
    this.oopsActiveBtn = oopsActiveBtn;
    this.oopsArea = oopsArea;
    this.oopsTitle = oopsTitle;
    this.oopsWarningText = oopsWarningText;
    this.prepareSubtitle = prepareSubtitle;
    this.prepareTitle = prepareTitle;
    this.preparingArea = preparingArea;
    this.retryBtn = retryBtn;
    this.rootLayout = rootLayout;
    this.successArea = successArea;
    this.successTitle = successTitle;
    this.topArea = topArea;
    this.warningText = warningText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static SimulateDownloadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; a non-null parent only supplies layout params.
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly. There is no one-argument overload here, so callers who want a detached view pass
    // null and false.
    View root = inflater.inflate(R.layout.dialog_simulate_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimulateDownloadDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this fixed order, and each one stores its id before searching, so a break
      // leaves id on the view that failed. For example, if the first 26 children exist but
      // warning_text does not, id equals R.id.warning_text when the block exits. With several
      // missing, only the earliest in this sequence, starting at active_btn, is reported.
      id = R.id.active_btn;
      // findChildViewById returns a generic type. If the view carrying an id is of a different
      // class than the local variable, the assignment throws ClassCastException instead of
      // reaching the missing-view error.
      CardBtn activeBtn = ViewBindings.findChildViewById(rootView, id);
      if (activeBtn == null) {
        break missingId;
      }

      id = R.id.active_make_more;
      CardView activeMakeMore = ViewBindings.findChildViewById(rootView, id);
      if (activeMakeMore == null) {
        break missingId;
      }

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

      id = R.id.add_fail_tv;
      TextView addFailTv = ViewBindings.findChildViewById(rootView, id);
      if (addFailTv == null) {
        break missingId;
      }

      id = R.id.adroot;
      FrameLayout adRoot = ViewBindings.findChildViewById(rootView, id);
      if (adRoot == null) {
        break missingId;
      }

      id = R.id.animation_view;
      AVLoadingIndicatorView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.cancel_active_btn;
      CardBtn cancelActiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelActiveBtn == null) {
        break missingId;
      }

      id = R.id.cancel_area;
      LinearLayout cancelArea = ViewBindings.findChildViewById(rootView, id);
      if (cancelArea == null) {
        break missingId;
      }

      id = R.id.cancel_title;
      TextView cancelTitle = ViewBindings.findChildViewById(rootView, id);
      if (cancelTitle == null) {
        break missingId;
      }

      id = R.id.cancel_warning_text;
      TextView cancelWarningText = ViewBindings.findChildViewById(rootView, id);
      if (cancelWarningText == null) {
        break missingId;
      }

      id = R.id.close_btn;
      FrameLayout closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.fail_area;
      LinearLayout failArea = ViewBindings.findChildViewById(rootView, id);
      if (failArea == null) {
        break missingId;
      }

      // icSuccess is typed as AppCompatImageView while adBadge is a plain ImageView. The layout
      // must declare each with a compatible class for its assignment to succeed.
      id = R.id.ic_success;
      AppCompatImageView icSuccess = ViewBindings.findChildViewById(rootView, id);
      if (icSuccess == null) {
        break missingId;
      }

      id = R.id.oops_active_btn;
      CardBtn oopsActiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (oopsActiveBtn == null) {
        break missingId;
      }

      id = R.id.oops_area;
      LinearLayout oopsArea = ViewBindings.findChildViewById(rootView, id);
      if (oopsArea == null) {
        break missingId;
      }

      id = R.id.oops_title;
      TextView oopsTitle = ViewBindings.findChildViewById(rootView, id);
      if (oopsTitle == null) {
        break missingId;
      }

      id = R.id.oops_warning_text;
      TextView oopsWarningText = ViewBindings.findChildViewById(rootView, id);
      if (oopsWarningText == null) {
        break missingId;
      }

      id = R.id.prepare_subtitle;
      TextView prepareSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (prepareSubtitle == null) {
        break missingId;
      }

      id = R.id.prepare_title;
      TextView prepareTitle = ViewBindings.findChildViewById(rootView, id);
      if (prepareTitle == null) {
        break missingId;
      }

      id = R.id.preparing_area;
      FrameLayout preparingArea = ViewBindings.findChildViewById(rootView, id);
      if (preparingArea == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      CardBtn retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      // The root_view id feeds the rootLayout field. findChildViewById searches only the children
      // of rootView and their descendants, so this id must sit on a view inside the FrameLayout
      // root, not on the root itself.
      id = R.id.root_view;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.success_area;
      LinearLayout successArea = ViewBindings.findChildViewById(rootView, id);
      if (successArea == null) {
        break missingId;
      }

      id = R.id.success_title;
      TextView successTitle = ViewBindings.findChildViewById(rootView, id);
      if (successTitle == null) {
        break missingId;
      }

      // topArea is the only ConstraintLayout child bound here; the root itself is a FrameLayout.
      id = R.id.top_area;
      ConstraintLayout topArea = ViewBindings.findChildViewById(rootView, id);
      if (topArea == null) {
        break missingId;
      }

      id = R.id.warning_text;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      // This line is reached only once all 27 lookups have returned non-null. The FrameLayout cast
      // comes last, so a root of another type fails here with ClassCastException after every child
      // was found.
      return new SimulateDownloadDialogBinding((FrameLayout) rootView, activeBtn, activeMakeMore,
          adBadge, adLayout, addFailTv, adRoot, animationView, cancelActiveBtn, cancelArea,
          cancelTitle, cancelWarningText, closeBtn, failArea, icSuccess, oopsActiveBtn, oopsArea,
          oopsTitle, oopsWarningText, prepareSubtitle, prepareTitle, preparingArea, retryBtn,
          rootLayout, successArea, successTitle, topArea, warningText);
    }
    // getResourceName converts the failed integer id into its full resource name, of the form
    // package:id/entry, which the exception message appends. An id unknown to these resources
    // makes this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
