/*
 * Binds the block button, cancel button and container of the dialog_user_block_confirm layout,
 * each a FrameLayout, to final fields. inflate builds the view tree and hands it to bind. bind
 * looks up the three IDs in a fixed order and fails on the first one it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class DialogUserBlockConfirmBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final FrameLayout blockButton;

  @NonNull
  public final FrameLayout cancelButton;

  @NonNull
  public final FrameLayout container;

  private DialogUserBlockConfirmBinding(@NonNull FrameLayout root,
      @NonNull FrameLayout blockButton, @NonNull FrameLayout cancelButton,
      @NonNull FrameLayout container) {
    this.root = root;
    this.blockButton = blockButton;
    this.cancelButton = cancelButton;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogUserBlockConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params. Attaching happens below,
    // so that bind receives the inflated root and not the parent.
    View root = inflater.inflate(R.layout.dialog_user_block_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserBlockConfirmBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.block_btn;
      FrameLayout blockButton = ViewBindings.findChildViewById(rootView, id);
      if (blockButton == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      FrameLayout cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // This ID resolves through com.appsflyer.R rather than the app's own R, so the layout needs
      // a view carrying that ID.
      id = com.appsflyer.R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout. Any other root type throws
      // ClassCastException.
      return new DialogUserBlockConfirmBinding((FrameLayout) rootView, blockButton, cancelButton,
          container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
