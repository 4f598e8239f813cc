/*
 * Binds the item_mine_download_sticker layout, rooted in a FrameLayout, to a RectFrameLayout
 * container and a SimpleDraweeView preview. inflate creates the tree, and bind resolves the two
 * children or throws naming the one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.appsflyer.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class MineDownloadStickerItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RectFrameLayout container;

  @NonNull
  public final SimpleDraweeView preview;

  private MineDownloadStickerItemBinding(@NonNull FrameLayout rootView,
      @NonNull RectFrameLayout container, @NonNull SimpleDraweeView preview) {
    this.rootView = rootView;
    this.container = container;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineDownloadStickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is named through the app's R class in full, because the imported R here is the
    // com.appsflyer one.
    View root = inflater.inflate(com.telegramsticker.tgsticker.R.layout.item_mine_download_sticker,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineDownloadStickerItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // container's ID comes from the imported com.appsflyer R class, while preview's comes from
      // the app's R class; the layout must carry a view under each of those IDs.
      id = R.id.container;
      RectFrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = com.telegramsticker.tgsticker.R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      return new MineDownloadStickerItemBinding((FrameLayout) rootView, container, preview);
    }
    // id is left at container's or preview's ID, whichever lookup returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
