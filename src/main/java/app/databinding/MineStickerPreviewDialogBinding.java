/*
 * Holds the six required views of dialog_mine_sticker_preview, a layout rooted in a
 * ConstraintLayout. inflate builds the tree without attaching, adds it to a parent only when
 * asked, and hands the root to bind. bind looks up each id in turn and throws on the first one
 * that is missing, so it never returns a binding with a null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class MineStickerPreviewDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up through the id download_btn, not an id matching the field name, so renaming that id
   * in the layout affects this field.
   */
  @NonNull
  public final CardView download;

  @NonNull
  public final ImageView galleryClose;

  @NonNull
  public final RectFrameLayout previewLayout;

  @NonNull
  public final TextView sendTxt;

  @NonNull
  public final SimpleDraweeView stickerPreviewImage;

  @NonNull
  public final LinearLayout titleContainer;

  private MineStickerPreviewDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView download, @NonNull ImageView galleryClose,
      @NonNull RectFrameLayout previewLayout, @NonNull TextView sendTxt,
      @NonNull SimpleDraweeView stickerPreviewImage, @NonNull LinearLayout titleContainer) {
    this.rootView = rootView;
    this.download = download;
    this.galleryClose = galleryClose;
    this.previewLayout = previewLayout;
    this.sendTxt = sendTxt;
    this.stickerPreviewImage = stickerPreviewImage;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineStickerPreviewDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the view returned is the ConstraintLayout root that bind
    // casts; the addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_mine_sticker_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineStickerPreviewDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // download_btn is checked first, so if it and any later id are absent, the exception names
      // download_btn.
      id = R.id.download_btn;
      CardView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.gallery_close;
      ImageView galleryClose = ViewBindings.findChildViewById(rootView, id);
      if (galleryClose == null) {
        break missingId;
      }

      id = R.id.preview_layout;
      RectFrameLayout previewLayout = ViewBindings.findChildViewById(rootView, id);
      if (previewLayout == null) {
        break missingId;
      }

      id = R.id.send_txt;
      TextView sendTxt = ViewBindings.findChildViewById(rootView, id);
      if (sendTxt == null) {
        break missingId;
      }

      id = R.id.sticker_preview_image;
      SimpleDraweeView stickerPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (stickerPreviewImage == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root must be a ConstraintLayout for this
      // cast to pass.
      return new MineStickerPreviewDialogBinding((ConstraintLayout) rootView, download, galleryClose,
          previewLayout, sendTxt, stickerPreviewImage, titleContainer);
    }
    // getResourceName turns the numeric id left by the break into a readable name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
