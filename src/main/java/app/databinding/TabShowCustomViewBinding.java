/*
 * Binds style_mine_tab_show_custom_view, a FrameLayout with an icon ImageView and a shadow
 * ImageView. Both inflate overloads end in bind, which finds the two ids under the root and throws
 * a NullPointerException naming the first one missing.
 */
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

public final class TabShowCustomViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView tabShowIcon;

  @NonNull
  public final ImageView tabShowShadow;

  private TabShowCustomViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView tabShowIcon,
      @NonNull ImageView tabShowShadow) {
    this.rootView = rootView;
    this.tabShowIcon = tabShowIcon;
    this.tabShowShadow = tabShowShadow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabShowCustomViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root has no container to take layout
    // parameters from until the caller places it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabShowCustomViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so bind receives the layout root; the attach step runs afterwards
    // and needs parent to be non-null.
    View root = inflater.inflate(R.layout.style_mine_tab_show_custom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabShowCustomViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // If both ImageViews are absent, the exception names tab_show_icon, since the break skips
      // the tab_show_shadow lookup.
      id = R.id.tab_show_icon;
      ImageView tabShowIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabShowIcon == null) {
        break missingId;
      }

      id = R.id.tab_show_shadow;
      ImageView tabShowShadow = ViewBindings.findChildViewById(rootView, id);
      if (tabShowShadow == null) {
        break missingId;
      }

      // Reached only when both ImageViews exist; the root must be a FrameLayout for the cast.
      return new TabShowCustomViewBinding((FrameLayout) rootView, tabShowIcon, tabShowShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
