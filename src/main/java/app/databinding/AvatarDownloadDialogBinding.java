/*
 * Holds typed references to the dialog_avatar_download layout's FrameLayout root and its eight
 * required children. inflate creates the tree and passes it to bind. bind looks up each child by
 * id in a fixed order and builds the holder only when all eight are found. The first missing child
 * ends the search and is reported by resource name in a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;

public final class AvatarDownloadDialogBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final FrameLayout adFrame;

  @NonNull
  public final AVLoadingIndicatorView animationView;

  @NonNull
  public final FrameLayout closeButton;

  @NonNull
  public final TextView prepareSubtitle;

  @NonNull
  public final TextView prepareTitle;

  @NonNull
  public final FrameLayout preparingFrame;

  @NonNull
  public final FrameLayout successFrame;

  private AvatarDownloadDialogBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull FrameLayout adFrame,
      @NonNull AVLoadingIndicatorView animationView, @NonNull FrameLayout closeButton,
      @NonNull TextView prepareSubtitle, @NonNull TextView prepareTitle,
      @NonNull FrameLayout preparingFrame, @NonNull FrameLayout successFrame) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adFrame = adFrame;
    this.animationView = animationView;
    this.closeButton = closeButton;
    this.prepareSubtitle = prepareSubtitle;
    this.prepareTitle = prepareTitle;
    this.preparingFrame = preparingFrame;
    this.successFrame = successFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarDownloadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build the root's layout params
    // from parent without adding it, so the root is attached at most once, below.
    View root = inflater.inflate(R.layout.dialog_avatar_download, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must supply a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarDownloadDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each step stores the id before its lookup, so a break leaves id at the first missing child.
    // If several children are absent, only the earliest in this order is reported.
    missingId: {
      id = R.id.ad_container;
      // findChildViewById searches the root's children rather than the root itself. A found view
      // of the wrong class fails its cast with ClassCastException instead of the
      // NullPointerException below.
      FrameLayout adContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ad_frame;
      FrameLayout adFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (adFrame == null) {
        break missingId;
      }

      id = R.id.animation_view;
      AVLoadingIndicatorView animationView = (AVLoadingIndicatorView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.close_button;
      FrameLayout closeButton = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.prepare_subtitle;
      TextView prepareSubtitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (prepareSubtitle == null) {
        break missingId;
      }

      id = R.id.prepare_title;
      TextView prepareTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (prepareTitle == null) {
        break missingId;
      }

      id = R.id.preparing_frame;
      FrameLayout preparingFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (preparingFrame == null) {
        break missingId;
      }

      id = R.id.success_frame;
      FrameLayout successFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (successFrame == null) {
        break missingId;
      }

      // The root cast is unchecked, so a root that is not a FrameLayout fails here even when every
      // child was found.
      return new AvatarDownloadDialogBinding((FrameLayout) rootView, adContainer, adFrame,
          animationView, closeButton, prepareSubtitle, prepareTitle, preparingFrame, successFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
