/*
 * Maps a CardView root to thirteen views beneath it: four ITextViews, a TextView, a LinearLayout,
 * a RectFrameLayout, a ConstraintLayout Group, two ImageViews, a plain View and two
 * SimpleDraweeView previews. bind is the only entry point. It looks the children up one after
 * another in a fixed order and stops with a NullPointerException naming the first absent id. If
 * all are found, it hands the thirteen references plus the root to the private constructor. A
 * binding it returns therefore never carries a null field, and its final fields keep pointing at
 * the same views for as long as the binding is held.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.uikit.widget.ITextView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class StickerItemBinding2 implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ITextView author;

  @NonNull
  public final LinearLayout countLayout;

  @NonNull
  public final ITextView downloadCount;

  @NonNull
  public final TextView downloadOnly;

  @NonNull
  public final RectFrameLayout editorContainer;

  /**
   * A ConstraintLayout Group is located by id like any other child and must exist for bind to
   * succeed.
   */
  @NonNull
  public final Group groupInfo;

  @NonNull
  public final ImageView hdFlag;

  /**
   * Declared as plain View, so a view of any class with this id satisfies the lookup without a
   * class check.
   */
  @NonNull
  public final View menuBtn;

  @NonNull
  public final ImageView menuView;

  @NonNull
  public final ITextView shareCount;

  @NonNull
  public final SimpleDraweeView stickerPreview;

  @NonNull
  public final SimpleDraweeView stickerPreviewDetail;

  @NonNull
  public final ITextView time;

  private StickerItemBinding2(@NonNull CardView rootView, @NonNull ITextView author,
      @NonNull LinearLayout countLayout, @NonNull ITextView downloadCount,
      @NonNull TextView downloadOnly, @NonNull RectFrameLayout editorContainer,
      @NonNull Group groupInfo, @NonNull ImageView hdFlag, @NonNull View menuBtn,
      @NonNull ImageView menuView, @NonNull ITextView shareCount,
      @NonNull SimpleDraweeView stickerPreview, @NonNull SimpleDraweeView stickerPreviewDetail,
      @NonNull ITextView time) {
    this.rootView = rootView;
    this.author = author;
    this.countLayout = countLayout;
    this.downloadCount = downloadCount;
    this.downloadOnly = downloadOnly;
    this.editorContainer = editorContainer;
    this.groupInfo = groupInfo;
    this.hdFlag = hdFlag;
    this.menuBtn = menuBtn;
    this.menuView = menuView;
    this.shareCount = shareCount;
    this.stickerPreview = stickerPreview;
    this.stickerPreviewDetail = stickerPreviewDetail;
    this.time = time;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Thirteen sequential lookups each search the subtree. Example: if only hd_flag is absent,
   * author through group_info are found, the seventh check breaks out and the message names
   * hd_flag.
   */
  @NonNull
  public static StickerItemBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.author;
      ITextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.count_layout;
      LinearLayout countLayout = ViewBindings.findChildViewById(rootView, id);
      if (countLayout == null) {
        break missingId;
      }

      id = R.id.download_count;
      ITextView downloadCount = ViewBindings.findChildViewById(rootView, id);
      if (downloadCount == null) {
        break missingId;
      }

      id = R.id.download_only;
      TextView downloadOnly = ViewBindings.findChildViewById(rootView, id);
      if (downloadOnly == null) {
        break missingId;
      }

      id = R.id.editor_container;
      RectFrameLayout editorContainer = ViewBindings.findChildViewById(rootView, id);
      if (editorContainer == null) {
        break missingId;
      }

      id = R.id.group_info;
      Group groupInfo = ViewBindings.findChildViewById(rootView, id);
      if (groupInfo == null) {
        break missingId;
      }

      id = R.id.hd_flag;
      ImageView hdFlag = ViewBindings.findChildViewById(rootView, id);
      if (hdFlag == null) {
        break missingId;
      }

      id = R.id.menu_btn;
      View menuBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuBtn == null) {
        break missingId;
      }

      id = R.id.menu_view;
      ImageView menuView = ViewBindings.findChildViewById(rootView, id);
      if (menuView == null) {
        break missingId;
      }

      id = R.id.share_count;
      ITextView shareCount = ViewBindings.findChildViewById(rootView, id);
      if (shareCount == null) {
        break missingId;
      }

      id = R.id.sticker_preview;
      SimpleDraweeView stickerPreview = ViewBindings.findChildViewById(rootView, id);
      if (stickerPreview == null) {
        break missingId;
      }

      id = R.id.sticker_preview_detail;
      SimpleDraweeView stickerPreviewDetail = ViewBindings.findChildViewById(rootView, id);
      if (stickerPreviewDetail == null) {
        break missingId;
      }

      // The time id constant is read from another package's R class. findChildViewById compares
      // only the integer value, so it must equal the id assigned in this layout.
      id = com.appsflyer.R.id.time;
      ITextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; a root that is not a CardView throws
      // ClassCastException here instead of the missing-view error.
      return new StickerItemBinding2((CardView) rootView, author, countLayout, downloadCount,
          downloadOnly, editorContainer, groupInfo, hdFlag, menuBtn, menuView, shareCount,
          stickerPreview, stickerPreviewDetail, time);
    }
    // getResourceName produces a package:type/entry string, so the exception shows the readable id
    // name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
