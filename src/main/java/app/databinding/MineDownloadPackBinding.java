/*
 * Binds the downloaded-packs screen: a back button, a title bar, an empty-state layout, a
 * RecyclerView and a SwipeRefreshLayout. The one-argument inflate delegates with no parent. The
 * three-argument inflate creates the layout and passes the root to bind, which looks up all five
 * views in a fixed order and throws on the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

/**
 * Binds mine_download_pack, the list of downloaded packs.
 */
public final class MineDownloadPackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout titleLayout;

  private MineDownloadPackBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
      @NonNull LinearLayout emptyLayout, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyLayout = emptyLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineDownloadPackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, and attachToParent false
    // keeps addView from being called on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineDownloadPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mine_download_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineDownloadPackBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go back_button, empty_layout, recycler_view, refresh_layout, title_layout. id is
    // updated before each one, so the code after the block can name the first view not found, for
    // instance refresh_layout when the first three exist and it does not.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // All five views are non-null at this point, and the root cast needs the layout's top view
      // to be a LinearLayout.
      return new MineDownloadPackBinding((LinearLayout) rootView, backButton, emptyLayout,
          recyclerView, refreshLayout, titleLayout);
    }
    // getResourceName yields the full package:type/entry name for the integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
