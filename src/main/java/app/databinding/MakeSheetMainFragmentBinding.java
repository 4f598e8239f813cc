/*
 * Binds the make_sheet_main_fragment layout. Its ConstraintLayout root has a CardView, a
 * RecyclerView and a LinearLayout found by ID, plus container, which is the root itself rather
 * than a separate child. inflate builds the tree, optionally attaches it, then delegates to bind.
 * bind throws, naming the first missing ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class MakeSheetMainFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView allowButton;

  @NonNull
  public final RecyclerView contentRecycler;

  @NonNull
  public final LinearLayout emptyLayout;

  /**
   * Refers to the same object that getRoot returns, so a change made through either one affects
   * both.
   */
  @NonNull
  public final ConstraintLayout container;

  private MakeSheetMainFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView allowButton, @NonNull RecyclerView contentRecycler,
      @NonNull LinearLayout emptyLayout, @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.allowButton = allowButton;
    this.contentRecycler = contentRecycler;
    this.emptyLayout = emptyLayout;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MakeSheetMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is left to the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.make_sheet_main_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MakeSheetMainFragmentBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its ID.
    int id;
    // Only three children are looked up, in the order allow_btn, content_rv, empty. The first of
    // these that is absent is the one reported.
    missingId: {
      id = R.id.allow_btn;
      CardView allowButton = ViewBindings.findChildViewById(rootView, id);
      if (allowButton == null) {
        break missingId;
      }

      id = R.id.content_rv;
      RecyclerView contentRecycler = ViewBindings.findChildViewById(rootView, id);
      if (contentRecycler == null) {
        break missingId;
      }

      id = R.id.empty;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      // The root is taken directly, with no ID lookup, so container adds no failure case to bind.
      // A root that is not a ConstraintLayout throws ClassCastException on this cast.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new MakeSheetMainFragmentBinding((ConstraintLayout) rootView, allowButton,
          contentRecycler, emptyLayout, container);
    }
    // Reached only from a break, when id holds one of the three looked-up IDs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
