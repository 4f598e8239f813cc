/*
 * Wraps an already-inflated view whose root is a ConstraintLayout, exposing its RecyclerView rv
 * and its top_bar view. Only bind is offered, so the caller supplies the tree.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class RecyclerTopBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rv;

  /**
   * Typed only as View, so callers needing a specific subclass must cast it themselves.
   */
  @NonNull
  public final View topBar;

  private RecyclerTopBarBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rv,
      @NonNull View topBar) {
    this.rootView = rootView;
    this.rv = rv;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerTopBarBinding bind(@NonNull View rootView) {
    int id;
    // rv is checked before top_bar, so when both are absent the exception names rv.
    missingId: {
      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.top_bar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // No ID check covers the root; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new RecyclerTopBarBinding((ConstraintLayout) rootView, rv, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
