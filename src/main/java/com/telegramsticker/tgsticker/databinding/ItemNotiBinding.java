/*
 * Ties the item_noti layout to typed fields: bind looks up the image and the text under the given
 * root and hands them, with the root, to the private constructor, so a binding only exists once
 * both were found.
 */
package com.telegramsticker.tgsticker.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

/**
 * Binds item_noti.
 */
public final class ItemNotiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView itemNotiImage;

  @NonNull
  public final TextView itemNotiText;

  private ItemNotiBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView itemNotiImage, @NonNull TextView itemNotiText) {
    this.rootView = rootView;
    this.itemNotiImage = itemNotiImage;
    this.itemNotiText = itemNotiText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotiBinding bind(@NonNull View rootView) {
    // Checks the image first, then the text; the first one missing throws a NullPointerException
    // that names its id, and no binding is built.
    SimpleDraweeView itemNotiImage = ViewBindings.findChildViewById(rootView, R.id.item_noti_image);
    if (itemNotiImage == null) {
      throw new NullPointerException("Missing required view with ID: item_noti_image");
    }
    TextView itemNotiText = ViewBindings.findChildViewById(rootView, R.id.item_noti_text);
    if (itemNotiText == null) {
      throw new NullPointerException("Missing required view with ID: item_noti_text");
    }
    // The cast throws ClassCastException if the passed root is not a ConstraintLayout.
    return new ItemNotiBinding((ConstraintLayout) rootView, itemNotiImage, itemNotiText);
  }
}
