/*
 * Binds the share_stat layout to seven typed children under a ConstraintLayout root. The children
 * are an add card, an image inside its parent card, link, number and title texts, and a plain
 * point view. There is no inflate method here, so the caller inflates the layout and passes the
 * root to bind. A missing child stops binding with an exception that names its id.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telegramsticker.tgsticker.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ShareStatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView addCard;

  @NonNull
  public final ImageView image;

  @NonNull
  public final CardView imageParent;

  @NonNull
  public final TextView link;

  @NonNull
  public final TextView num;

  @NonNull
  public final View point;

  @NonNull
  public final TextView title;

  /**
   * Each argument must already be non-null; bind guarantees this by breaking out on the first
   * null.
   */
  private ShareStatBinding(@NonNull ConstraintLayout rootView, @NonNull CardView addCard,
      @NonNull ImageView image, @NonNull CardView imageParent, @NonNull TextView link,
      @NonNull TextView num, @NonNull View point, @NonNull TextView title) {
    this.rootView = rootView;
    this.addCard = addCard;
    this.image = image;
    this.imageParent = imageParent;
    this.link = link;
    this.num = num;
    this.point = point;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareStatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The add card id and the title id further down are both read from com.appsflyer.R. The
      // other ids come from the app's R class.
      id = com.appsflyer.R.id.add;
      CardView addCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (addCard == null) {
        break missingId;
      }

      id = R.id.img;
      // The field names image and imageParent differ from the ids img and img_parent, so code that
      // searches by id name will not find them under these field names.
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.img_parent;
      CardView imageParent = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (imageParent == null) {
        break missingId;
      }

      id = R.id.link;
      TextView link = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = R.id.num;
      TextView num = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (num == null) {
        break missingId;
      }

      id = R.id.point;
      // point is stored as a plain View, so any widget type with this id is accepted and no cast
      // can fail.
      View point = ViewBindings.findChildViewById(rootView, id);
      if (point == null) {
        break missingId;
      }

      id = com.appsflyer.R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Builds the binding once all seven children are present. The root must be a
      // ConstraintLayout.
      return new ShareStatBinding((ConstraintLayout) rootView, addCard, image, imageParent, link,
          num, point, title);
    }
    // Only a break reaches here, so id is the id of the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
