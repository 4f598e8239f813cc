/*
 * Binds the fragment_trending_categories layout, whose FrameLayout root holds a swipe-refresh
 * container and a trending list. inflate creates the root, attaches it on request and passes it to
 * bind. bind requires both views and throws, naming the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class FragmentTrendingCategoriesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final SwipeRefreshLayout refreshContainer;

  /**
   * Bound from the ID trending_rv.
   */
  @NonNull
  public final RecyclerView trendingRecyclerView;

  private FragmentTrendingCategoriesBinding(@NonNull FrameLayout root,
      @NonNull SwipeRefreshLayout refreshContainer,
      @NonNull RecyclerView trendingRecyclerView) {
    this.root = root;
    this.refreshContainer = refreshContainer;
    this.trendingRecyclerView = trendingRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentTrendingCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToParent false here makes the returned view the layout root, which bind
    // expects. With true, the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_trending_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrendingCategoriesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.refresh_container;
      // If refresh_container is absent, the search stops here, trending_rv is never checked, and
      // the message names refresh_container.
      SwipeRefreshLayout refreshContainer = ViewBindings.findChildViewById(rootView, id);
      if (refreshContainer == null) {
        break missingId;
      }

      id = R.id.trending_rv;
      RecyclerView trendingRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (trendingRecyclerView == null) {
        break missingId;
      }

      // Requires a FrameLayout root. Any other root type throws ClassCastException.
      return new FragmentTrendingCategoriesBinding((FrameLayout) rootView, refreshContainer,
          trendingRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
