/*
 * Holds the views of one mixed-sticker search item, looked up once when the binding is built.
 * inflate creates the layout and hands its root to bind, which casts it to a FrameLayout and lets
 * the private constructor fetch each child by id with findViewById.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telegramsticker.tgsticker.R;

/**
 * Binding of item_search_sticker_mix: a sticker image, the text layer drawn over it and a label.
 */
public final class ItemSearchStickerMixBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView text;

  @NonNull
  public final TextView label;

  private ItemSearchStickerMixBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    // findViewById checks the root itself and then all its descendants, so each id resolves
    // anywhere in the item's view tree.
    this.image = (ImageView) rootView.findViewById(R.id.image);
    this.text = (ImageView) rootView.findViewById(R.id.text);
    this.label = (TextView) rootView.findViewById(R.id.label);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchStickerMixBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent lets the inflater give the root matching layout params, and attaching is left to
    // the lines below.
    View root = inflater.inflate(R.layout.item_search_sticker_mix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchStickerMixBinding bind(@NonNull View rootView) {
    return new ItemSearchStickerMixBinding((FrameLayout) rootView);
  }
}
