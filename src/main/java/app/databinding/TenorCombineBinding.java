/*
 * Binds the fragment_tenor_combine layout, rooted in a LinearLayout, to a cancel text, a content
 * frame, an edit text, a CardView search bar and a clear image. inflate builds the tree and hands
 * it to bind. bind resolves the five children in a fixed order and throws naming the first one the
 * layout lacks.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class TenorCombineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final EditText editText;

  @NonNull
  public final CardView searchBar;

  @NonNull
  public final ImageView searchInputClear;

  private TenorCombineBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelBtn,
      @NonNull FrameLayout contentContainer, @NonNull EditText editText,
      @NonNull CardView searchBar, @NonNull ImageView searchInputClear) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.contentContainer = contentContainer;
    this.editText = editText;
    this.searchBar = searchBar;
    this.searchInputClear = searchInputClear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TenorCombineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the return value as the layout root. parent, if given, only shapes its
    // layout params until the optional addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_tenor_combine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TenorCombineBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so the exception can name the view that failed; after the first
    // break, later lookups are skipped.
    missingId: {
      id = R.id.cancel_btn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // search_bar's ID is taken from the com.appsflyer R class, unlike the other four, which come
      // from the app's R class.
      id = com.appsflyer.R.id.search_bar;
      CardView searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.search_input_clear;
      ImageView searchInputClear = ViewBindings.findChildViewById(rootView, id);
      if (searchInputClear == null) {
        break missingId;
      }

      // All five lookups succeeded, so the root is cast to LinearLayout and passed with the
      // children to the private constructor.
      return new TenorCombineBinding((LinearLayout) rootView, cancelBtn, contentContainer, editText,
          searchBar, searchInputClear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
