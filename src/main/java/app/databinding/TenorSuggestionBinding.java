/*
 * Binds the fragment_tenor_search_suggestion layout, whose FrameLayout root holds one
 * RecyclerView. inflate builds the tree and passes it to bind, which returns a binding only if
 * content_rv is found and otherwise throws NullPointerException naming that id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telegramsticker.tgsticker.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TenorSuggestionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView contentRv;

  private TenorSuggestionBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView contentRv) {
    this.rootView = rootView;
    this.contentRv = contentRv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TenorSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent still supplies layout params; the root is added below only
    // when requested, and a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_tenor_search_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TenorSuggestionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.content_rv;
      RecyclerView contentRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (contentRv == null) {
        break missingId;
      }

      // With a single lookup, the missing-id message can only ever name content_rv; a root that is
      // not a FrameLayout fails this cast with ClassCastException.
      return new TenorSuggestionBinding((FrameLayout) rootView, contentRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
