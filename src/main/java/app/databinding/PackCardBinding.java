/*
 * Binds a card layout made of nine named child views under a ConstraintLayout root, among them
 * text labels, images, a plain View and a Fresco SimpleDraweeView. There is no inflate method, so
 * the caller creates the view first and passes it to bind. bind resolves the nine IDs one after
 * another and builds the binding only when all exist. Otherwise the first absent ID ends the
 * search and is named in the exception message.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

public final class PackCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final FrameLayout addContainer;

  @NonNull
  public final TextView author;

  /**
   * Typed as a plain View, so the layout may use any view class for it.
   */
  @NonNull
  public final View dot;

  @NonNull
  public final ImageView fireFlag;

  @NonNull
  public final TextView stickerCount;

  /**
   * Its ID comes from com.applovin.mediation.R, and the title's ID from com.appsflyer.R, so both
   * resolve through R classes of other packages.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout titleContainer;

  /**
   * Fresco's image view, held as its own type so Fresco-specific setters are available.
   */
  @NonNull
  public final SimpleDraweeView trayIcon;

  private PackCardBinding(@NonNull ConstraintLayout root, @NonNull FrameLayout addContainer,
      @NonNull TextView author, @NonNull View dot, @NonNull ImageView fireFlag,
      @NonNull TextView stickerCount, @NonNull TextView textView, @NonNull TextView title,
      @NonNull LinearLayout titleContainer, @NonNull SimpleDraweeView trayIcon) {
    this.root = root;
    this.addContainer = addContainer;
    this.author = author;
    this.dot = dot;
    this.fireFlag = fireFlag;
    this.stickerCount = stickerCount;
    this.textView = textView;
    this.title = title;
    this.titleContainer = titleContainer;
    this.trayIcon = trayIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PackCardBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it names the view that was not found. For a layout
    // missing only fire_flag, add_container, author and dot pass, and the message names fire_flag.
    int id;
    missingId: {
      id = R.id.add_container;
      FrameLayout addContainer = ViewBindings.findChildViewById(rootView, id);
      if (addContainer == null) {
        break missingId;
      }

      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.dot;
      View dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.fire_flag;
      ImageView fireFlag = ViewBindings.findChildViewById(rootView, id);
      if (fireFlag == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      TextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      id = com.applovin.mediation.R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = com.appsflyer.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.tray_icon;
      SimpleDraweeView trayIcon = ViewBindings.findChildViewById(rootView, id);
      if (trayIcon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new PackCardBinding((ConstraintLayout) rootView, addContainer, author, dot, fireFlag,
          stickerCount, textView, title, titleContainer, trayIcon);
    }
    // Gives the full package:type/entry resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
