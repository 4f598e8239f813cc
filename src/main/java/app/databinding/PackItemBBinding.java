/*
 * Binds a related-pack card: a title, a download count and icon, three sticker previews, a
 * more-count text and a ConstraintLayout Group. The one-argument inflate forwards with no parent.
 * The three-argument inflate creates the layout and hands the root to bind, which resolves all
 * eight views in a fixed order and builds the binding only when every one is found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import android.widget.ImageView;
import com.facebook.drawee.view.SimpleDraweeView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

/**
 * Binding for layout item_pack_related_b: a ConstraintLayout root and its title, numDownload, icDownload, sticker1, sticker2, sticker3, groupStickerCount, moreCount views.
 */
public final class PackItemBBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView numDownload;

  @NonNull
  public final ImageView icDownload;

  @NonNull
  public final SimpleDraweeView sticker1;

  @NonNull
  public final SimpleDraweeView sticker2;

  @NonNull
  public final SimpleDraweeView sticker3;

  @NonNull
  public final Group groupStickerCount;

  @NonNull
  public final TextView moreCount;

  private PackItemBBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title, @NonNull TextView numDownload, @NonNull ImageView icDownload, @NonNull SimpleDraweeView sticker1, @NonNull SimpleDraweeView sticker2, @NonNull SimpleDraweeView sticker3, @NonNull Group groupStickerCount, @NonNull TextView moreCount) {
    this.rootView = rootView;
    this.title = title;
    this.numDownload = numDownload;
    this.icDownload = icDownload;
    this.sticker1 = sticker1;
    this.sticker2 = sticker2;
    this.sticker3 = sticker3;
    this.groupStickerCount = groupStickerCount;
    this.moreCount = moreCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackItemBBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout params come from no container, and attachToParent
    // false keeps addView from running on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PackItemBBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. addView below attaches the root when
    // attachToParent is true, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.item_pack_related_b, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PackItemBBinding bind(@NonNull View rootView) {
    // The first missing view stops the lookups, and id then names it in the exception.
    int id;
    missingId: {
      // Lookups go title, num_download, ic_download, sticker1 to sticker3, group_sticker_count,
      // more_count. Example: if sticker2 is absent, id holds R.id.sticker2 at the break, and
      // sticker3 onward are never searched.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.num_download;
      TextView numDownload = ViewBindings.findChildViewById(rootView, id);
      if (numDownload == null) {
        break missingId;
      }

      id = R.id.ic_download;
      ImageView icDownload = ViewBindings.findChildViewById(rootView, id);
      if (icDownload == null) {
        break missingId;
      }

      id = R.id.sticker1;
      SimpleDraweeView sticker1 = ViewBindings.findChildViewById(rootView, id);
      if (sticker1 == null) {
        break missingId;
      }

      id = R.id.sticker2;
      SimpleDraweeView sticker2 = ViewBindings.findChildViewById(rootView, id);
      if (sticker2 == null) {
        break missingId;
      }

      id = R.id.sticker3;
      SimpleDraweeView sticker3 = ViewBindings.findChildViewById(rootView, id);
      if (sticker3 == null) {
        break missingId;
      }

      id = R.id.group_sticker_count;
      // A ConstraintLayout Group is itself a view in the layout, so it is found by id like the
      // others and must exist for bind to succeed.
      Group groupStickerCount = ViewBindings.findChildViewById(rootView, id);
      if (groupStickerCount == null) {
        break missingId;
      }

      id = R.id.more_count;
      TextView moreCount = ViewBindings.findChildViewById(rootView, id);
      if (moreCount == null) {
        break missingId;
      }

      // Reached only with all eight views found. The root cast needs a ConstraintLayout at the top
      // of the layout, or it throws ClassCastException.
      return new PackItemBBinding((ConstraintLayout) rootView, title, numDownload, icDownload, sticker1, sticker2, sticker3, groupStickerCount, moreCount);
    }
    // getResourceName turns the integer id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
