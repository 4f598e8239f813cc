/*
 * Gives typed access to item_tenor_search_history's root LinearLayout, a text view and a delete
 * image. inflate builds the row unattached, optionally adds it to the parent, and calls bind,
 * which casts the root and lets the constructor find the two children.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telegramsticker.tgsticker.R;

/**
 * Binding of item_tenor_search_history: one past GIF search word and its delete button.
 */
public final class HistoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView historyText;

  @NonNull
  public final ImageView deleteButton;

  /**
   * The children are found here with plain findViewById and cast to their declared types; a view
   * of another type under either id throws ClassCastException.
   */
  private HistoryItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.historyText = (TextView) rootView.findViewById(R.id.history_text);
    this.deleteButton = (ImageView) rootView.findViewById(R.id.delete_button);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the returned view as the row's own root; attaching, when requested,
    // happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_tenor_search_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryItemBinding bind(@NonNull View rootView) {
    // The only check here is the cast, which requires a LinearLayout root.
    return new HistoryItemBinding((LinearLayout) rootView);
  }
}
