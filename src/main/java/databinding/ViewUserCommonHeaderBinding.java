/*
 * Binds the header's back icon, title and right-hand title, looked up under whatever view bind
 * receives and kept in final fields.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

/**
 * Binds view_user_common_header, a merge layout: its views sit directly in the parent it was
 * inflated into.
 */
public final class ViewUserCommonHeaderBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final AppCompatImageView commonBack;
  @NonNull public final AppCompatTextView commonTitle;
  @NonNull public final AppCompatTextView rightTitle;

  private ViewUserCommonHeaderBinding(View root) {
    // Kept as given, not cast: for a merge layout this is the parent the header was inflated into,
    // and getRoot returns it.
    rootView = root;
    commonBack = find(root, R.id.common_back);
    commonTitle = find(root, R.id.common_title);
    rightTitle = find(root, R.id.right_title);
  }

  /**
   * A missing view throws a NullPointerException with its full resource name, so binding the wrong
   * parent fails at once.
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
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUserCommonHeaderBinding bind(@NonNull View rootView) {
    return new ViewUserCommonHeaderBinding(rootView);
  }
}
