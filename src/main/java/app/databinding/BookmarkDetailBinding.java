/*
 * Binds the views of the activity_bookmark_detail layout to typed fields so callers reach them
 * without repeated lookups. Callers go through inflate, which inflates the layout and hands its
 * root to bind, or they call bind directly on a root that is already inflated. bind looks up
 * twenty-five children by ID and throws NullPointerException naming the first one that is absent.
 * Only after every lookup succeeds does it call the private constructor, so a built instance holds
 * a non-null reference in every field. The root must be a LinearLayout, and it is exposed both
 * through getRoot and as the container field.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;

public final class BookmarkDetailBinding implements ViewBinding {
  /**
   * The inflated layout root. It is the same object bind received and the same object stored in
   * container.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView adBadge;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final AVLoadingIndicatorView adLoading;

  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final CardView addBtn;

  @NonNull
  public final TextView addToWhat;

  @NonNull
  public final ImageView animTag;

  @NonNull
  public final View appbarDivider;

  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final CardView avatarLayout;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ConstraintLayout clUserInfo;

  @NonNull
  public final CardView cvSubscribe;

  @NonNull
  public final RecyclerView detailBookmarkList;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivUserMark;

  @NonNull
  public final LinearLayout llTitleAndCount;

  /**
   * Not looked up by ID: bind assigns the root view itself here, so this is identical to what
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView moreBtn;

  @NonNull
  public final TextView stickerTitle;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvBookmarkCount;

  @NonNull
  public final TextView tvBookmarkTitle;

  @NonNull
  public final TextView tvStickerCount;

  @NonNull
  public final TextView tvSubscribe;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null. The constructor stores the references without further checks.
   */
  private BookmarkDetailBinding(@NonNull LinearLayout root, @NonNull ImageView adBadge,
      @NonNull FrameLayout adContainer, @NonNull AVLoadingIndicatorView adLoading,
      @NonNull FrameLayout adView, @NonNull CardView addBtn, @NonNull TextView addToWhat,
      @NonNull ImageView animTag, @NonNull View appbarDivider, @NonNull SimpleDraweeView avatar,
      @NonNull CardView avatarLayout, @NonNull ImageView backBtn, @NonNull ConstraintLayout clUserInfo,
      @NonNull CardView cvSubscribe, @NonNull RecyclerView detailBookmarkList,
      @NonNull View divider, @NonNull ImageView ivUserMark, @NonNull LinearLayout llTitleAndCount,
      @NonNull LinearLayout container, @NonNull ImageView moreBtn, @NonNull TextView stickerTitle,
      @NonNull SwipeRefreshLayout swipeContainer, @NonNull TextView title,
      @NonNull TextView tvBookmarkCount, @NonNull TextView tvBookmarkTitle,
      @NonNull TextView tvStickerCount, @NonNull TextView tvSubscribe) {
    this.root = root;
    this.adBadge = adBadge;
    this.adContainer = adContainer;
    this.adLoading = adLoading;
    this.adView = adView;
    this.addBtn = addBtn;
    this.addToWhat = addToWhat;
    this.animTag = animTag;
    this.appbarDivider = appbarDivider;
    this.avatar = avatar;
    this.avatarLayout = avatarLayout;
    this.backBtn = backBtn;
    this.clUserInfo = clUserInfo;
    this.cvSubscribe = cvSubscribe;
    this.detailBookmarkList = detailBookmarkList;
    this.divider = divider;
    this.ivUserMark = ivUserMark;
    this.llTitleAndCount = llTitleAndCount;
    this.container = container;
    this.moreBtn = moreBtn;
    this.stickerTitle = stickerTitle;
    this.swipeContainer = swipeContainer;
    this.title = title;
    this.tvBookmarkCount = tvBookmarkCount;
    this.tvBookmarkTitle = tvBookmarkTitle;
    this.tvStickerCount = tvStickerCount;
    this.tvSubscribe = tvSubscribe;
  }

  /**
   * Returns the root passed to bind. When it came through inflate, it is the freshly inflated
   * layout, attached to the parent only if attachToParent was true.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes get no parent layout params and the
   * root is not attached. The caller must add it to a view hierarchy itself.
   */
  @NonNull
  public static BookmarkDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToParent false and then adds the root by hand. A given parent
   * therefore still supplies layout params, and binding happens after attaching. parent must be
   * non-null when attachToParent is true, or addView throws NullPointerException.
   */
  @NonNull
  public static BookmarkDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bookmark_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout that holds every listed ID among its descendants. Each lookup
   * is ViewBindings.findChildViewById, which returns null when the ID is absent. A view that is
   * found but has an unexpected class fails at its typed assignment with ClassCastException.
   */
  @NonNull
  public static BookmarkDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A labelled block: any break skips the return and lands on the throw below, with id still
    // holding the ID whose lookup just failed.
    missingId: {
      // The lookups run in a fixed order, so when several views are missing only the earliest in
      // that order is reported. For example, if both ad_badge and back_btn are absent, the message
      // names ad_badge.
      id = R.id.ad_badge;
      ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ad_loading;
      AVLoadingIndicatorView adLoading = ViewBindings.findChildViewById(rootView, id);
      if (adLoading == null) {
        break missingId;
      }

      id = R.id.adView;
      FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.add_btn;
      CardView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.add_to_what;
      TextView addToWhat = ViewBindings.findChildViewById(rootView, id);
      if (addToWhat == null) {
        break missingId;
      }

      id = R.id.anim_tag;
      ImageView animTag = ViewBindings.findChildViewById(rootView, id);
      if (animTag == null) {
        break missingId;
      }

      id = R.id.appbar_divider;
      View appbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (appbarDivider == null) {
        break missingId;
      }

      id = R.id.avatar;
      SimpleDraweeView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_layout;
      CardView avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.cl_user_info;
      ConstraintLayout clUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (clUserInfo == null) {
        break missingId;
      }

      id = R.id.cv_subscribe;
      CardView cvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (cvSubscribe == null) {
        break missingId;
      }

      id = R.id.detail_bookmark_list;
      RecyclerView detailBookmarkList = ViewBindings.findChildViewById(rootView, id);
      if (detailBookmarkList == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_user_mark;
      ImageView ivUserMark = ViewBindings.findChildViewById(rootView, id);
      if (ivUserMark == null) {
        break missingId;
      }

      id = R.id.ll_title_and_count;
      LinearLayout llTitleAndCount = ViewBindings.findChildViewById(rootView, id);
      if (llTitleAndCount == null) {
        break missingId;
      }

      // Cast rather than looked up, so no null check is needed. A root that is not a LinearLayout
      // throws ClassCastException here, before any later lookup runs.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.more_btn;
      ImageView moreBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.sticker_title;
      TextView stickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (stickerTitle == null) {
        break missingId;
      }

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      // This ID constant is read from a library's R class rather than the app's. Both the lookup
      // and any error message use whatever integer that class defines.
      id = com.appsflyer.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_bookmark_count;
      TextView tvBookmarkCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBookmarkCount == null) {
        break missingId;
      }

      id = R.id.tv_bookmark_title;
      TextView tvBookmarkTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBookmarkTitle == null) {
        break missingId;
      }

      id = R.id.tv_sticker_count;
      TextView tvStickerCount = ViewBindings.findChildViewById(rootView, id);
      if (tvStickerCount == null) {
        break missingId;
      }

      id = R.id.tv_subscribe;
      TextView tvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribe == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again for the root field, and
      // the same object is passed as container.
      return new BookmarkDetailBinding((LinearLayout) rootView, adBadge, adContainer, adLoading,
          adView, addBtn, addToWhat, animTag, appbarDivider, avatar, avatarLayout, backBtn,
          clUserInfo, cvSubscribe, detailBookmarkList, divider, ivUserMark, llTitleAndCount,
          container, moreBtn, stickerTitle, swipeContainer, title, tvBookmarkCount,
          tvBookmarkTitle, tvStickerCount, tvSubscribe);
    }
    // getResourceName turns the numeric ID into package:type/entry form, so a missing back_btn
    // gives a message ending in id/back_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
