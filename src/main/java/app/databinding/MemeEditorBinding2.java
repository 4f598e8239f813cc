/*
 * Collects five views under a FrameLayout root behind final fields: a RectFrameLayout container, a
 * TextView, a SimpleDraweeView preview and two ImageViews. bind is the sole factory. It looks the
 * views up one after another, builds the binding only when all five exist and otherwise throws, so
 * every field of an instance it returns refers to a view in the bound tree.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class MemeEditorBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RectFrameLayout editorContainer;

  @NonNull
  public final TextView memeInput;

  @NonNull
  public final SimpleDraweeView preview;

  @NonNull
  public final ImageView text;

  @NonNull
  public final ImageView textRect;

  private MemeEditorBinding2(@NonNull FrameLayout rootView,
      @NonNull RectFrameLayout editorContainer, @NonNull TextView memeInput,
      @NonNull SimpleDraweeView preview, @NonNull ImageView text, @NonNull ImageView textRect) {
    this.rootView = rootView;
    this.editorContainer = editorContainer;
    this.memeInput = memeInput;
    this.preview = preview;
    this.text = text;
    this.textRect = textRect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The type argument of findChildViewById is inferred from each local. A view with the right id
   * but a different class therefore surfaces as ClassCastException at that assignment, not as the
   * missing-id error.
   */
  @NonNull
  public static MemeEditorBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.editor_container;
      RectFrameLayout editorContainer = ViewBindings.findChildViewById(rootView, id);
      if (editorContainer == null) {
        break missingId;
      }

      id = R.id.meme_input;
      TextView memeInput = ViewBindings.findChildViewById(rootView, id);
      if (memeInput == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // This id constant comes from another package's R class; the lookup only compares its
      // integer value against the ids in the tree.
      id = com.appsflyer.R.id.text;
      ImageView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.text_rect;
      ImageView textRect = ViewBindings.findChildViewById(rootView, id);
      if (textRect == null) {
        break missingId;
      }

      return new MemeEditorBinding2((FrameLayout) rootView, editorContainer, memeInput, preview,
          text, textRect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
