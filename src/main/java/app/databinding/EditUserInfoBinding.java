/*
 * Binds the edit-user-info layout: two drawee images (avatar and background), their camera icons
 * and a title view. For both the name and website fields it also holds an input, a background view
 * and a hint text. inflate builds the layout from its resource, optionally adds it to a parent,
 * and passes the root to bind. bind finds the eleven children in a fixed order and either returns
 * a binding holding them all or throws a NullPointerException with the resource name of the first
 * missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.CommonTitleView;

public final class EditUserInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final SimpleDraweeView bg;

  @NonNull
  public final CommonTitleView commonTitle;

  @NonNull
  public final AppCompatImageView icBgCamera;

  @NonNull
  public final AppCompatImageView icCamera;

  /**
   * Typed as plain View, so the lookup in bind accepts a view of any class under this id.
   */
  @NonNull
  public final View nameBgInput;

  @NonNull
  public final AppCompatEditText nameInput;

  @NonNull
  public final AppCompatTextView nameTipsUserHint;

  @NonNull
  public final View websiteBgInput;

  @NonNull
  public final AppCompatEditText websiteInput;

  @NonNull
  public final AppCompatTextView websiteTipsUserHint;

  /**
   * Arguments arrive in the same order bind resolves them; any reordering here must be matched in
   * the call at the end of bind.
   */
  private EditUserInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleDraweeView avatar, @NonNull SimpleDraweeView bg,
      @NonNull CommonTitleView commonTitle, @NonNull AppCompatImageView icBgCamera,
      @NonNull AppCompatImageView icCamera, @NonNull View nameBgInput,
      @NonNull AppCompatEditText nameInput, @NonNull AppCompatTextView nameTipsUserHint,
      @NonNull View websiteBgInput, @NonNull AppCompatEditText websiteInput,
      @NonNull AppCompatTextView websiteTipsUserHint) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bg = bg;
    this.commonTitle = commonTitle;
    this.icBgCamera = icBgCamera;
    this.icCamera = icCamera;
    this.nameBgInput = nameBgInput;
    this.nameInput = nameInput;
    this.nameTipsUserHint = nameTipsUserHint;
    this.websiteBgInput = websiteBgInput;
    this.websiteInput = websiteInput;
    this.websiteTipsUserHint = websiteTipsUserHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned View as the layout root itself; attaching, when asked for, is done
    // separately by addView.
    View root = inflater.inflate(R.layout.fragment_edit_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditUserInfoBinding bind(@NonNull View rootView) {
    // Resolve each required child in order; a missing one is reported by its resource name.
    int id;
    // A break from any check below skips the constructor call and lands on the error path, with id
    // set to the failing lookup.
    missingId: {
      id = R.id.avatar;
      SimpleDraweeView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bg;
      SimpleDraweeView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.common_title;
      CommonTitleView commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }

      id = R.id.ic_bg_camera;
      AppCompatImageView icBgCamera = ViewBindings.findChildViewById(rootView, id);
      if (icBgCamera == null) {
        break missingId;
      }

      id = R.id.ic_camera;
      AppCompatImageView icCamera = ViewBindings.findChildViewById(rootView, id);
      if (icCamera == null) {
        break missingId;
      }

      id = R.id.name_bg_input;
      View nameBgInput = ViewBindings.findChildViewById(rootView, id);
      if (nameBgInput == null) {
        break missingId;
      }

      id = R.id.name_input;
      // findChildViewById is generic, so the declared type drives the cast; a view of an
      // incompatible class under this id throws ClassCastException here instead of returning null.
      AppCompatEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.name_tips_user_hint;
      AppCompatTextView nameTipsUserHint = ViewBindings.findChildViewById(rootView, id);
      if (nameTipsUserHint == null) {
        break missingId;
      }

      id = R.id.website_bg_input;
      View websiteBgInput = ViewBindings.findChildViewById(rootView, id);
      if (websiteBgInput == null) {
        break missingId;
      }

      id = R.id.website_input;
      AppCompatEditText websiteInput = ViewBindings.findChildViewById(rootView, id);
      if (websiteInput == null) {
        break missingId;
      }

      id = R.id.website_tips_user_hint;
      AppCompatTextView websiteTipsUserHint = ViewBindings.findChildViewById(rootView, id);
      if (websiteTipsUserHint == null) {
        break missingId;
      }

      return new EditUserInfoBinding((ConstraintLayout) rootView, avatar, bg, commonTitle,
          icBgCamera, icCamera, nameBgInput, nameInput, nameTipsUserHint, websiteBgInput,
          websiteInput, websiteTipsUserHint);
    }
    // getResourceName needs a valid resource id, and every path to this line has set id to one of
    // the R.id constants tried above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
