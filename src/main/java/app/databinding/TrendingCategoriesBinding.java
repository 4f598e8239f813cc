/*
 * Binds header_trending_categories. inflate builds the layout and hands its FrameLayout root to
 * the constructor, which looks up the categories list beneath it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telegramsticker.tgsticker.R;

/**
 * Binding of header_trending_categories: the row of GIF categories above the trending list.
 */
public final class TrendingCategoriesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView categoriesRecyclerView;

  private TrendingCategoriesBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    // The categories RecyclerView is found by id under the root. It is the only child view this
    // binding exposes.
    this.categoriesRecyclerView = (RecyclerView) rootView.findViewById(R.id.categories_recycler_view);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrendingCategoriesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach false lets the parent supply layout params while the optional addView does the
    // attach, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.header_trending_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TrendingCategoriesBinding((FrameLayout) root);
  }
}
