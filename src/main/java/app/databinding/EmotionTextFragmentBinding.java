/*
 * Inflates the emotion text fragment layout and gathers its six required children into final
 * fields: a bottom bar, two edit fields, a preview, a colour list and a title bar. inflate creates
 * the view tree and hands it to bind. bind looks up each child in a fixed order and either builds
 * the binding or throws with the name of the first id it could not find. Callers keep the binding
 * and reach the views through its public fields and getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.appsflyer.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;
import com.bratelio.sticker.widgets.CustomTitleBar;

public final class EmotionTextFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final LinearLayout bottom;

  @NonNull
  public final StyleEditText editText;

  @NonNull
  public final SimpleDraweeView preview;

  @NonNull
  public final EditText stickerTextEditInput;

  @NonNull
  public final RecyclerView textColorList;

  @NonNull
  public final CustomTitleBar titleBar;

  private EmotionTextFragmentBinding(@NonNull ConstraintLayout root, @NonNull LinearLayout bottom,
      @NonNull StyleEditText editText, @NonNull SimpleDraweeView preview,
      @NonNull EditText stickerTextEditInput, @NonNull RecyclerView textColorList,
      @NonNull CustomTitleBar titleBar) {
    this.root = root;
    this.bottom = bottom;
    this.editText = editText;
    this.preview = preview;
    this.stickerTextEditInput = stickerTextEditInput;
    this.textColorList = textColorList;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmotionTextFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the root gets the parent's layout params
    // without being added to it, and attaching is done below. When attachToParent is true, parent
    // must be non-null, because addView is called on it directly.
    View root = inflater.inflate(com.telegramsticker.tgsticker.R.layout.fragment_emotion_text,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmotionTextFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This id is read from the imported com.appsflyer.R class, while every id below is qualified
      // with the app's own R class.
      id = R.id.bottom;
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      // Each lookup overwrites id before searching, so when a break leaves the block, id still
      // holds the id that failed. For example, if bottom and edit_text are found but preview is
      // not, the error names preview.
      id = com.telegramsticker.tgsticker.R.id.edit_text;
      StyleEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = com.telegramsticker.tgsticker.R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = com.telegramsticker.tgsticker.R.id.sticker_text_edit_input;
      EditText stickerTextEditInput = ViewBindings.findChildViewById(rootView, id);
      if (stickerTextEditInput == null) {
        break missingId;
      }

      id = com.telegramsticker.tgsticker.R.id.text_color_list;
      RecyclerView textColorList = ViewBindings.findChildViewById(rootView, id);
      if (textColorList == null) {
        break missingId;
      }

      id = com.telegramsticker.tgsticker.R.id.title_bar;
      CustomTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new EmotionTextFragmentBinding((ConstraintLayout) rootView, bottom, editText, preview,
          stickerTextEditInput, textColorList, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
