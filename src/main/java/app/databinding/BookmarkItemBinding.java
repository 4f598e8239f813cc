/*
 * Turns a bookmark_item view into a binding that holds its container, image and text views under a
 * LinearLayout root. inflate creates the view and hands it to bind, which resolves the six
 * children in turn. Every child is checked non-null before the private constructor is reached, and
 * the first one missing ends the call with an exception.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

/**
 * Binding for layout bookmark_item: a LinearLayout root and its container, avatar, avatarEmpty, ivAnimTag, tvName, tvCount views.
 */
public final class BookmarkItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final ImageView avatarEmpty;

  @NonNull
  public final ImageView ivAnimTag;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvCount;

  private BookmarkItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull SimpleDraweeView avatar, @NonNull ImageView avatarEmpty, @NonNull ImageView ivAnimTag, @NonNull TextView tvName, @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.container = container;
    this.avatar = avatar;
    this.avatarEmpty = avatarEmpty;
    this.ivAnimTag = ivAnimTag;
    this.tvName = tvName;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching manually after inflation keeps the inflated view, not the parent, as the argument
    // to bind.
    View root = inflater.inflate(R.layout.bookmark_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkItemBinding bind(@NonNull View rootView) {
    // The first missing view stops the lookups, and id then names it in the exception.
    int id;
    // The return inside this labeled block is reached only when every lookup succeeds. Each break
    // skips past it to the resource-name lookup below, so leaving the block early always ends in
    // an exception.
    missingId: {
      // id is reassigned before each lookup. For example, if avatar is missing, id still holds
      // R.id.avatar at the break, so the message names avatar, not container.
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.avatar;
      SimpleDraweeView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_empty;
      ImageView avatarEmpty = ViewBindings.findChildViewById(rootView, id);
      if (avatarEmpty == null) {
        break missingId;
      }

      id = R.id.iv_anim_tag;
      ImageView ivAnimTag = ViewBindings.findChildViewById(rootView, id);
      if (ivAnimTag == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      // The root is cast only after all six children are found, so a root that is not a
      // LinearLayout throws ClassCastException rather than the missing-view exception.
      return new BookmarkItemBinding((LinearLayout) rootView, container, avatar, avatarEmpty, ivAnimTag, tvName, tvCount);
    }
    // getResourceName turns the numeric id into its full resource name for the message. It throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
