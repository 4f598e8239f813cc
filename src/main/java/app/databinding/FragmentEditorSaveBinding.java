/*
 * Binds the fragment_editor_save layout to seventeen typed children under a FrameLayout root. The
 * children include three preview groups: a single container with one image, a double container
 * with two images, and a multi container with a RecyclerView. There are also a tag area built
 * around a FlowLayout, a public switch, publish texts, and save and back controls. inflate creates
 * the root and delegates to bind. bind checks that every child exists before it builds the
 * binding. A layout variant that leaves out any one of these views fails at bind time rather than
 * later.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.internal.FlowLayout;
import com.telegramsticker.tgsticker.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * All seventeen children are required. Because the constructor is private and only bind calls it,
 * no field can ever hold null.
 */
public final class FragmentEditorSaveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout addTagContainer;

  @NonNull
  public final TextView addTagText;

  @NonNull
  public final LinearLayout backBtn;

  @NonNull
  public final FrameLayout doubleContainer;

  @NonNull
  public final SimpleDraweeView doublePreview1;

  @NonNull
  public final SimpleDraweeView doublePreview2;

  @NonNull
  public final FrameLayout multiContainer;

  @NonNull
  public final RecyclerView multiRv;

  @NonNull
  public final SwitchCompat publicSwitch;

  @NonNull
  public final TextView publish;

  @NonNull
  public final TextView publishSubtitle;

  @NonNull
  public final FrameLayout saveBtn;

  @NonNull
  public final TextView saveBtnText;

  @NonNull
  public final FrameLayout singleContainer;

  @NonNull
  public final SimpleDraweeView singlePreview;

  @NonNull
  public final ImageView tagAddBtn;

  @NonNull
  public final FlowLayout tagContainer;

  /**
   * The parameter order must match both the field list and the call at the end of bind. Two
   * parameters of the same type that are swapped would still compile, for example doublePreview1
   * and doublePreview2, but they would bind the wrong views.
   */
  private FragmentEditorSaveBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout addTagContainer, @NonNull TextView addTagText,
      @NonNull LinearLayout backBtn, @NonNull FrameLayout doubleContainer,
      @NonNull SimpleDraweeView doublePreview1, @NonNull SimpleDraweeView doublePreview2,
      @NonNull FrameLayout multiContainer, @NonNull RecyclerView multiRv,
      @NonNull SwitchCompat publicSwitch, @NonNull TextView publish,
      @NonNull TextView publishSubtitle, @NonNull FrameLayout saveBtn,
      @NonNull TextView saveBtnText, @NonNull FrameLayout singleContainer,
      @NonNull SimpleDraweeView singlePreview, @NonNull ImageView tagAddBtn,
      @NonNull FlowLayout tagContainer) {
    this.rootView = rootView;
    this.addTagContainer = addTagContainer;
    this.addTagText = addTagText;
    this.backBtn = backBtn;
    this.doubleContainer = doubleContainer;
    this.doublePreview1 = doublePreview1;
    this.doublePreview2 = doublePreview2;
    this.multiContainer = multiContainer;
    this.multiRv = multiRv;
    this.publicSwitch = publicSwitch;
    this.publish = publish;
    this.publishSubtitle = publishSubtitle;
    this.saveBtn = saveBtn;
    this.saveBtnText = saveBtnText;
    this.singleContainer = singleContainer;
    this.singlePreview = singlePreview;
    this.tagAddBtn = tagAddBtn;
    this.tagContainer = tagContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditorSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for its layout params but not attached here. addView
    // below attaches it only when asked, and it needs a non-null parent to do so.
    View root = inflater.inflate(R.layout.fragment_editor_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditorSaveBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block makes every failed lookup jump to the same throw at the end. id records
    // which lookup was last attempted.
    missingId: {
      id = R.id.add_tag_container;
      // findChildViewById returns null when nothing under the root has this id, and the null check
      // turns that into a break.
      RelativeLayout addTagContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (addTagContainer == null) {
        break missingId;
      }

      id = R.id.add_tag_text;
      TextView addTagText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addTagText == null) {
        break missingId;
      }

      id = R.id.back_btn;
      LinearLayout backBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.double_container;
      FrameLayout doubleContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (doubleContainer == null) {
        break missingId;
      }

      id = R.id.double_preview1;
      // doublePreview1 and doublePreview2 have the same type and are told apart only by their ids.
      SimpleDraweeView doublePreview1 = (SimpleDraweeView) ViewBindings.findChildViewById(rootView, id);
      if (doublePreview1 == null) {
        break missingId;
      }

      id = R.id.double_preview2;
      SimpleDraweeView doublePreview2 = (SimpleDraweeView) ViewBindings.findChildViewById(rootView, id);
      if (doublePreview2 == null) {
        break missingId;
      }

      id = R.id.multi_container;
      FrameLayout multiContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (multiContainer == null) {
        break missingId;
      }

      id = R.id.multi_rv;
      // multiRv is returned without an adapter or layout manager. The caller has to set those
      // before the list can show items.
      RecyclerView multiRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (multiRv == null) {
        break missingId;
      }

      id = R.id.public_switch;
      SwitchCompat publicSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (publicSwitch == null) {
        break missingId;
      }

      id = R.id.publish;
      TextView publish = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (publish == null) {
        break missingId;
      }

      id = R.id.publish_subtitle;
      TextView publishSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (publishSubtitle == null) {
        break missingId;
      }

      id = R.id.save_btn;
      FrameLayout saveBtn = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.save_btn_text;
      TextView saveBtnText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saveBtnText == null) {
        break missingId;
      }

      id = R.id.single_container;
      FrameLayout singleContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (singleContainer == null) {
        break missingId;
      }

      id = R.id.single_preview;
      SimpleDraweeView singlePreview = (SimpleDraweeView) ViewBindings.findChildViewById(rootView, id);
      if (singlePreview == null) {
        break missingId;
      }

      id = R.id.tag_add_btn;
      ImageView tagAddBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tagAddBtn == null) {
        break missingId;
      }

      id = R.id.tag_container;
      // The FlowLayout here is the class from the Material components library.
      FlowLayout tagContainer = (FlowLayout) ViewBindings.findChildViewById(rootView, id);
      if (tagContainer == null) {
        break missingId;
      }

      // This is reached only when all seventeen lookups succeeded. The root itself is cast to
      // FrameLayout.
      return new FragmentEditorSaveBinding((FrameLayout) rootView, addTagContainer, addTagText,
          backBtn, doubleContainer, doublePreview1, doublePreview2, multiContainer, multiRv,
          publicSwitch, publish, publishSubtitle, saveBtn, saveBtnText, singleContainer,
          singlePreview, tagAddBtn, tagContainer);
    }
    // For example, if back_btn is absent, addTagContainer and addTagText were found first. id then
    // holds back_btn's id, and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
