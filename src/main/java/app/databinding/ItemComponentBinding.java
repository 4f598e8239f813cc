/*
 * Binds a component tile: a ConstraintLayout root with an image and a pro label. The R imported at
 * the top is a library's resource class, not the app's. So the image id comes from it, while the
 * layout id and the pro_label id are written with the app's fully qualified R. Both ids must
 * resolve to views inside the same inflated layout for bind to succeed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.appsflyer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemComponentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView proLabel;

  private ItemComponentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull TextView proLabel) {
    this.rootView = rootView;
    this.image = image;
    this.proLabel = proLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout id is fully qualified because the simple name R refers to the imported library
    // class here.
    View root = inflater.inflate(com.telegramsticker.tgsticker.R.layout.item_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemComponentBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Switches to the app's R for this id. Changing the import would move the image lookup to a
      // different id constant.
      id = com.telegramsticker.tgsticker.R.id.pro_label;
      TextView proLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (proLabel == null) {
        break missingId;
      }

      return new ItemComponentBinding((ConstraintLayout) rootView, image, proLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
