/*
 * Binds one tip page of the login sheet: the constructor finds the icon and title under the root,
 * which must be a LinearLayout, and keeps all three in final fields.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

/**
 * Binds page_user_login_tip, one page of the login sheet's tip pager.
 */
public final class PageUserLoginTipBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView icon;
  @NonNull public final TextView title;

  private PageUserLoginTipBinding(View root) {
    rootView = (LinearLayout) root;
    icon = find(root, R.id.icon);
    title = find(root, R.id.title);
  }

  /**
   * Throws a NullPointerException carrying the full resource name of the missing id, so the error
   * shows which view the layout lacks.
   */
  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
    return view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageUserLoginTipBinding bind(@NonNull View rootView) {
    return new PageUserLoginTipBinding(rootView);
  }
}
