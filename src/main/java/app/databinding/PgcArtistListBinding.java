/*
 * Binds the fragment_pgc_artist_list layout, whose SwipeRefreshLayout root holds an image, a
 * RecyclerView and two text views. The one-argument inflate delegates to the three-argument one
 * with no parent, and that one inflates the layout and calls bind. bind looks up the children by
 * id in order and reuses the root as refreshLayout. It then returns the holder or throws naming
 * the first id that was not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telegramsticker.tgsticker.R;

public final class PgcArtistListBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final AppCompatImageView banner;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView registerText;

  @NonNull
  public final AppCompatTextView title;

  private PgcArtistListBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull AppCompatImageView banner, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull RecyclerView recyclerView, @NonNull AppCompatTextView registerText,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.banner = banner;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.registerText = registerText;
    this.title = title;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PgcArtistListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to build params from, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PgcArtistListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pgc_artist_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PgcArtistListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.banner;
      AppCompatImageView banner = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      // refreshLayout is the root itself rather than a lookup, so it cannot be missing and both
      // fields point to the same SwipeRefreshLayout. A root of any other type therefore fails this
      // cast before the remaining lookups run.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      // The RecyclerView is found under id rv, not an id matching its field name.
      id = R.id.rv;
      RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tegister;
      AppCompatTextView registerText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (registerText == null) {
        break missingId;
      }

      // The title id is taken from com.appsflyer.R rather than the app's own R. The lookup
      // therefore depends on that class's id value matching the view in this layout.
      id = com.appsflyer.R.id.title;
      AppCompatTextView title = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PgcArtistListBinding((SwipeRefreshLayout) rootView, banner, refreshLayout,
          recyclerView, registerText, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
