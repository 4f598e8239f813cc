/*
 * Binds the views of the user_follow_list_fragment layout to typed fields: an app bar, a
 * collapsing toolbar, two RecyclerViews, a CoordinatorLayout, a SwipeRefreshLayout and title text
 * views. inflate inflates the layout, optionally attaches it, and passes the root to bind. bind
 * looks up nine children in a fixed order and throws NullPointerException naming the first missing
 * one. Only after all lookups succeed does the private constructor run, so every field is
 * non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.telegramsticker.tgsticker.R;

public final class UserFollowListBinding implements ViewBinding {
  /**
   * The same object as the rootView given to bind, and the value getRoot returns.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Declared as a FrameLayout here, although the bookmark detail binding reads the same back_btn
   * ID as an ImageView. Each binding's type follows its own layout.
   */
  @NonNull
  public final FrameLayout backBtn;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final RecyclerView contentRv;

  @NonNull
  public final CoordinatorLayout fallbackContainer;

  @NonNull
  public final RecyclerView fallbackRv;

  @NonNull
  public final SwipeRefreshLayout refreshContainer;

  @NonNull
  public final TextView suggestedTitle;

  @NonNull
  public final TextView titleTv;

  /**
   * Private, and reached only from bind once every lookup has returned non-null.
   */
  private UserFollowListBinding(@NonNull LinearLayout root, @NonNull AppBarLayout appBarLayout,
      @NonNull FrameLayout backBtn, @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull RecyclerView contentRv, @NonNull CoordinatorLayout fallbackContainer,
      @NonNull RecyclerView fallbackRv, @NonNull SwipeRefreshLayout refreshContainer,
      @NonNull TextView suggestedTitle, @NonNull TextView titleTv) {
    this.root = root;
    this.appBarLayout = appBarLayout;
    this.backBtn = backBtn;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.contentRv = contentRv;
    this.fallbackContainer = fallbackContainer;
    this.fallbackRv = fallbackRv;
    this.refreshContainer = refreshContainer;
    this.suggestedTitle = suggestedTitle;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates with attachToParent forced to false, then calls parent.addView itself when requested.
   * parent must therefore be non-null in that case, and the root is bound after it is attached.
   */
  @NonNull
  public static UserFollowListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_follow_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout whose descendants carry all nine IDs. The first null lookup
   * breaks out of the labelled block to the throw.
   */
  @NonNull
  public static UserFollowListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.back_btn;
      FrameLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.content_rv;
      RecyclerView contentRv = ViewBindings.findChildViewById(rootView, id);
      if (contentRv == null) {
        break missingId;
      }

      id = R.id.fallback_container;
      CoordinatorLayout fallbackContainer = ViewBindings.findChildViewById(rootView, id);
      if (fallbackContainer == null) {
        break missingId;
      }

      id = R.id.fallback_rv;
      RecyclerView fallbackRv = ViewBindings.findChildViewById(rootView, id);
      if (fallbackRv == null) {
        break missingId;
      }

      id = R.id.refresh_container;
      SwipeRefreshLayout refreshContainer = ViewBindings.findChildViewById(rootView, id);
      if (refreshContainer == null) {
        break missingId;
      }

      id = R.id.suggested_title;
      TextView suggestedTitle = ViewBindings.findChildViewById(rootView, id);
      if (suggestedTitle == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so a root of a different type throws
      // ClassCastException even when every child was found.
      return new UserFollowListBinding((LinearLayout) rootView, appBarLayout, backBtn,
          collapsingToolbarLayout, contentRv, fallbackContainer, fallbackRv, refreshContainer,
          suggestedTitle, titleTv);
    }
    // Converts the id that is still set to its resource name, so a missing fallback_rv gives a
    // message ending in id/fallback_rv, and throws it as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
