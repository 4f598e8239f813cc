/*
 * Binds the share-with-friend dialog layout. It gives typed handles to the ad area, the loading
 * indicator and state text, the close button, the copy-link and sticker-code text, the tips and a
 * RecyclerView. inflate builds the tree and calls bind, which resolves all fourteen children in
 * declaration order and throws with the name of the first one absent. A returned binding therefore
 * holds no null fields, and getRoot gives back the FrameLayout that was inflated or passed in.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;

public final class ShareFriendDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView adBadge;

  @NonNull
  public final FrameLayout adContent;

  @NonNull
  public final FrameLayout adLayout;

  @NonNull
  public final FrameLayout adRoot;

  @NonNull
  public final AVLoadingIndicatorView animationView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final TextView copyLink;

  @NonNull
  public final LinearLayout loading;

  @NonNull
  public final TextView loadingState;

  /**
   * This field named parent is a child view found by id and is unrelated to the ViewGroup
   * parameter of inflate.
   */
  @NonNull
  public final FrameLayout parent;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView stickerCode;

  @NonNull
  public final TextView tips;

  private ShareFriendDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView adBadge,
      @NonNull FrameLayout adContent, @NonNull FrameLayout adLayout, @NonNull FrameLayout adRoot,
      @NonNull AVLoadingIndicatorView animationView, @NonNull ImageView close,
      @NonNull ConstraintLayout content, @NonNull TextView copyLink, @NonNull LinearLayout loading,
      @NonNull TextView loadingState, @NonNull FrameLayout parent, @NonNull RecyclerView rv,
      @NonNull TextView stickerCode, @NonNull TextView tips) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.adContent = adContent;
    this.adLayout = adLayout;
    this.adRoot = adRoot;
    this.animationView = animationView;
    this.close = close;
    this.content = content;
    this.copyLink = copyLink;
    this.loading = loading;
    this.loadingState = loadingState;
    this.parent = parent;
    this.rv = rv;
    this.stickerCode = stickerCode;
    this.tips = tips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareFriendDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater returns the dialog's own root instead of parent, while parent,
    // if given, still shapes its layout params. Attaching happens on the next lines, and parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_share_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareFriendDialogBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    // Each check below breaks here on null, leaving id on the failing constant. If, say, every
    // view from ad_badge through close is found but content is not, id holds the content constant.
    // The remaining seven views are then never searched, and the exception names the content
    // resource.
    missingId: {
      id = R.id.ad_badge;
      ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.ad_content;
      FrameLayout adContent = ViewBindings.findChildViewById(rootView, id);
      if (adContent == null) {
        break missingId;
      }

      id = R.id.ad_layout;
      FrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.adroot;
      FrameLayout adRoot = ViewBindings.findChildViewById(rootView, id);
      if (adRoot == null) {
        break missingId;
      }

      id = R.id.animation_view;
      // If the view at this id is not an AVLoadingIndicatorView, the assignment's cast throws
      // ClassCastException instead of reporting a missing view.
      AVLoadingIndicatorView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // This content id, and the parent id below, come from a library's R class; the layout's
      // views must carry those same id values to be found.
      id = com.appsflyer.R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.copy_link;
      TextView copyLink = ViewBindings.findChildViewById(rootView, id);
      if (copyLink == null) {
        break missingId;
      }

      id = R.id.loading;
      LinearLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loading_state;
      TextView loadingState = ViewBindings.findChildViewById(rootView, id);
      if (loadingState == null) {
        break missingId;
      }

      id = com.appsflyer.R.id.parent;
      FrameLayout parent = ViewBindings.findChildViewById(rootView, id);
      if (parent == null) {
        break missingId;
      }

      id = R.id.rv;
      // The RecyclerView is only located here; this class sets no adapter or layout manager on it.
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.sticker_code;
      TextView stickerCode = ViewBindings.findChildViewById(rootView, id);
      if (stickerCode == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      // The arguments follow the constructor's order, and rootView must be a FrameLayout or this
      // cast throws ClassCastException.
      return new ShareFriendDialogBinding((FrameLayout) rootView, adBadge, adContent, adLayout,
          adRoot, animationView, close, content, copyLink, loading, loadingState, parent, rv,
          stickerCode, tips);
    }
    // getResourceName turns the integer id into package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
