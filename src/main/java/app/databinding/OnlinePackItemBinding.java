/*
 * Gives typed fields for the online pack row: its buttons, name and count texts, layouts, user
 * avatar and sticker container. bind and both inflate overloads all end in the private
 * constructor. The constructor casts the root and fills every field through find, so a binding
 * exists only once each lookup has succeeded.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

/**
 * Binds pack_online_item, the online pack row.
 */
public final class OnlinePackItemBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView addButtonOnList;
  @NonNull public final TextView dCount;
  @NonNull public final ImageView downloadButton;
  @NonNull public final FrameLayout normalMode;
  @NonNull public final LinearLayout operateLayout;
  @NonNull public final TextView packName;
  @NonNull public final TextView sCount;
  @NonNull public final LinearLayout stickerContainer;
  @NonNull public final TextView stickerCount;
  @NonNull public final SimpleDraweeView userAvatar;
  @NonNull public final TextView userName;

  /**
   * Fields are filled in declaration order, and the first missing view throws out of the
   * constructor, so no half-filled binding escapes. With pack_name absent, the message names
   * pack_name even if later ids are absent too.
   */
  private OnlinePackItemBinding(View root) {
    rootView = (LinearLayout) root;
    addButtonOnList = find(root, R.id.add_button_on_list);
    dCount = find(root, R.id.d_count);
    downloadButton = find(root, R.id.download_button);
    normalMode = find(root, R.id.normal_mode);
    operateLayout = find(root, R.id.operate_layout);
    packName = find(root, R.id.pack_name);
    sCount = find(root, R.id.s_count);
    stickerContainer = find(root, R.id.sticker_container);
    stickerCount = find(root, R.id.sticker_count);
    userAvatar = find(root, R.id.user_avatar);
    userName = find(root, R.id.user_name);
  }

  /**
   * T is inferred from the field being assigned, so a view whose class differs from that field
   * fails with ClassCastException at the assignment rather than here. A missing id throws
   * NullPointerException carrying its full resource name.
   */
  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
    return view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlinePackItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlinePackItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pack_online_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlinePackItemBinding bind(@NonNull View rootView) {
    return new OnlinePackItemBinding(rootView);
  }
}
