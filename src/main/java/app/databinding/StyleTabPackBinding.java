package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class StyleTabPackBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView tabPackIcon;

  @NonNull
  public final ImageView tabPackShadow;

  private StyleTabPackBinding(@NonNull FrameLayout rootView, @NonNull ImageView tabPackIcon,
      @NonNull ImageView tabPackShadow) {
    this.rootView = rootView;
    this.tabPackIcon = tabPackIcon;
    this.tabPackShadow = tabPackShadow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached view: null parent and no attach, so the root gets no layout params
   * from a parent.
   */
  @NonNull
  public static StyleTabPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StyleTabPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false still lets it supply layout params while deferring the attach.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.style_tab_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StyleTabPackBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tab_pack_icon;
      ImageView tabPackIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabPackIcon == null) {
        break missingId;
      }

      // Icon and shadow are separate ImageViews. Both must exist or bind throws, naming the first
      // absent one.
      id = R.id.tab_pack_shadow;
      ImageView tabPackShadow = ViewBindings.findChildViewById(rootView, id);
      if (tabPackShadow == null) {
        break missingId;
      }

      return new StyleTabPackBinding((FrameLayout) rootView, tabPackIcon, tabPackShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
