/*
 * Binds the fragment_mine layout, a ConstraintLayout root that contains a coordinator, app bar,
 * collapsing toolbar, tab strip and pager, along with header text, avatar and ad views. inflate
 * creates the tree from the layout and passes its root to bind; callers holding an existing tree
 * call bind directly. bind resolves each required view by id in a fixed order and stops at the
 * first one that is absent. Only after all of them are found does it call the private constructor,
 * so every public field of a returned binding is a non-null view from that one tree.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.CircleAvatarView;
import com.bratelio.sticker.widgets.waterripple.WaterRippleImageView;

public final class FragmentMineBinding implements ViewBinding {
  /**
   * Root of the bound tree. It is returned by getRoot and is not reachable any other way.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView adBadge;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final CircleAvatarView avatar;

  /**
   * Bound from the id bg. Several fields here carry names that differ from their ids, so look up
   * the id in bind before renaming either side.
   */
  @NonNull
  public final SimpleDraweeView background;

  @NonNull
  public final CardView cardAvatar;

  /**
   * Bound from the id ll_follows.
   */
  @NonNull
  public final LinearLayout followsLayout;

  @NonNull
  public final ConstraintLayout mineAdArea;

  /**
   * Bound from the id mine_appbarlayout. The collapsing toolbar, tab, pager and coordinator fields
   * likewise come from ids that start with mine_.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final TabLayout contentAreaTab;

  @NonNull
  public final ViewPager2 contentViewPager;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ConstraintLayout mineHead;

  @NonNull
  public final AppCompatTextView numFollowing;

  @NonNull
  public final AppCompatTextView numFollows;

  @NonNull
  public final TextView profile;

  @NonNull
  public final WaterRippleImageView settings;

  @NonNull
  public final AppCompatTextView tipsFollowing;

  @NonNull
  public final AppCompatTextView tipsFollows;

  @NonNull
  public final AppCompatTextView userLink;

  @NonNull
  public final AppCompatTextView userLoginTips;

  @NonNull
  public final AppCompatTextView userNickname;

  /**
   * Private, so bind is the sole creator and every argument has already passed its null check. It
   * only assigns the references.
   */
  private FragmentMineBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView adBadge,
      @NonNull FrameLayout adContainer, @NonNull CircleAvatarView avatar,
      @NonNull SimpleDraweeView background, @NonNull CardView cardAvatar,
      @NonNull LinearLayout followsLayout, @NonNull ConstraintLayout mineAdArea,
      @NonNull AppBarLayout appBarLayout, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull TabLayout contentAreaTab, @NonNull ViewPager2 contentViewPager,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ConstraintLayout mineHead,
      @NonNull AppCompatTextView numFollowing, @NonNull AppCompatTextView numFollows,
      @NonNull TextView profile, @NonNull WaterRippleImageView settings,
      @NonNull AppCompatTextView tipsFollowing, @NonNull AppCompatTextView tipsFollows,
      @NonNull AppCompatTextView userLink, @NonNull AppCompatTextView userLoginTips,
      @NonNull AppCompatTextView userNickname) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.adContainer = adContainer;
    this.avatar = avatar;
    this.background = background;
    this.cardAvatar = cardAvatar;
    this.followsLayout = followsLayout;
    this.mineAdArea = mineAdArea;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.contentAreaTab = contentAreaTab;
    this.contentViewPager = contentViewPager;
    this.coordinatorLayout = coordinatorLayout;
    this.mineHead = mineHead;
    this.numFollowing = numFollowing;
    this.numFollows = numFollows;
    this.profile = profile;
    this.settings = settings;
    this.tipsFollowing = tipsFollowing;
    this.tipsFollows = tipsFollows;
    this.userLink = userLink;
    this.userLoginTips = userLoginTips;
    this.userNickname = userNickname;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ad_badge;
      // findChildViewById searches below rootView and never matches rootView itself.
      ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.avatar;
      CircleAvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bg;
      // The local name background differs from the id bg. The id is what the search uses and what
      // an error message would print.
      SimpleDraweeView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.card_avatar;
      CardView cardAvatar = ViewBindings.findChildViewById(rootView, id);
      if (cardAvatar == null) {
        break missingId;
      }

      id = R.id.ll_follows;
      LinearLayout followsLayout = ViewBindings.findChildViewById(rootView, id);
      if (followsLayout == null) {
        break missingId;
      }

      id = R.id.mine_ad_area;
      ConstraintLayout mineAdArea = ViewBindings.findChildViewById(rootView, id);
      if (mineAdArea == null) {
        break missingId;
      }

      id = R.id.mine_appbarlayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.mine_collapsingtoolbarlayout;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.mine_content_area_tab;
      TabLayout contentAreaTab = ViewBindings.findChildViewById(rootView, id);
      if (contentAreaTab == null) {
        break missingId;
      }

      id = R.id.mine_content_area_viewpager2;
      ViewPager2 contentViewPager = ViewBindings.findChildViewById(rootView, id);
      if (contentViewPager == null) {
        break missingId;
      }

      id = R.id.mine_coordinatorlayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.mine_head;
      ConstraintLayout mineHead = ViewBindings.findChildViewById(rootView, id);
      if (mineHead == null) {
        break missingId;
      }

      id = R.id.num_following;
      AppCompatTextView numFollowing = ViewBindings.findChildViewById(rootView, id);
      if (numFollowing == null) {
        break missingId;
      }

      id = R.id.num_follows;
      AppCompatTextView numFollows = ViewBindings.findChildViewById(rootView, id);
      if (numFollows == null) {
        break missingId;
      }

      id = R.id.profile;
      TextView profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      id = R.id.settings;
      WaterRippleImageView settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.tips_following;
      AppCompatTextView tipsFollowing = ViewBindings.findChildViewById(rootView, id);
      if (tipsFollowing == null) {
        break missingId;
      }

      id = R.id.tips_follows;
      AppCompatTextView tipsFollows = ViewBindings.findChildViewById(rootView, id);
      if (tipsFollows == null) {
        break missingId;
      }

      id = R.id.user_link;
      AppCompatTextView userLink = ViewBindings.findChildViewById(rootView, id);
      if (userLink == null) {
        break missingId;
      }

      id = R.id.user_login_tips;
      AppCompatTextView userLoginTips = ViewBindings.findChildViewById(rootView, id);
      if (userLoginTips == null) {
        break missingId;
      }

      id = R.id.user_nickname;
      AppCompatTextView userNickname = ViewBindings.findChildViewById(rootView, id);
      if (userNickname == null) {
        break missingId;
      }

      // Reached only after all twenty-two lookups succeeded. The cast requires the layout root to
      // be a ConstraintLayout, which also matches the declared type of getRoot.
      return new FragmentMineBinding((ConstraintLayout) rootView, adBadge, adContainer, avatar,
          background, cardAvatar, followsLayout, mineAdArea, appBarLayout, collapsingToolbar,
          contentAreaTab, contentViewPager, coordinatorLayout, mineHead, numFollowing, numFollows,
          profile, settings, tipsFollowing, tipsFollows, userLink, userLoginTips, userNickname);
    }
    // Only reachable through a break, so id is set. The resource name, in package:id/name form, is
    // put in the exception so the missing view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
