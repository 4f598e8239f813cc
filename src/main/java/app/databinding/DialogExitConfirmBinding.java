/*
 * Binds dialog_exit_confirm, exposing its cancel and discard text views from a LinearLayout root.
 * inflate passes the new view to bind, which checks tv_cancel and then tv_discard and stops at the
 * first one missing, naming it in a NullPointerException.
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
 * Binding of R.layout.dialog_exit_confirm.
 */
public final class DialogExitConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDiscard;

  private DialogExitConfirmBinding(@NonNull LinearLayout rootView, TextView tvCancel, TextView tvDiscard) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvDiscard = tvDiscard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExitConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExitConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching and adding afterwards keeps the returned view the dialog root,
    // so bind can cast it.
    View root = inflater.inflate(R.layout.dialog_exit_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExitConfirmBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the return, and the only path past its closing brace ends
    // in an exception.
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }
      id = R.id.tv_discard;
      TextView tvDiscard = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscard == null) {
        break missingId;
      }
      // The cast runs after both lookups succeed, so a non-LinearLayout root throws
      // ClassCastException here instead of the missing-view error.
      return new DialogExitConfirmBinding((LinearLayout) rootView, tvCancel, tvDiscard);
    }
    // id holds whichever id was set last. For example, if tv_cancel was found but tv_discard was
    // not, it holds R.id.tv_discard, and that resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
