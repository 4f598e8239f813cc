/*
 * Gives typed access to item_maker_style's root FrameLayout, the same itemLayout and itemBg frames
 * as the no-style item, and a styleThumb image. inflate builds the item unattached, adds it to the
 * parent only when asked, and calls bind. bind resolves the three children in order and throws an
 * exception that names the first one it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telegramsticker.tgsticker.R;

/**
 * Binding of R.layout.item_maker_style.
 */
public final class ItemMakerStyleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout itemLayout;

  @NonNull
  public final FrameLayout itemBg;

  /**
   * The one view that is not in the no-style item; bind fails if a layout leaves it out.
   */
  @NonNull
  public final ImageView styleThumb;

  private ItemMakerStyleBinding(@NonNull FrameLayout rootView, FrameLayout itemLayout, FrameLayout itemBg, ImageView styleThumb) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.itemBg = itemBg;
    this.styleThumb = styleThumb;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the full form with a null parent and attachToParent false.
   */
  @NonNull
  public static ItemMakerStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMakerStyleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the returned view as the item's root; a true attachToParent needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.item_maker_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMakerStyleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go item_layout, item_bg, style_thumb; the first that returns null ends the block,
    // with id still set to it.
    missingId: {
      id = R.id.item_layout;
      FrameLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }
      id = R.id.item_bg;
      FrameLayout itemBg = ViewBindings.findChildViewById(rootView, id);
      if (itemBg == null) {
        break missingId;
      }
      id = R.id.style_thumb;
      ImageView styleThumb = ViewBindings.findChildViewById(rootView, id);
      if (styleThumb == null) {
        break missingId;
      }
      // Built only after all three lookups succeed; the root must be a FrameLayout or the cast
      // throws.
      return new ItemMakerStyleBinding((FrameLayout) rootView, itemLayout, itemBg, styleThumb);
    }
    // getResourceName turns the failed id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
