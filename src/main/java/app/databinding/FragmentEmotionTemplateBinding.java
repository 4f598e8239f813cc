/*
 * Gives typed access to fragment_emotion_template's views: a refresh button with its icon, a close
 * button and a RecyclerView under a LinearLayout root. inflate creates the tree unattached, adds
 * it to the parent only on request, and calls bind. bind resolves the four children in a fixed
 * order, and builds the binding only when every one was found. Otherwise it throws an exception
 * that names the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telegramsticker.tgsticker.R;

/**
 * Binding of R.layout.fragment_emotion_template.
 */
public final class FragmentEmotionTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout used as a button, so click handling goes on this container rather than on
   * refreshIcon.
   */
  @NonNull
  public final LinearLayout refreshButton;

  @NonNull
  public final ImageView refreshIcon;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentEmotionTemplateBinding(@NonNull LinearLayout rootView, LinearLayout refreshButton, ImageView refreshIcon, ImageView closeButton, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.refreshButton = refreshButton;
    this.refreshIcon = refreshIcon;
    this.closeButton = closeButton;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching; the caller adds the root wherever it
   * needs it.
   */
  @NonNull
  public static FragmentEmotionTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmotionTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with false keeps the returned view as this layout's root; attaching happens by
    // hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_emotion_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmotionTemplateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of the lookups decides which id is reported when more than one is missing:
      // refresh_button is checked first, recycler_view last.
      id = R.id.refresh_button;
      LinearLayout refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }
      id = R.id.refresh_icon;
      ImageView refreshIcon = ViewBindings.findChildViewById(rootView, id);
      if (refreshIcon == null) {
        break missingId;
      }
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      // The root is cast to LinearLayout; any other root type throws here even though all four
      // children were found.
      return new FragmentEmotionTemplateBinding((LinearLayout) rootView, refreshButton, refreshIcon, closeButton, recyclerView);
    }
    // getResourceName converts the failed id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
