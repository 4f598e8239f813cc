/*
 * Binds the dialog_tips layout to six typed children under a ConstraintLayout root. The children
 * are a close background view, a close icon, and four AppCompat text views. This class has no
 * inflate methods, so the caller must already hold the inflated root and pass it to bind. Any
 * missing child ends in an exception that names its id.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telegramsticker.tgsticker.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogTipsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgClose;

  @NonNull
  public final AppCompatImageView icClose;

  @NonNull
  public final AppCompatTextView still;

  @NonNull
  public final AppCompatTextView sure;

  @NonNull
  public final AppCompatTextView tips;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Reached only from bind, once all six lookups have succeeded.
   */
  private DialogTipsBinding(@NonNull ConstraintLayout rootView, @NonNull View bgClose,
      @NonNull AppCompatImageView icClose, @NonNull AppCompatTextView still,
      @NonNull AppCompatTextView sure, @NonNull AppCompatTextView tips,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.bgClose = bgClose;
    this.icClose = icClose;
    this.still = still;
    this.sure = sure;
    this.tips = tips;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTipsBinding bind(@NonNull View rootView) {
    int id;
    // The ids are resolved in declaration order, and the block is left at the first null.
    missingId: {
      id = R.id.bg_close;
      // bgClose is kept as a plain View, so no cast is applied and any widget type with this id is
      // accepted.
      View bgClose = ViewBindings.findChildViewById(rootView, id);
      if (bgClose == null) {
        break missingId;
      }

      id = R.id.ic_close;
      AppCompatImageView icClose = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (icClose == null) {
        break missingId;
      }

      id = R.id.still;
      AppCompatTextView still = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (still == null) {
        break missingId;
      }

      id = R.id.sure;
      AppCompatTextView sure = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (sure == null) {
        break missingId;
      }

      id = R.id.tips;
      AppCompatTextView tips = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      // As in the other dialog binding, title comes from the com.appsflyer.R class rather than the
      // app's R class.
      id = com.appsflyer.R.id.title;
      AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; any other root type throws ClassCastException here,
      // after every child has been found.
      return new DialogTipsBinding((ConstraintLayout) rootView, bgClose, icClose, still, sure, tips,
          title);
    }
    // This is reached only through a break, so id holds the id of the child that was null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
