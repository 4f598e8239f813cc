/*
 * Binds the meme editor: a FrameLayout root with a RectFrameLayout editor container, a text view,
 * a SimpleDraweeView preview, and two image views for a text icon and a text frame. Only bind is
 * provided, so the view must be inflated elsewhere. Lookups run in field order, and the first
 * missing id ends the block and is reported. One lookup uses an id from a library's R class rather
 * than the app's, so that constant decides which view becomes textIcon.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MemeEditorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RectFrameLayout editorContainer;

  @NonNull
  public final TextView memeInput;

  @NonNull
  public final SimpleDraweeView preview;

  @NonNull
  public final ImageView textIcon;

  @NonNull
  public final ImageView textRect;

  private MemeEditorBinding(@NonNull FrameLayout rootView,
      @NonNull RectFrameLayout editorContainer, @NonNull TextView memeInput,
      @NonNull SimpleDraweeView preview, @NonNull ImageView textIcon,
      @NonNull ImageView textRect) {
    this.rootView = rootView;
    this.editorContainer = editorContainer;
    this.memeInput = memeInput;
    this.preview = preview;
    this.textIcon = textIcon;
    this.textRect = textRect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemeEditorBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.editor_container;
      // RectFrameLayout comes from an ads widget package. The cast throws ClassCastException if
      // another view type sits under editor_container.
      RectFrameLayout editorContainer = (RectFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (editorContainer == null) {
        break missingId;
      }

      id = R.id.meme_input;
      TextView memeInput = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (memeInput == null) {
        break missingId;
      }

      id = R.id.preview;
      // SimpleDraweeView is Fresco's image view. A view of another class under preview fails the
      // cast.
      SimpleDraweeView preview = (SimpleDraweeView) ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = com.appsflyer.R.id.text;
      ImageView textIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (textIcon == null) {
        break missingId;
      }

      id = R.id.text_rect;
      ImageView textRect = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (textRect == null) {
        break missingId;
      }

      return new MemeEditorBinding((FrameLayout) rootView, editorContainer, memeInput, preview,
          textIcon, textRect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
