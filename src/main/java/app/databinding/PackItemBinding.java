/*
 * Binds a pack row: a LinearLayout root holding the pack name, a tray image inside a card,
 * download and share counts each with an icon, and a header kept as a plain View. bind resolves
 * eight children by id in a fixed order and takes packContainer straight from the root, so
 * packContainer and getRoot return the same object. Any missing child ends the block and is
 * reported by its resource name. A root that is not a LinearLayout fails the cast with
 * ClassCastException.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PackItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView downloadCount;

  @NonNull
  public final View headerContent;

  @NonNull
  public final AppCompatImageView downloadCountImage;

  @NonNull
  public final LinearLayout packContainer;

  @NonNull
  public final TextView packName;

  @NonNull
  public final TextView shareCount;

  @NonNull
  public final AppCompatImageView shareCountImage;

  @NonNull
  public final SimpleDraweeView trayImage;

  @NonNull
  public final CardView trayImageContainer;

  /**
   * The parameter order differs from the field declaration order, with headerContent after
   * downloadCountImage. The call in bind passes arguments in this parameter order, so reordering
   * either side requires the other to match.
   */
  private PackItemBinding(@NonNull LinearLayout rootView, @NonNull TextView downloadCount,
      @NonNull AppCompatImageView downloadCountImage, @NonNull View headerContent, @NonNull LinearLayout packContainer,
      @NonNull TextView packName, @NonNull TextView shareCount,
      @NonNull AppCompatImageView shareCountImage, @NonNull SimpleDraweeView trayImage,
      @NonNull CardView trayImageContainer) {
    this.rootView = rootView;
    this.downloadCount = downloadCount;
    this.downloadCountImage = downloadCountImage;
    this.headerContent = headerContent;
    this.packContainer = packContainer;
    this.packName = packName;
    this.shareCount = shareCount;
    this.shareCountImage = shareCountImage;
    this.trayImage = trayImage;
    this.trayImageContainer = trayImageContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackItemBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.download_count;
      TextView downloadCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (downloadCount == null) {
        break missingId;
      }

      id = R.id.download_count_image;
      AppCompatImageView downloadCountImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (downloadCountImage == null) {
        break missingId;
      }

      id = R.id.header_content;
      // No cast is applied, so any view type is accepted under header_content; only its absence
      // fails.
      View headerContent = ViewBindings.findChildViewById(rootView, id);
      if (headerContent == null) {
        break missingId;
      }

      // packContainer is the root itself, with no id lookup, so it cannot fail here and adds
      // nothing to the error path.
      LinearLayout packContainer = (LinearLayout) rootView;

      // id was last set for header_content; it is reassigned here before any later break can
      // report it.
      id = R.id.pack_name;
      TextView packName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (packName == null) {
        break missingId;
      }

      id = R.id.share_count;
      TextView shareCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shareCount == null) {
        break missingId;
      }

      id = R.id.share_count_image;
      AppCompatImageView shareCountImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (shareCountImage == null) {
        break missingId;
      }

      id = R.id.tray_image;
      // A view of another class under tray_image throws ClassCastException from this cast instead
      // of the missing-view error.
      SimpleDraweeView trayImage = (SimpleDraweeView) ViewBindings.findChildViewById(rootView, id);
      if (trayImage == null) {
        break missingId;
      }

      id = R.id.tray_image_container;
      CardView trayImageContainer = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (trayImageContainer == null) {
        break missingId;
      }

      return new PackItemBinding((LinearLayout) rootView, downloadCount, downloadCountImage,
          headerContent, packContainer, packName, shareCount, shareCountImage, trayImage, trayImageContainer);
    }
    // Example: if share_count is missing, id was set to R.id.share_count just before the break, so
    // the message names that id rather than any earlier one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
