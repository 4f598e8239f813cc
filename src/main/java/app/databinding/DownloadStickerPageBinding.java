/*
 * Gives typed access to the four required views of fragment_download_sticker_page under its
 * FrameLayout root. inflate creates the tree unattached, adds it to parent only on request, and
 * calls bind. bind checks each id in declaration order and throws a NullPointerException naming
 * the first one it cannot find, so a returned binding has every field set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class DownloadStickerPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout blankContainer;

  @NonNull
  public final RecyclerView contentRv;

  @NonNull
  public final TextView moreStickersBtn;

  @NonNull
  public final SwipeRefreshLayout refreshContainer;

  private DownloadStickerPageBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout blankContainer, @NonNull RecyclerView contentRv,
      @NonNull TextView moreStickersBtn, @NonNull SwipeRefreshLayout refreshContainer) {
    this.rootView = rootView;
    this.blankContainer = blankContainer;
    this.contentRv = contentRv;
    this.moreStickersBtn = moreStickersBtn;
    this.refreshContainer = refreshContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadStickerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout's own root; attaching is left to addView,
    // which throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.fragment_download_sticker_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadStickerPageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The ids are checked one at a time; for example, with content_rv and refresh_container both
      // absent, id is left at content_rv when the break fires.
      id = R.id.blank_container;
      FrameLayout blankContainer = ViewBindings.findChildViewById(rootView, id);
      if (blankContainer == null) {
        break missingId;
      }

      id = R.id.content_rv;
      RecyclerView contentRv = ViewBindings.findChildViewById(rootView, id);
      if (contentRv == null) {
        break missingId;
      }

      id = R.id.more_stickers_btn;
      TextView moreStickersBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreStickersBtn == null) {
        break missingId;
      }

      id = R.id.refresh_container;
      SwipeRefreshLayout refreshContainer = ViewBindings.findChildViewById(rootView, id);
      if (refreshContainer == null) {
        break missingId;
      }

      // The FrameLayout cast throws a ClassCastException if bind was handed a view of another
      // type.
      return new DownloadStickerPageBinding((FrameLayout) rootView, blankContainer, contentRv,
          moreStickersBtn, refreshContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
