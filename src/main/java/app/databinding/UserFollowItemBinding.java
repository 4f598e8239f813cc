/*
 * Binds the item_user_follow_list layout: a ConstraintLayout root holding a SimpleDraweeView, a
 * CardView and two TextViews. inflate builds the tree, and bind finds the four views by id in
 * order. bind returns a binding only when all four exist; otherwise it throws NullPointerException
 * with the first absent id's resource name, so no field of a returned binding is null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UserFollowItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * SimpleDraweeView is Fresco's image view; the binding only holds it and loads nothing.
   */
  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final CardView avatarContainer;

  @NonNull
  public final TextView descTv;

  @NonNull
  public final TextView nameTv;

  private UserFollowItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleDraweeView avatar, @NonNull CardView avatarContainer,
      @NonNull TextView descTv, @NonNull TextView nameTv) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarContainer = avatarContainer;
    this.descTv = descTv;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFollowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false lets the root's layout attributes become params
    // fit for that parent; the root is added only when requested, and a true flag with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.item_user_follow_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFollowItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // Lookup order is avatar, avatar_container, desc_tv, name_tv; e.g. if desc_tv and name_tv are
    // both absent, desc_tv is the one reported.
    missingId: {
      id = R.id.avatar;
      SimpleDraweeView avatar = (SimpleDraweeView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_container;
      CardView avatarContainer = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.desc_tv;
      TextView descTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException, even after
      // all four views were found.
      return new UserFollowItemBinding((ConstraintLayout) rootView, avatar, avatarContainer, descTv,
          nameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
