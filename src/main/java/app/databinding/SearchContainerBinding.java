/*
 * Exposes the fragment_search_container layout as a LinearLayout root with a back ImageView, an
 * EditText input and a clear ImageView. inflate builds the tree detached, adds it to a parent if
 * asked, and passes it to bind. bind finds the three children in order and returns a binding only
 * when none of them is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class SearchContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView searchBarBack;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView searchInputClear;

  private SearchContainerBinding(@NonNull LinearLayout rootView, @NonNull ImageView searchBarBack,
      @NonNull EditText searchInput, @NonNull ImageView searchInputClear) {
    this.rootView = rootView;
    this.searchBarBack = searchBarBack;
    this.searchInput = searchInput;
    this.searchInputClear = searchInputClear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent true with a null parent throws NullPointerException from addView after
   * inflation has already happened.
   */
  @NonNull
  public static SearchContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere, as long as its root is a LinearLayout and the three
   * ids exist below it. The root itself is not matched against these ids.
   */
  @NonNull
  public static SearchContainerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.search_bar_back;
      ImageView searchBarBack = ViewBindings.findChildViewById(rootView, id);
      if (searchBarBack == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.search_input_clear;
      ImageView searchInputClear = ViewBindings.findChildViewById(rootView, id);
      if (searchInputClear == null) {
        break missingId;
      }

      return new SearchContainerBinding((LinearLayout) rootView, searchBarBack, searchInput,
          searchInputClear);
    }
    // The message carries the resource entry name, for example ending in search_input when that
    // EditText is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
