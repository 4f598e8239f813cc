/*
 * Holds typed references to a root LinearLayout and three views beneath it. bind looks each child
 * up by id and throws at the first one that is absent; otherwise it wraps all of them in a new
 * instance, whose root getRoot then returns.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class AdItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ad;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private AdItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ad,
      @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.ad = ad;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The order of the lookups decides which id the exception names when several views are absent.
   * The cast to LinearLayout throws ClassCastException if the root is another view type.
   */
  @NonNull
  public static AdItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.ad;
      ImageView ad = ViewBindings.findChildViewById(rootView, id);
      if (ad == null) {
        break missingId;
      }

      id = com.appsflyer.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = com.appsflyer.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new AdItemBinding((LinearLayout) rootView, ad, icon, title);
    }
    // getResourceName yields the full package:type/entry name, so the message shows the layout
    // id's name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
