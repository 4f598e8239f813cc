/*
 * Holds the allow and deny buttons of the permission prompt. inflate creates the layout and passes
 * the root to bind, which finds allow_btn and then deny_btn and builds the binding only when both
 * exist.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telegramsticker.tgsticker.R;

/**
 * Binding for permission, the prompt that sends the user to the app's settings page.
 */
public final class PermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allowBtn;

  @NonNull
  public final TextView denyBtn;

  private PermissionBinding(@NonNull LinearLayout rootView, @NonNull TextView allowBtn, @NonNull TextView denyBtn) {
    this.rootView = rootView;
    this.allowBtn = allowBtn;
    this.denyBtn = denyBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params for that parent.
    // With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id on the view that was not found. With allow_btn present and deny_btn
    // missing, id is R.id.deny_btn and the message names it.
    missingId: {
      id = R.id.allow_btn;
      TextView allowBtn = ViewBindings.findChildViewById(rootView, id);
      if (allowBtn == null) {
        break missingId;
      }

      id = R.id.deny_btn;
      TextView denyBtn = ViewBindings.findChildViewById(rootView, id);
      if (denyBtn == null) {
        break missingId;
      }

      return new PermissionBinding((LinearLayout) rootView, allowBtn, denyBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
