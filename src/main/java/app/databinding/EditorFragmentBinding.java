/*
 * Gives typed access to editor_fragment's root FrameLayout and its single RecyclerView. inflate
 * creates the tree unattached, adds it to the parent only on request, and then calls bind for the
 * lookup.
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
import androidx.viewbinding.ViewBindings;
import com.telegramsticker.tgsticker.R;

/**
 * Views of editor_fragment. Every field is non-null: bind builds an instance only after each lookup
 * has returned a view.
 */
public final class EditorFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private EditorFragmentBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorFragmentBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so the code after the labelled block can say which view was
    // missing; break missingId jumps there instead of returning.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when the lookup succeeded; the cast requires the layout root to be a
      // FrameLayout.
      return new EditorFragmentBinding((FrameLayout) rootView, recyclerView);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message,
    // so the error names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
