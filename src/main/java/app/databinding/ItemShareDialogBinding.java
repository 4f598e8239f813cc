/*
 * Gives typed access to the three views of a share-dialog row: an icon, a title and a text named
 * ad. inflate creates the layout and passes its root to bind, which looks each view up and builds
 * the binding only when all three are present.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telegramsticker.tgsticker.R;

/**
 * Binds item_share_dialog.
 */
public final class ItemShareDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView ad;

  private ItemShareDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView title, @NonNull TextView ad) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.ad = ad;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShareDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only supplies layout params for the new root; attaching
    // happens below, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_share_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShareDialogBinding bind(@NonNull View rootView) {
    // Lookups run in the order icon, title, ad, and each throws at once naming its own id, so with
    // title and ad both absent the message names title.
    ImageView icon = ViewBindings.findChildViewById(rootView, R.id.icon);
    if (icon == null) {
      throw new NullPointerException("Missing required view with ID: icon");
    }
    TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
    if (title == null) {
      throw new NullPointerException("Missing required view with ID: title");
    }
    TextView ad = ViewBindings.findChildViewById(rootView, R.id.ad);
    if (ad == null) {
      throw new NullPointerException("Missing required view with ID: ad");
    }
    return new ItemShareDialogBinding((LinearLayout) rootView, icon, title, ad);
  }
}
