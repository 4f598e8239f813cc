/*
 * Binds the activity_mine_download_sticker layout, rooted in a FrameLayout, to its back image,
 * RecyclerView, empty_layout LinearLayout, SwipeRefreshLayout and title layout. The one-argument
 * inflate builds the tree with no parent, while the three-argument form can attach to one. Both
 * end in bind, which resolves each child ID and throws on the first missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class MineDownloadStickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final RecyclerView contentRv;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final LinearLayout titleLayout;

  private MineDownloadStickerBinding(@NonNull FrameLayout rootView, @NonNull ImageView backBtn,
      @NonNull RecyclerView contentRv, @NonNull LinearLayout emptyLayout,
      @NonNull SwipeRefreshLayout swipeContainer, @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.contentRv = contentRv;
    this.emptyLayout = emptyLayout;
    this.swipeContainer = swipeContainer;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineDownloadStickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so addView is never reached on null, and the
    // root is returned detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineDownloadStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only provides layout params here; attaching is left to the addView call
    // so the return value stays the root.
    View root = inflater.inflate(R.layout.activity_mine_download_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineDownloadStickerBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so that, on a break, it names the view that was not
    // found; views after it are not looked up.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.content_rv;
      RecyclerView contentRv = ViewBindings.findChildViewById(rootView, id);
      if (contentRv == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Success path: all five children were found, so the root is cast to FrameLayout and bundled
      // with them.
      return new MineDownloadStickerBinding((FrameLayout) rootView, backBtn, contentRv, emptyLayout,
          swipeContainer, titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
