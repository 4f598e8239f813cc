/*
 * Binds fragment_tenor_search_result, whose root is itself the SwipeRefreshLayout. inflate builds
 * the view and passes it straight to the constructor, which fills every field from that root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telegramsticker.tgsticker.R;

/**
 * Binding of fragment_tenor_search_result: the GIF results list under a pull-to-refresh.
 */
public final class TenorSearchResultBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  private TenorSearchResultBinding(@NonNull SwipeRefreshLayout rootView) {
    this.rootView = rootView;
    // swipeRefresh and rootView are the same object, so refresh calls made through either field
    // act on the root.
    this.swipeRefresh = rootView;
    // The results list is found by id under the root, and the cast expects a RecyclerView.
    this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TenorSearchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tenor_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Construction goes straight through the constructor, so the layout root must be a
    // SwipeRefreshLayout or this cast throws ClassCastException.
    return new TenorSearchResultBinding((SwipeRefreshLayout) root);
  }
}
