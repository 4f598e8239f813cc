/*
 * Binds twenty views under a ConstraintLayout root: five LinearLayouts, ten ImageViews and five
 * TextViews, numbered 0 to 4 within each group. There is no inflate method, so callers must pass
 * bind a view tree that already exists. bind resolves all twenty children by ID, grouped by kind
 * rather than by number, and throws on the first one it cannot find. The constructor then stores
 * them in that same grouped order.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class FiveItemTagsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The five fields of each kind are separate fields rather than an array, so reaching item n
   * means choosing the field by name. Adding a sixth item needs a new field, a constructor
   * parameter, an assignment, a lookup in bind and an argument in the return.
   */
  @NonNull
  public final ImageView image0;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ImageView image3;

  @NonNull
  public final ImageView image4;

  @NonNull
  public final ImageView newBadge0;

  @NonNull
  public final ImageView newBadge1;

  @NonNull
  public final ImageView newBadge2;

  @NonNull
  public final ImageView newBadge3;

  @NonNull
  public final ImageView newBadge4;

  @NonNull
  public final LinearLayout tagLayout0;

  @NonNull
  public final LinearLayout tagLayout1;

  @NonNull
  public final LinearLayout tagLayout2;

  @NonNull
  public final LinearLayout tagLayout3;

  @NonNull
  public final LinearLayout tagLayout4;

  @NonNull
  public final TextView text0;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text3;

  @NonNull
  public final TextView text4;

  /**
   * Parameter order must match the argument order in bind's return. Many parameters share a type
   * (ten ImageViews, five LinearLayouts, five TextViews), so swapping two of the same type still
   * compiles but stores the wrong view in a field.
   */
  private FiveItemTagsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image0,
      @NonNull ImageView image1, @NonNull ImageView image2, @NonNull ImageView image3,
      @NonNull ImageView image4, @NonNull ImageView newBadge0, @NonNull ImageView newBadge1,
      @NonNull ImageView newBadge2, @NonNull ImageView newBadge3, @NonNull ImageView newBadge4,
      @NonNull LinearLayout tagLayout0, @NonNull LinearLayout tagLayout1,
      @NonNull LinearLayout tagLayout2, @NonNull LinearLayout tagLayout3,
      @NonNull LinearLayout tagLayout4, @NonNull TextView text0, @NonNull TextView text1,
      @NonNull TextView text2, @NonNull TextView text3, @NonNull TextView text4) {
    this.rootView = rootView;
    this.image0 = image0;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.image4 = image4;
    this.newBadge0 = newBadge0;
    this.newBadge1 = newBadge1;
    this.newBadge2 = newBadge2;
    this.newBadge3 = newBadge3;
    this.newBadge4 = newBadge4;
    this.tagLayout0 = tagLayout0;
    this.tagLayout1 = tagLayout1;
    this.tagLayout2 = tagLayout2;
    this.tagLayout3 = tagLayout3;
    this.tagLayout4 = tagLayout4;
    this.text0 = text0;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Searches only the children of rootView, so the root's own ID is never used. The cast at the
   * end requires the root to be a ConstraintLayout.
   */
  @NonNull
  public static FiveItemTagsBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Field names and XML IDs differ: imag0 feeds image0, new0 feeds newBadge0, and tag0 feeds
      // tagLayout0. Searching the layout for a field needs the ID name, not the field name.
      id = R.id.imag0;
      ImageView image0 = ViewBindings.findChildViewById(rootView, id);
      if (image0 == null) {
        break missingId;
      }

      id = R.id.imag1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.imag2;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.imag3;
      ImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = R.id.imag4;
      ImageView image4 = ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
        break missingId;
      }

      id = R.id.new0;
      ImageView newBadge0 = ViewBindings.findChildViewById(rootView, id);
      if (newBadge0 == null) {
        break missingId;
      }

      id = R.id.new1;
      ImageView newBadge1 = ViewBindings.findChildViewById(rootView, id);
      if (newBadge1 == null) {
        break missingId;
      }

      id = R.id.new2;
      ImageView newBadge2 = ViewBindings.findChildViewById(rootView, id);
      if (newBadge2 == null) {
        break missingId;
      }

      id = R.id.new3;
      ImageView newBadge3 = ViewBindings.findChildViewById(rootView, id);
      if (newBadge3 == null) {
        break missingId;
      }

      id = R.id.new4;
      ImageView newBadge4 = ViewBindings.findChildViewById(rootView, id);
      if (newBadge4 == null) {
        break missingId;
      }

      // findChildViewById is generic, so the type is checked only on this assignment. A view under
      // tag0 that is not a LinearLayout throws ClassCastException here instead of taking the
      // missing-ID path.
      id = R.id.tag0;
      LinearLayout tagLayout0 = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout0 == null) {
        break missingId;
      }

      id = R.id.tag1;
      LinearLayout tagLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout1 == null) {
        break missingId;
      }

      id = R.id.tag2;
      LinearLayout tagLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout2 == null) {
        break missingId;
      }

      id = R.id.tag3;
      LinearLayout tagLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout3 == null) {
        break missingId;
      }

      id = R.id.tag4;
      LinearLayout tagLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout4 == null) {
        break missingId;
      }

      id = R.id.text0;
      TextView text0 = ViewBindings.findChildViewById(rootView, id);
      if (text0 == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = com.appsflyer.R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.text4;
      TextView text4 = ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      // Reached only after all twenty lookups return non-null. The arguments follow the same
      // grouped order as the lookups: images, then new badges, then tag layouts, then texts.
      return new FiveItemTagsBinding((ConstraintLayout) rootView, image0, image1, image2, image3,
          image4, newBadge0, newBadge1, newBadge2, newBadge3, newBadge4, tagLayout0, tagLayout1,
          tagLayout2, tagLayout3, tagLayout4, text0, text1, text2, text3, text4);
    }
    // For example, if new3 is missing, the five images and new0 to new2 have already been found,
    // and the message names new3. Lookups after the missing ID are never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
