/*
 * Binds one artist row: bind looks up seven child views under the row's root in a fixed order and
 * passes them to the private constructor; the root, cast to ConstraintLayout, serves as both
 * rootView and contentLayout. The lookups run inside a labelled block so that every failure shares
 * one error path.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.widgets.CircleAvatarView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

/**
 * Binding of item_pgc_artist_list, one artist row of the artists list.
 */
public final class ItemPgcArtistListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleAvatarView avatar;

  @NonNull
  public final SimpleDraweeView backgroundImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView followButton;

  @NonNull
  public final TextView followers;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout packParent;

  private ItemPgcArtistListBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleAvatarView avatar, @NonNull SimpleDraweeView backgroundImage,
      @NonNull TextView desc, @NonNull TextView followButton, @NonNull TextView followers,
      @NonNull TextView name, @NonNull LinearLayout packParent) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.backgroundImage = backgroundImage;
    // contentLayout is not looked up: it is the same ConstraintLayout object as the root.
    this.contentLayout = rootView;
    this.desc = desc;
    this.followButton = followButton;
    this.followers = followers;
    this.name = name;
    this.packParent = packParent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPgcArtistListBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; when a lookup fails, the break leaves it at that id, so the
    // error below names the first missing view.
    int id;
    // Each null result breaks out of this block; only when all seven views are found does the
    // return inside it run.
    missingId: {
      id = R.id.avatar;
      CircleAvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.background_image;
      SimpleDraweeView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.follow_button;
      TextView followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.followers;
      TextView followers = ViewBindings.findChildViewById(rootView, id);
      if (followers == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.pack_parent;
      LinearLayout packParent = ViewBindings.findChildViewById(rootView, id);
      if (packParent == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemPgcArtistListBinding((ConstraintLayout) rootView, avatar, backgroundImage,
          desc, followButton, followers, name, packParent);
    }
    // Reached only through a break. getResourceName gives the full name, so a missing followers
    // view reports something like package:id/followers.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
