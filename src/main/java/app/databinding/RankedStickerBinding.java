/*
 * Holds typed references to the views of a ranked sticker card: the badge, cover, preview and
 * ranking images plus the title and draw-count text. bind checks the six children in field order
 * and returns a binding only when all are present. The caller must inflate the layout, and its
 * root must be a CardView.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class RankedStickerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView drawCount;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final ImageView ranking;

  @NonNull
  public final TextView title;

  private RankedStickerBinding(@NonNull CardView rootView, @NonNull ImageView badge,
      @NonNull ImageView cover, @NonNull TextView drawCount, @NonNull ImageView preview,
      @NonNull ImageView ranking, @NonNull TextView title) {
    this.rootView = rootView;
    this.badge = badge;
    this.cover = cover;
    this.drawCount = drawCount;
    this.preview = preview;
    this.ranking = ranking;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RankedStickerBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    // Each failed lookup breaks out of this block, and id then still holds the constant last
    // tried. For example, if badge and cover exist but draw_count does not, the message names the
    // draw_count resource, and preview, ranking and title are never searched.
    missingId: {
      id = R.id.badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.draw_count;
      TextView drawCount = ViewBindings.findChildViewById(rootView, id);
      if (drawCount == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.ranking;
      ImageView ranking = ViewBindings.findChildViewById(rootView, id);
      if (ranking == null) {
        break missingId;
      }

      // The title id is read through a library's R class, so the layout's title view must carry
      // that id value.
      id = com.appsflyer.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new RankedStickerBinding((CardView) rootView, badge, cover, drawCount, preview,
          ranking, title);
    }
    // getResourceName returns the full package:type/entry name, which gives the message a readable
    // id instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
