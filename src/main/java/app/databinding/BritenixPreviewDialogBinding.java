/*
 * Wraps the dialog_britenix_preview layout in an object whose fields point at its eight required
 * child views. inflate builds the layout without attaching, adds it to a parent by hand when
 * asked, and passes the root to bind. bind resolves the ids in a fixed order and throws on the
 * first missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

/**
 * Typed references to the views of dialog_britenix_preview. Every field is non-null once bind
 * returns.
 */
public final class BritenixPreviewDialogBinding implements ViewBinding {
  /**
   * The root is a ConstraintLayout; bind casts whatever view it receives to that type, so it must
   * be given this layout's root and not one of its children.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bigTitle;

  @NonNull
  public final ConstraintLayout btnLayout;

  @NonNull
  public final TextView category;

  @NonNull
  public final ImageView close;

  @NonNull
  public final CardView copy;

  @NonNull
  public final CardView download;

  @NonNull
  public final TextView smallTitle;

  @NonNull
  public final View topBar;

  private BritenixPreviewDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bigTitle, @NonNull ConstraintLayout btnLayout,
      @NonNull TextView category, @NonNull ImageView close, @NonNull CardView copy,
      @NonNull CardView download, @NonNull TextView smallTitle, @NonNull View topBar) {
    this.rootView = rootView;
    this.bigTitle = bigTitle;
    this.btnLayout = btnLayout;
    this.category = category;
    this.close = close;
    this.copy = copy;
    this.download = download;
    this.smallTitle = smallTitle;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This class has no single-argument overload, so callers pass the parent and attach flag
   * explicitly; a true flag needs a non-null parent, because addView is called on it.
   */
  @NonNull
  public static BritenixPreviewDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root itself, which bind then casts;
    // with true, the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.dialog_britenix_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BritenixPreviewDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order. At the first null the code breaks out with id still naming
      // that view, so later ids are neither checked nor mentioned in the exception.
      id = R.id.big_title;
      TextView bigTitle = ViewBindings.findChildViewById(rootView, id);
      if (bigTitle == null) {
        break missingId;
      }

      id = R.id.btn_layout;
      ConstraintLayout btnLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnLayout == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.copy;
      CardView copy = ViewBindings.findChildViewById(rootView, id);
      if (copy == null) {
        break missingId;
      }

      id = R.id.download;
      CardView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.small_title;
      TextView smallTitle = ViewBindings.findChildViewById(rootView, id);
      if (smallTitle == null) {
        break missingId;
      }

      id = R.id.top_bar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new BritenixPreviewDialogBinding((ConstraintLayout) rootView, bigTitle, btnLayout,
          category, close, copy, download, smallTitle, topBar);
    }
    // Resolves the failed id to its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
