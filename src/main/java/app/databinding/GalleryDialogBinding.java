/*
 * Gives typed access to gallery_dialog: a title, a close button, a content frame, and a permission
 * section with allow and skip buttons, all under a LinearLayout root. The one-argument inflate
 * forwards with no parent; the full form inflates unattached, optionally adds the view to the
 * parent, and calls bind. bind resolves the six children in order, and builds the binding only
 * when each is present.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telegramsticker.tgsticker.R;

/**
 * Binding of R.layout.gallery_dialog.
 */
public final class GalleryDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView closeButton;

  /**
   * The frame meant to receive the dialog's main content; permissionLayout is a sibling section
   * that is bound at the same time.
   */
  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final LinearLayout permissionLayout;

  @NonNull
  public final Button allowButton;

  @NonNull
  public final Button skipButton;

  private GalleryDialogBinding(@NonNull LinearLayout rootView, TextView title, ImageView closeButton, FrameLayout contentLayout, LinearLayout permissionLayout, Button allowButton, Button skipButton) {
    this.rootView = rootView;
    this.title = title;
    this.closeButton = closeButton;
    this.contentLayout = contentLayout;
    this.permissionLayout = permissionLayout;
    this.allowButton = allowButton;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the full form with a null parent and attachToParent false.
   */
  @NonNull
  public static GalleryDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is handled by hand after inflating, so bind always receives this layout's
    // root; true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.gallery_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each check breaks out of the labelled block with id still set, so the code below can name
    // the view that was missing.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      // The permission section and both of its buttons are required, so bind fails on a layout
      // that leaves them out.
      id = R.id.permission_layout;
      LinearLayout permissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }
      id = R.id.allow_button;
      Button allowButton = ViewBindings.findChildViewById(rootView, id);
      if (allowButton == null) {
        break missingId;
      }
      id = R.id.skip_button;
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }
      // Reached only after all six lookups succeed; the root must be a LinearLayout.
      return new GalleryDialogBinding((LinearLayout) rootView, title, closeButton, contentLayout, permissionLayout, allowButton, skipButton);
    }
    // For example, if skip_button alone is missing, id equals R.id.skip_button here and its
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
