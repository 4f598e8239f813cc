/*
 * Wraps the avatar editor's quit dialog layout and its three child views, a close button and two
 * clickable frames, so callers get them as typed fields. Callers either call inflate, which builds
 * the layout and passes its root to bind, or call bind on a view already inflated from the same
 * layout. bind resolves every child up front, so a binding that exists holds only non-null
 * references. A missing child fails at bind time with its resource name in the message.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telegramsticker.tgsticker.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogAvatarEditorQuitBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final FrameLayout continueButton;

  @NonNull
  public final FrameLayout quitButton;

  private DialogAvatarEditorQuitBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton closeButton, @NonNull FrameLayout continueButton,
      @NonNull FrameLayout quitButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.quitButton = quitButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAvatarEditorQuitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false makes the call return the layout's own root rather than parent, which
    // bind needs; parent still supplies the layout params.
    View root = inflater.inflate(R.layout.dialog_avatar_editor_quit, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAvatarEditorQuitBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.continue_button;
      FrameLayout continueButton = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.quit_button;
      FrameLayout quitButton = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (quitButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout, and it runs only
      // after all three lookups succeed.
      return new DialogAvatarEditorQuitBinding((FrameLayout) rootView, closeButton, continueButton,
          quitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
