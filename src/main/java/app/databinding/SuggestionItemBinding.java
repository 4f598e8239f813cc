/*
 * Wraps an inflated item_tenor_search_suggestion view. inflate builds the view and passes it to
 * bind, bind casts the root to FrameLayout, and the constructor finds the suggestion text beneath
 * it.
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
 * Binding of item_tenor_search_suggestion: one suggested GIF search word.
 */
public final class SuggestionItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView suggestionText;

  private SuggestionItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    // The text view is found here by id under the root, so both inflate and bind reach it through
    // this constructor.
    this.suggestionText = (TextView) rootView.findViewById(R.id.suggestion_text);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here. Attaching, when asked, is done by addView
    // below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_tenor_search_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestionItemBinding bind(@NonNull View rootView) {
    return new SuggestionItemBinding((FrameLayout) rootView);
  }
}
