/*
 * Binds the dialog_recovery layout: the constructor looks up the icon, title, message and button
 * under the root and keeps them, with the root cast to LinearLayout, in final fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

/**
 * Binds dialog_recovery, the recovery (diversion) dialog.
 */
public final class DialogRecoveryBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView icon;
  @NonNull public final TextView title;
  @NonNull public final TextView message;
  @NonNull public final TextView button;

  private DialogRecoveryBinding(View root) {
    rootView = (LinearLayout) root;
    icon = find(root, R.id.icon);
    title = find(root, R.id.title);
    message = find(root, R.id.message);
    button = find(root, R.id.button);
  }

  /**
   * Throws a NullPointerException whose message gives the full resource name of the missing id as
   * getResourceName returns it, in the form package:id/title.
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
  public static DialogRecoveryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout_ attributes on the layout's root are not turned into
    // layout params here.
    return bind(inflater.inflate(R.layout.dialog_recovery, null, false));
  }

  @NonNull
  public static DialogRecoveryBinding bind(@NonNull View rootView) {
    return new DialogRecoveryBinding(rootView);
  }
}
