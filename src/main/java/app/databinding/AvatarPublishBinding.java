/*
 * Binds the avatar publish screen: an image, a toolbar, four state buttons and three ad frames
 * under a ConstraintLayout root. inflate creates the layout from its resource and hands the new
 * root to bind. bind resolves each child by id and returns a binding whose public fields point at
 * those views, or throws naming the first id it could not find. The fields are final and set once,
 * so a binding stays tied to the view tree it was built from.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.widget.button.CalrolinStateButton;
import com.telegramsticker.tgsticker.R;

public final class AvatarPublishBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final FrameLayout adLayout;

  @NonNull
  public final FrameLayout adPlaceholder;

  @NonNull
  public final CalrolinStateButton addToWhatsapp;

  @NonNull
  public final CalrolinStateButton fillSaveHdButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final CalrolinStateButton saveButton;

  @NonNull
  public final CalrolinStateButton strokeSaveHdButton;

  @NonNull
  public final Toolbar toolbar;

  private AvatarPublishBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull FrameLayout adLayout,
      @NonNull FrameLayout adPlaceholder, @NonNull CalrolinStateButton addToWhatsapp,
      @NonNull CalrolinStateButton fillSaveHdButton, @NonNull ImageView image,
      @NonNull CalrolinStateButton saveButton, @NonNull CalrolinStateButton strokeSaveHdButton,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adLayout = adLayout;
    this.adPlaceholder = adPlaceholder;
    this.addToWhatsapp = addToWhatsapp;
    this.fillSaveHdButton = fillSaveHdButton;
    this.image = image;
    this.saveButton = saveButton;
    this.strokeSaveHdButton = strokeSaveHdButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarPublishBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root gets no layout params from a container and
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvatarPublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the inflater returns the layout's own root rather than
    // parent, which bind needs; when parent is non-null it still supplies layout params, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_avatar_publish, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarPublishBinding bind(@NonNull View rootView) {
    // Resolve each required child in order; a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ad_layout;
      FrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.ad_placeholder;
      FrameLayout adPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adPlaceholder == null) {
        break missingId;
      }

      id = R.id.add_to_whatsapp;
      CalrolinStateButton addToWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (addToWhatsapp == null) {
        break missingId;
      }

      id = R.id.fill_save_hd_button;
      CalrolinStateButton fillSaveHdButton = ViewBindings.findChildViewById(rootView, id);
      if (fillSaveHdButton == null) {
        break missingId;
      }

      // This id is read from a different package's R class than the others; the lookup only
      // compares this int with the ids of views in the inflated tree.
      id = com.appsflyer.R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.save_button;
      CalrolinStateButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.stroke_save_hd_button;
      CalrolinStateButton strokeSaveHdButton = ViewBindings.findChildViewById(rootView, id);
      if (strokeSaveHdButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all nine lookups found a view; the root cast fails with
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new AvatarPublishBinding((ConstraintLayout) rootView, adContainer, adLayout,
          adPlaceholder, addToWhatsapp, fillSaveHdButton, image, saveButton, strokeSaveHdButton,
          toolbar);
    }
    // id still holds the id whose lookup failed, because each step assigns it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
