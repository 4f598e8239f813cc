/*
 * Binds a search suggestion layout: a LinearLayout root holding one RecyclerView. inflate creates
 * it from its resource, optionally attaches it to a parent, and passes the root to bind. bind
 * returns the binding, or throws a NullPointerException naming the list id if it is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class SearchSuggestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView suggestRv;

  private SearchSuggestBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView suggestRv) {
    this.rootView = rootView;
    this.suggestRv = suggestRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSuggestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root itself rather than parent, so bind receives
    // the LinearLayout it casts to.
    View root = inflater.inflate(R.layout.fragment_search_suggest, parent, false);
    // parent must be non-null when this is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSuggestBinding bind(@NonNull View rootView) {
    // Resolve each required child in order; a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.suggest_rv;
      RecyclerView suggestRv = ViewBindings.findChildViewById(rootView, id);
      if (suggestRv == null) {
        break missingId;
      }

      // The cast succeeds only when the inflated or passed root is a LinearLayout.
      return new SearchSuggestBinding((LinearLayout) rootView, suggestRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
