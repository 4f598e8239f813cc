/*
 * Binds the fragment_mine_avatar_way layout: a ConstraintLayout root holding two Flow helpers, two
 * AppCompatImageViews, two AppCompatTextViews and a plain View. inflate creates the tree and
 * optionally attaches it, then delegates to bind. bind looks up the seven children in order and
 * throws, naming the first absent ID. Flow helpers are found by ID like any other child, so they
 * count as required too.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class FragmentMineAvatarWayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Flow is a ConstraintLayout helper rather than a container. It positions the views it
   * references, and those views remain direct children of the root.
   */
  @NonNull
  public final Flow cameraFlow;

  @NonNull
  public final Flow galleryFlow;

  @NonNull
  public final AppCompatImageView nextCameraButton;

  @NonNull
  public final AppCompatImageView nextGalleryButton;

  /**
   * Typed as plain View, so any widget class under the placeholder ID satisfies the lookup.
   */
  @NonNull
  public final View placeholder;

  @NonNull
  public final AppCompatTextView tipsCamera;

  @NonNull
  public final AppCompatTextView tipsGallery;

  private FragmentMineAvatarWayBinding(@NonNull ConstraintLayout rootView,
      @NonNull Flow cameraFlow, @NonNull Flow galleryFlow,
      @NonNull AppCompatImageView nextCameraButton,
      @NonNull AppCompatImageView nextGalleryButton, @NonNull View placeholder,
      @NonNull AppCompatTextView tipsCamera, @NonNull AppCompatTextView tipsGallery) {
    this.rootView = rootView;
    this.cameraFlow = cameraFlow;
    this.galleryFlow = galleryFlow;
    this.nextCameraButton = nextCameraButton;
    this.nextGalleryButton = nextGalleryButton;
    this.placeholder = placeholder;
    this.tipsCamera = tipsCamera;
    this.tipsGallery = tipsGallery;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineAvatarWayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must place the returned root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineAvatarWayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater only uses parent to build layout params. The addView below does the
    // attaching and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_mine_avatar_way, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineAvatarWayBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its ID.
    int id;
    // Lookup order is camera, gallary, next_camera, next_gallary, placeholder, tips_camera,
    // tips_gallary. The first ID in this list that is absent is the one reported.
    missingId: {
      id = R.id.camera;
      Flow cameraFlow = ViewBindings.findChildViewById(rootView, id);
      if (cameraFlow == null) {
        break missingId;
      }

      // The XML IDs are spelled gallary while the fields are spelled gallery. Searching the layout
      // needs the XML spelling.
      id = R.id.gallary;
      Flow galleryFlow = ViewBindings.findChildViewById(rootView, id);
      if (galleryFlow == null) {
        break missingId;
      }

      id = R.id.next_camera;
      AppCompatImageView nextCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (nextCameraButton == null) {
        break missingId;
      }

      id = R.id.next_gallary;
      AppCompatImageView nextGalleryButton = ViewBindings.findChildViewById(rootView, id);
      if (nextGalleryButton == null) {
        break missingId;
      }

      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.tips_camera;
      AppCompatTextView tipsCamera = ViewBindings.findChildViewById(rootView, id);
      if (tipsCamera == null) {
        break missingId;
      }

      id = R.id.tips_gallary;
      AppCompatTextView tipsGallery = ViewBindings.findChildViewById(rootView, id);
      if (tipsGallery == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. Arguments must follow the constructor's
      // parameter order, where two Flows and two image views share types and could be swapped
      // without a compile error.
      return new FragmentMineAvatarWayBinding((ConstraintLayout) rootView, cameraFlow, galleryFlow,
          nextCameraButton, nextGalleryButton, placeholder, tipsCamera, tipsGallery);
    }
    // id still holds the ID that failed, because each step assigns id before it looks the view up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
