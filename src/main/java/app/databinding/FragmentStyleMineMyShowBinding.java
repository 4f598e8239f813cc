/*
 * Binds the fragment_style_mine_my_show layout, a FrameLayout root holding a SwipeRefreshLayout
 * and a RecyclerView, to two typed fields. inflate creates the view and binding together, and bind
 * alone wraps a root that already exists. Both children are required, and whichever is missing
 * first is named in the exception.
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

import com.telegramsticker.tgsticker.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentStyleMineMyShowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout refreshContainer;

  @NonNull
  public final RecyclerView stickerList;

  /**
   * Only bind calls this, after both children are found.
   */
  private FragmentStyleMineMyShowBinding(@NonNull FrameLayout rootView,
      @NonNull SwipeRefreshLayout refreshContainer, @NonNull RecyclerView stickerList) {
    this.rootView = rootView;
    this.refreshContainer = refreshContainer;
    this.stickerList = stickerList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStyleMineMyShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent but passing false lets the inflater produce layout params suited to that
    // parent. The root is attached only by the explicit addView below, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_style_mine_my_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStyleMineMyShowBinding bind(@NonNull View rootView) {
    int id;
    // The refresh container is checked before the list. If both are missing, the message names the
    // refresh container.
    missingId: {
      id = R.id.refresh_container;
      SwipeRefreshLayout refreshContainer = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshContainer == null) {
        break missingId;
      }

      id = R.id.sticker_list;
      RecyclerView stickerList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (stickerList == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a FrameLayout fails with ClassCastException
      // only after both children are found.
      return new FragmentStyleMineMyShowBinding((FrameLayout) rootView, refreshContainer,
          stickerList);
    }
    // id still holds the value of the failed lookup when control reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
