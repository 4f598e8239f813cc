/*
 * Gives typed access to a card and a text view inside an inflated ConstraintLayout; bind is the
 * only way to build an instance, and it fails fast when a child is absent.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telegramsticker.tgsticker.R;

public final class BritenixBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final CardView bgView;

  @NonNull
  public final TextView britenix;

  private BritenixBinding(@NonNull ConstraintLayout root, @NonNull CardView bgView,
      @NonNull TextView britenix) {
    this.root = root;
    this.bgView = bgView;
    this.britenix = britenix;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * There is no inflate method; bind expects an already inflated ConstraintLayout root. bg_view is
   * checked before britenix, so it is named when both are missing.
   */
  @NonNull
  public static BritenixBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bg_view;
      CardView bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.britenix;
      TextView britenix = ViewBindings.findChildViewById(rootView, id);
      if (britenix == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed, so a root that is not a ConstraintLayout
      // fails here with a ClassCastException rather than the missing-view error.
      return new BritenixBinding((ConstraintLayout) rootView, bgView, britenix);
    }
    // When a lookup fails, id still holds the id that failed, for example R.id.britenix when only
    // bg_view was found, and getResourceName turns it into the name the message shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
