/*
 * Gives typed access to an item layout whose ConstraintLayout root holds a CardView, a
 * FrameLayout, a SimpleDraweeView and a TextView. bind looks them up in that order beneath an
 * already inflated root. The first lookup that returns null ends the labeled block, and the saved
 * id is turned into its resource name for the thrown message. Only when all four are found does
 * the constructor run.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NotiItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView imageArea;

  @NonNull
  public final FrameLayout itemNotiCheck;

  /**
   * SimpleDraweeView is Fresco's image view; the binding only stores it and loads nothing.
   */
  @NonNull
  public final SimpleDraweeView itemNotiImage;

  @NonNull
  public final TextView itemNotiText;

  private NotiItemBinding(@NonNull ConstraintLayout rootView, @NonNull CardView imageArea,
      @NonNull FrameLayout itemNotiCheck, @NonNull SimpleDraweeView itemNotiImage,
      @NonNull TextView itemNotiText) {
    this.rootView = rootView;
    this.imageArea = imageArea;
    this.itemNotiCheck = itemNotiCheck;
    this.itemNotiImage = itemNotiImage;
    this.itemNotiText = itemNotiText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no inflate method here, callers pass a root they inflated themselves; it must be a
   * ConstraintLayout or the final cast throws ClassCastException.
   */
  @NonNull
  public static NotiItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.image_area;
      CardView imageArea = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (imageArea == null) {
        break missingId;
      }

      id = R.id.item_noti_check;
      FrameLayout itemNotiCheck = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (itemNotiCheck == null) {
        break missingId;
      }

      id = R.id.item_noti_image;
      SimpleDraweeView itemNotiImage = (SimpleDraweeView) ViewBindings.findChildViewById(rootView, id);
      if (itemNotiImage == null) {
        break missingId;
      }

      id = R.id.item_noti_text;
      TextView itemNotiText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemNotiText == null) {
        break missingId;
      }

      return new NotiItemBinding((ConstraintLayout) rootView, imageArea, itemNotiCheck,
          itemNotiImage, itemNotiText);
    }
    // Reached only through break, with id still holding the lookup that failed; e.g. if
    // item_noti_image is absent, image_area and item_noti_check were already found and the message
    // ends with item_noti_image's full package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
