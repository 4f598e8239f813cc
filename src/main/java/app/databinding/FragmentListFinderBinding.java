/*
 * Gives typed access to the views of fragment_list_finder: an empty-state group with its icon, a
 * swipe-refresh wrapper, a list and a tips label. inflate produces the root, and bind resolves
 * five IDs in sequence, returning the binding only when all are found. The first miss ends the
 * search with a NullPointerException naming that ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class FragmentListFinderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout empty;

  @NonNull
  public final ImageView icEmpty;

  @NonNull
  public final SwipeRefreshLayout refresh;

  /**
   * Bound from the ID rv, not from an ID named recyclerView.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Bound from the ID tips1.
   */
  @NonNull
  public final TextView tips;

  private FragmentListFinderBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout empty, @NonNull ImageView icEmpty,
      @NonNull SwipeRefreshLayout refresh, @NonNull RecyclerView recyclerView,
      @NonNull TextView tips) {
    this.root = root;
    this.empty = empty;
    this.icEmpty = icEmpty;
    this.refresh = refresh;
    this.recyclerView = recyclerView;
    this.tips = tips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentListFinderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. When asked, parent.addView below does it, and
    // that call fails if parent is null.
    View root = inflater.inflate(R.layout.fragment_list_finder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListFinderBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so after a break it still names the view that was
    // missing. For example, if empty and ic_empty resolve but refresh does not, the message
    // carries the resource name of refresh.
    int id;
    missingId: {
      id = R.id.empty;
      ConstraintLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.ic_empty;
      ImageView icEmpty = ViewBindings.findChildViewById(rootView, id);
      if (icEmpty == null) {
        break missingId;
      }

      id = R.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tips1;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      return new FragmentListFinderBinding((ConstraintLayout) rootView, empty, icEmpty, refresh,
          recyclerView, tips);
    }
    // getResourceName turns the numeric ID into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
