/*
 * Binds the style search container layout. Its LinearLayout root holds a real search bar with a
 * text input, a clear icon and a ripple cancel button, plus a separate card-styled fake search bar
 * and a FrameLayout container. inflate hands the new root to bind, which fetches the six children
 * in field order and throws with the name of the first one missing. Only when all six exist does
 * it build the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.waterripple.WaterRippleTextView;

public final class StyleSearchContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WaterRippleTextView cancel;

  @NonNull
  public final FrameLayout container;

  /**
   * fakeSearchBar and searchBar use distinct ids and both must exist; this class only exposes them
   * and does not switch between them.
   */
  @NonNull
  public final CardView fakeSearchBar;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView searchInputClear;

  private StyleSearchContainerBinding(@NonNull LinearLayout rootView,
      @NonNull WaterRippleTextView cancel, @NonNull FrameLayout container,
      @NonNull CardView fakeSearchBar, @NonNull LinearLayout searchBar,
      @NonNull EditText searchInput, @NonNull ImageView searchInputClear) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.container = container;
    this.fakeSearchBar = fakeSearchBar;
    this.searchBar = searchBar;
    this.searchInput = searchInput;
    this.searchInputClear = searchInputClear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StyleSearchContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attachToRoot false so it returns this layout's own root. When
    // attachToParent is true the root is added to parent below, so parent must be non-null then.
    View root = inflater.inflate(R.layout.fragment_style_search_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StyleSearchContainerBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.cancel;
      WaterRippleTextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      // The container and search_bar ids come from a library's R class, so the layout's views must
      // use those exact id values.
      id = com.appsflyer.R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.fake_search_bar;
      CardView fakeSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (fakeSearchBar == null) {
        break missingId;
      }

      id = com.appsflyer.R.id.search_bar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.search_input;
      // The EditText is only located; no listeners or text watchers are attached here.
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.search_input_clear;
      ImageView searchInputClear = ViewBindings.findChildViewById(rootView, id);
      if (searchInputClear == null) {
        break missingId;
      }

      // rootView must be a LinearLayout or this cast throws ClassCastException.
      return new StyleSearchContainerBinding((LinearLayout) rootView, cancel, container,
          fakeSearchBar, searchBar, searchInput, searchInputClear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
