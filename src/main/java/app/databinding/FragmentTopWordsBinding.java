/*
 * Wraps the fragment_top_words layout and exposes a WaterRippleImageView, a list and a text view
 * as final fields. The one-argument inflate delegates to the three-argument one, which inflates
 * the root, optionally attaches it, and then calls bind. bind looks up random, rv and top_words in
 * that order. If any view is absent, bind throws instead of returning a partly filled binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.waterripple.WaterRippleImageView;

public final class FragmentTopWordsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final WaterRippleImageView random;

  /**
   * Resolved from the ID rv, the same ID that FragmentListFinderBinding and ListPageBinding use
   * for their lists.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView topWords;

  private FragmentTopWordsBinding(@NonNull ConstraintLayout root,
      @NonNull WaterRippleImageView random, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView topWords) {
    this.root = root;
    this.random = random;
    this.recyclerView = recyclerView;
    this.topWords = topWords;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentTopWordsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and a false flag, the root is neither attached nor given layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopWordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_top_words, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopWordsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.random;
      // findChildViewById searches the descendants of rootView, so the view may sit at any depth,
      // but the root itself is never matched.
      WaterRippleImageView random = ViewBindings.findChildViewById(rootView, id);
      if (random == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.top_words;
      AppCompatTextView topWords = ViewBindings.findChildViewById(rootView, id);
      if (topWords == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentTopWordsBinding((ConstraintLayout) rootView, random, recyclerView,
          topWords);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
