/*
 * Holds the refresh layout, the list and the editor container of the sticker search screen. Only
 * inflate is offered: it creates the layout, attaches it if asked, and builds the binding straight
 * from the root, whose constructor fetches each view by id with findViewById.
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

import com.telegramsticker.tgsticker.R;

/**
 * Binding of fragment_search_sticker: the found stickers under a pull-to-refresh, and the frame
 * the mix-sticker editor is added to.
 */
public final class SearchStickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout editorContainer;

  private SearchStickerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    // findViewById checks the root and every descendant for each id.
    this.refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
    this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    this.editorContainer = (FrameLayout) rootView.findViewById(R.id.editor_container);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given so the root's layout params fit it. Attaching is done below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_search_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new SearchStickerBinding((FrameLayout) root);
  }
}
