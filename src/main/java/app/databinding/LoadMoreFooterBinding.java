/*
 * Binds a FrameLayout root holding two TextViews, a FrameLayout and a loading indicator. Only bind
 * is offered, so callers pass a view that was already inflated. bind resolves the four children in
 * order and builds the holder, or throws naming the first absent id.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;

public final class LoadMoreFooterBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView clickLoadMore;

  @NonNull
  public final FrameLayout gpLoadMore;

  @NonNull
  public final AVLoadingIndicatorView loading;

  @NonNull
  public final TextView noMore;

  private LoadMoreFooterBinding(@NonNull FrameLayout rootView, @NonNull TextView clickLoadMore,
      @NonNull FrameLayout gpLoadMore, @NonNull AVLoadingIndicatorView loading,
      @NonNull TextView noMore) {
    this.rootView = rootView;
    this.clickLoadMore = clickLoadMore;
    this.gpLoadMore = gpLoadMore;
    this.loading = loading;
    this.noMore = noMore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadMoreFooterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // id is reassigned before each of the four lookups, so on a break it still holds the id that
    // failed. For example, if both loading and no_more are absent, loading is named because it is
    // checked first.
    missingId: {
      id = R.id.click_load_more;
      TextView clickLoadMore = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (clickLoadMore == null) {
        break missingId;
      }

      id = R.id.gp_load_more;
      FrameLayout gpLoadMore = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (gpLoadMore == null) {
        break missingId;
      }

      id = R.id.loading;
      AVLoadingIndicatorView loading = (AVLoadingIndicatorView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.no_more;
      TextView noMore = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (noMore == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. The root cast fails with ClassCastException
      // if the view is not a FrameLayout.
      return new LoadMoreFooterBinding((FrameLayout) rootView, clickLoadMore, gpLoadMore, loading,
          noMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
