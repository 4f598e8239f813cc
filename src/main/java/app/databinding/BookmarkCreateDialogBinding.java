/*
 * Binds the dialog_sticker_bookmark_create layout, whose root must be a ConstraintLayout, to typed
 * fields for its checkbox, back image, done text and text input. inflate creates the tree without
 * attaching it first and then delegates to bind. bind resolves each child ID in turn and throws on
 * the first one it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class BookmarkCreateDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind assigns the root to both.
   */
  @NonNull
  public final ConstraintLayout formLayout;

  @NonNull
  public final CheckBox newAllowSearch;

  @NonNull
  public final ImageView newBack;

  @NonNull
  public final TextView newDone;

  @NonNull
  public final EditText newEdt;

  private BookmarkCreateDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout formLayout, @NonNull CheckBox newAllowSearch,
      @NonNull ImageView newBack, @NonNull TextView newDone, @NonNull EditText newEdt) {
    this.rootView = rootView;
    this.formLayout = formLayout;
    this.newAllowSearch = newAllowSearch;
    this.newBack = newBack;
    this.newDone = newDone;
    this.newEdt = newEdt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkCreateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the new root parent's layout params but returns the root
    // itself. The optional addView then attaches it, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_sticker_bookmark_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkCreateDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // formLayout is the root cast directly, before any ID is set, so a wrong root type throws
      // ClassCastException instead of reaching the missing-ID path.
      ConstraintLayout formLayout = (ConstraintLayout) rootView;

      id = R.id.new_allow_search;
      CheckBox newAllowSearch = ViewBindings.findChildViewById(rootView, id);
      if (newAllowSearch == null) {
        break missingId;
      }

      id = R.id.new_back;
      ImageView newBack = ViewBindings.findChildViewById(rootView, id);
      if (newBack == null) {
        break missingId;
      }

      id = R.id.new_done;
      TextView newDone = ViewBindings.findChildViewById(rootView, id);
      if (newDone == null) {
        break missingId;
      }

      id = R.id.new_edt;
      EditText newEdt = ViewBindings.findChildViewById(rootView, id);
      if (newEdt == null) {
        break missingId;
      }

      return new BookmarkCreateDialogBinding((ConstraintLayout) rootView, formLayout, newAllowSearch,
          newBack, newDone, newEdt);
    }
    // id holds whichever of new_allow_search, new_back, new_done or new_edt was looked up last
    // before the break, so the message names the first view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
