/*
 * Binds the activity_settings layout: a LinearLayout root and thirty views found beneath it by id,
 * each exposed as a public final field. Either inflate overload builds the tree and passes it to
 * bind. bind looks the views up one by one in a fixed order, stops at the first id that yields
 * null and throws NullPointerException with that id's resource name. Only when all thirty lookups
 * succeed is the constructor called, so a returned binding has no null field and every field
 * refers to a view inside the one tree it was bound from.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.main.mine.view.MineSettingsItemView;
import com.bratelio.sticker.moudle.main.mine.view.MineSettingsSubtitleItemView;
import com.bratelio.sticker.widgets.CircleAvatarView;
import com.bratelio.sticker.widgets.CommonTitleView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingsActivityBinding implements ViewBinding {
  /**
   * Kept private and typed as the layout's root class; getRoot is the only way to reach it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * CircleAvatarView and the other project widgets are stored exactly as found; the binding sets
   * nothing on any of them.
   */
  @NonNull
  public final CircleAvatarView avatar;

  @NonNull
  public final ImageView avatarNew;

  /**
   * Typed as plain View, so bind does no cast for it and a view of any class under this id is
   * accepted; the same holds for itemNoti and placeholder.
   */
  @NonNull
  public final View bgNotiLeft;

  @NonNull
  public final TextView btEraseUserData;

  @NonNull
  public final ConstraintLayout clUserInfo;

  /**
   * Found under the id cmp; here the field name does not follow the id.
   */
  @NonNull
  public final MineSettingsItemView cmpItem;

  @NonNull
  public final CommonTitleView commonTitle;

  @NonNull
  public final AppCompatTextView edit;

  @NonNull
  public final MineSettingsItemView feedback;

  /**
   * A ConstraintLayout Group draws nothing itself; its visibility and elevation are applied to the
   * views it references, so one call shows or hides a whole set of views. groupNotLoginTips and
   * notiArea are Groups too.
   */
  @NonNull
  public final Group groupLoginTips;

  @NonNull
  public final Group groupNotLoginTips;

  @NonNull
  public final AppCompatImageView icNoti;

  @NonNull
  public final MineSettingsSubtitleItemView itemMinePacks;

  @NonNull
  public final MineSettingsSubtitleItemView itemMineStickers;

  @NonNull
  public final View itemNoti;

  @NonNull
  public final AppCompatTextView nickname;

  @NonNull
  public final Group notiArea;

  @NonNull
  public final View placeholder;

  @NonNull
  public final MineSettingsItemView privacy;

  @NonNull
  public final MineSettingsItemView rate;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final MineSettingsItemView settingsShareApp;

  @NonNull
  public final SwitchCompat switchNoti;

  @NonNull
  public final AppCompatTextView tipsLogin1;

  @NonNull
  public final AppCompatTextView tipsLogin2;

  @NonNull
  public final AppCompatTextView tipsNoti;

  @NonNull
  public final AppCompatTextView tipsNoti2;

  @NonNull
  public final AppCompatButton tipsSignOut;

  @NonNull
  public final MineSettingsItemView tos;

  @NonNull
  public final MineSettingsItemView version;

  /**
   * Every argument is positional and several share a type (seven MineSettingsItemView and six
   * AppCompatTextView among them), so swapping two of the same type still compiles but points
   * fields at the wrong views; the call at the end of bind must keep this order.
   */
  private SettingsActivityBinding(@NonNull LinearLayout rootView,
      @NonNull CircleAvatarView avatar, @NonNull ImageView avatarNew, @NonNull View bgNotiLeft,
      @NonNull TextView btEraseUserData, @NonNull ConstraintLayout clUserInfo,
      @NonNull MineSettingsItemView cmpItem, @NonNull CommonTitleView commonTitle,
      @NonNull AppCompatTextView edit, @NonNull MineSettingsItemView feedback,
      @NonNull Group groupLoginTips, @NonNull Group groupNotLoginTips,
      @NonNull AppCompatImageView icNoti, @NonNull MineSettingsSubtitleItemView itemMinePacks,
      @NonNull MineSettingsSubtitleItemView itemMineStickers, @NonNull View itemNoti,
      @NonNull AppCompatTextView nickname, @NonNull Group notiArea, @NonNull View placeholder,
      @NonNull MineSettingsItemView privacy, @NonNull MineSettingsItemView rate,
      @NonNull NestedScrollView scrollContainer, @NonNull MineSettingsItemView settingsShareApp,
      @NonNull SwitchCompat switchNoti, @NonNull AppCompatTextView tipsLogin1,
      @NonNull AppCompatTextView tipsLogin2, @NonNull AppCompatTextView tipsNoti,
      @NonNull AppCompatTextView tipsNoti2, @NonNull AppCompatButton tipsSignOut,
      @NonNull MineSettingsItemView tos, @NonNull MineSettingsItemView version) {
    // Plain stores of the references found in bind; the fields are the very views in the tree.
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarNew = avatarNew;
    this.bgNotiLeft = bgNotiLeft;
    this.btEraseUserData = btEraseUserData;
    this.clUserInfo = clUserInfo;
    this.cmpItem = cmpItem;
    this.commonTitle = commonTitle;
    this.edit = edit;
    this.feedback = feedback;
    this.groupLoginTips = groupLoginTips;
    this.groupNotLoginTips = groupNotLoginTips;
    this.icNoti = icNoti;
    this.itemMinePacks = itemMinePacks;
    this.itemMineStickers = itemMineStickers;
    this.itemNoti = itemNoti;
    this.nickname = nickname;
    this.notiArea = notiArea;
    this.placeholder = placeholder;
    this.privacy = privacy;
    this.rate = rate;
    this.scrollContainer = scrollContainer;
    this.settingsShareApp = settingsShareApp;
    this.switchNoti = switchNoti;
    this.tipsLogin1 = tipsLogin1;
    this.tipsLogin2 = tipsLogin2;
    this.tipsNoti = tipsNoti;
    this.tipsNoti2 = tipsNoti2;
    this.tipsSignOut = tipsSignOut;
    this.tos = tos;
    this.version = version;
  }

  /**
   * Returns the root as LinearLayout, narrower than the View that ViewBinding declares, so callers
   * can use LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with a null parent and no attaching; with no parent, the
   * root's own layout_width and layout_height attributes are not turned into layout params.
   */
  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; attaching happens below only on request, and bind runs on the
    // new root either way. A true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A view found under an id but of another class fails its cast with ClassCastException instead
   * of taking the missing-id path; the root itself must be a LinearLayout for the final cast.
   */
  @NonNull
  public static SettingsActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // Ids are checked in alphabetical order of their names, so when several are absent the message
    // names the alphabetically first one; e.g. with both tos and avatar_new gone, it reports
    // avatar_new.
    missingId: {
      id = R.id.avatar;
      CircleAvatarView avatar = (CircleAvatarView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_new;
      ImageView avatarNew = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarNew == null) {
        break missingId;
      }

      id = R.id.bg_noti_left;
      View bgNotiLeft = ViewBindings.findChildViewById(rootView, id);
      if (bgNotiLeft == null) {
        break missingId;
      }

      id = R.id.btEraseUserData;
      TextView btEraseUserData = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btEraseUserData == null) {
        break missingId;
      }

      id = R.id.cl_user_info;
      ConstraintLayout clUserInfo = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clUserInfo == null) {
        break missingId;
      }

      id = R.id.cmp;
      MineSettingsItemView cmpItem = (MineSettingsItemView) ViewBindings.findChildViewById(rootView, id);
      if (cmpItem == null) {
        break missingId;
      }

      id = R.id.common_title;
      CommonTitleView commonTitle = (CommonTitleView) ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }

      id = R.id.edit;
      AppCompatTextView edit = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.feedback;
      MineSettingsItemView feedback = (MineSettingsItemView) ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.group_login_tips;
      Group groupLoginTips = (Group) ViewBindings.findChildViewById(rootView, id);
      if (groupLoginTips == null) {
        break missingId;
      }

      id = R.id.group_not_login_tips;
      Group groupNotLoginTips = (Group) ViewBindings.findChildViewById(rootView, id);
      if (groupNotLoginTips == null) {
        break missingId;
      }

      id = R.id.ic_noti;
      AppCompatImageView icNoti = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (icNoti == null) {
        break missingId;
      }

      id = R.id.item_mine_packs;
      MineSettingsSubtitleItemView itemMinePacks =
          (MineSettingsSubtitleItemView) ViewBindings.findChildViewById(rootView, id);
      if (itemMinePacks == null) {
        break missingId;
      }

      id = R.id.item_mine_stickers;
      MineSettingsSubtitleItemView itemMineStickers =
          (MineSettingsSubtitleItemView) ViewBindings.findChildViewById(rootView, id);
      if (itemMineStickers == null) {
        break missingId;
      }

      id = R.id.item_noti;
      View itemNoti = ViewBindings.findChildViewById(rootView, id);
      if (itemNoti == null) {
        break missingId;
      }

      id = R.id.nickname;
      AppCompatTextView nickname = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.noti_area;
      Group notiArea = (Group) ViewBindings.findChildViewById(rootView, id);
      if (notiArea == null) {
        break missingId;
      }

      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.privacy;
      MineSettingsItemView privacy = (MineSettingsItemView) ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.rate;
      MineSettingsItemView rate = (MineSettingsItemView) ViewBindings.findChildViewById(rootView, id);
      if (rate == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      NestedScrollView scrollContainer = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.settings_share_app;
      MineSettingsItemView settingsShareApp = (MineSettingsItemView) ViewBindings.findChildViewById(rootView, id);
      if (settingsShareApp == null) {
        break missingId;
      }

      id = R.id.switch_noti;
      SwitchCompat switchNoti = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switchNoti == null) {
        break missingId;
      }

      id = R.id.tips_login1;
      AppCompatTextView tipsLogin1 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tipsLogin1 == null) {
        break missingId;
      }

      id = R.id.tips_login2;
      AppCompatTextView tipsLogin2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tipsLogin2 == null) {
        break missingId;
      }

      id = R.id.tips_noti;
      AppCompatTextView tipsNoti = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tipsNoti == null) {
        break missingId;
      }

      id = R.id.tips_noti2;
      AppCompatTextView tipsNoti2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tipsNoti2 == null) {
        break missingId;
      }

      id = R.id.tips_sign_out;
      AppCompatButton tipsSignOut = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (tipsSignOut == null) {
        break missingId;
      }

      id = R.id.tos;
      MineSettingsItemView tos = (MineSettingsItemView) ViewBindings.findChildViewById(rootView, id);
      if (tos == null) {
        break missingId;
      }

      id = R.id.version;
      MineSettingsItemView version = (MineSettingsItemView) ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The argument list must mirror the constructor's order; privacy and rate, for example, are
      // both MineSettingsItemView, so only their position here and there keeps each field on its
      // own view.
      return new SettingsActivityBinding((LinearLayout) rootView, avatar, avatarNew, bgNotiLeft,
          btEraseUserData, clUserInfo, cmpItem, commonTitle, edit, feedback, groupLoginTips,
          groupNotLoginTips, icNoti, itemMinePacks, itemMineStickers, itemNoti, nickname, notiArea,
          placeholder, privacy, rate, scrollContainer, settingsShareApp, switchNoti, tipsLogin1,
          tipsLogin2, tipsNoti, tipsNoti2, tipsSignOut, tos, version);
    }
    // Reached only by break; id still holds the failed lookup, and getResourceName turns it into
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
