/*
 * Binds a top-word item whose root FrameLayout is itself the tappable frame. inflate creates the
 * layout, and bind casts its root and fetches the text view by id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telegramsticker.tgsticker.R;

/**
 * Binding of item_top_words: a tappable frame around one top word.
 */
public final class ItemTopWordsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final TextView text;

  private ItemTopWordsBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    // frame and rootView are the same object, so listeners set on frame act on the whole item.
    this.frame = rootView;
    // findViewById searches the root and all of its descendants for the text id.
    this.text = (TextView) rootView.findViewById(R.id.text);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopWordsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_top_words, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopWordsBinding bind(@NonNull View rootView) {
    return new ItemTopWordsBinding((FrameLayout) rootView);
  }
}
