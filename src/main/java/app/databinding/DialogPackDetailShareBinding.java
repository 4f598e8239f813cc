/*
 * Binds the dialog_pack_detail_share layout, which has a LinearLayout root, to thirteen typed
 * child views. These are text views for author, title, sticker count and short id, a preview
 * image, a copy-link card and its background, and several image buttons. Callers either inflate
 * the layout and bind it in one step, or hand an existing root to bind. bind looks the children up
 * one at a time in a fixed order and stops at the first one that is missing. The exception it
 * throws names the resource of that id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every public field is final and set once in the constructor, so the views stay fixed for the
 * life of the binding.
 */
public final class DialogPackDetailShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final FrameLayout copyLinkBgContainer;

  @NonNull
  public final CardView copyLinkBtn;

  @NonNull
  public final ImageView fbBtn;

  @NonNull
  public final ImageView insBtn;

  @NonNull
  public final ImageView insStoryBtn;

  @NonNull
  public final ImageView moreBtn;

  @NonNull
  public final SimpleDraweeView preview;

  @NonNull
  public final FrameLayout shortIdBtn;

  @NonNull
  public final TextView shortIdTv;

  @NonNull
  public final TextView stickerCount;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView waBtn;

  /**
   * The argument order matches the lookup order in bind, so a new view has to be added to both
   * places in the same position.
   */
  private DialogPackDetailShareBinding(@NonNull LinearLayout rootView, @NonNull TextView author,
      @NonNull FrameLayout copyLinkBgContainer, @NonNull CardView copyLinkBtn,
      @NonNull ImageView fbBtn, @NonNull ImageView insBtn, @NonNull ImageView insStoryBtn,
      @NonNull ImageView moreBtn, @NonNull SimpleDraweeView preview,
      @NonNull FrameLayout shortIdBtn, @NonNull TextView shortIdTv,
      @NonNull TextView stickerCount, @NonNull TextView title, @NonNull ImageView waBtn) {
    this.rootView = rootView;
    this.author = author;
    this.copyLinkBgContainer = copyLinkBgContainer;
    this.copyLinkBtn = copyLinkBtn;
    this.fbBtn = fbBtn;
    this.insBtn = insBtn;
    this.insStoryBtn = insStoryBtn;
    this.moreBtn = moreBtn;
    this.preview = preview;
    this.shortIdBtn = shortIdBtn;
    this.shortIdTv = shortIdTv;
    this.stickerCount = stickerCount;
    this.title = title;
    this.waBtn = waBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPackDetailShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here while still supplying parent lets the inflater size the root for that
    // parent without attaching it. The conditional addView below then does the attaching, and it
    // would throw if parent were null.
    View root = inflater.inflate(R.layout.dialog_pack_detail_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPackDetailShareBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id before it tests the result, so on a break id identifies the first view
    // that is missing. Views later in the order are never looked up in that case.
    missingId: {
      id = R.id.author;
      // Each cast assumes the layout declares that id with a matching widget type; a different
      // type throws ClassCastException instead of the missing-view exception.
      TextView author = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.copy_link_bg_container;
      FrameLayout copyLinkBgContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (copyLinkBgContainer == null) {
        break missingId;
      }

      id = R.id.copy_link_btn;
      CardView copyLinkBtn = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (copyLinkBtn == null) {
        break missingId;
      }

      id = R.id.fb_btn;
      ImageView fbBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fbBtn == null) {
        break missingId;
      }

      id = R.id.ins_btn;
      ImageView insBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (insBtn == null) {
        break missingId;
      }

      id = R.id.ins_story_btn;
      ImageView insStoryBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (insStoryBtn == null) {
        break missingId;
      }

      id = R.id.more_btn;
      ImageView moreBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = (SimpleDraweeView) ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.short_id_btn;
      FrameLayout shortIdBtn = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (shortIdBtn == null) {
        break missingId;
      }

      id = R.id.short_id_tv;
      TextView shortIdTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shortIdTv == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      TextView stickerCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      // The title id is read from the com.appsflyer.R class, unlike the other ids, which come from
      // the app's own R class.
      id = com.appsflyer.R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.wa_btn;
      ImageView waBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (waBtn == null) {
        break missingId;
      }

      // The root cast requires the inflated or supplied root to be a LinearLayout.
      return new DialogPackDetailShareBinding((LinearLayout) rootView, author,
          copyLinkBgContainer, copyLinkBtn, fbBtn, insBtn, insStoryBtn, moreBtn, preview,
          shortIdBtn, shortIdTv, stickerCount, title, waBtn);
    }
    // getResourceName turns the numeric id back into its package:type/name form for the message.
    // It throws Resources.NotFoundException itself if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
