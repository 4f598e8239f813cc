/*
 * Exposes the six views of a template item under a LinearLayout root: cover, preview, title, draw
 * count, ranking and badge. inflate builds the layout and hands the root to bind. bind can also be
 * called on a root inflated elsewhere, such as the target view in the showcase layout, which
 * ShowcaseBinding binds through ItemTemplateBinding.bind.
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
 * Views of item_template. Every field is non-null: bind builds an instance only after each lookup
 * has returned a view.
 */
public final class ItemTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView drawCount;

  @NonNull
  public final ImageView ranking;

  @NonNull
  public final ImageView badge;

  private ItemTemplateBinding(@NonNull LinearLayout rootView, @NonNull ImageView cover, @NonNull ImageView preview, @NonNull TextView title, @NonNull TextView drawCount, @NonNull ImageView ranking, @NonNull ImageView badge) {
    this.rootView = rootView;
    this.cover = cover;
    this.preview = preview;
    this.title = title;
    this.drawCount = drawCount;
    this.ranking = ranking;
    this.badge = badge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that fit it. Attaching is done by
    // hand below, and asking for it with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTemplateBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null. Example: cover, preview and title are
    // found but draw_count is missing, so id stays R.id.draw_count, ranking and badge are never
    // searched, and the exception names draw_count.
    missingId: {
      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.draw_count;
      TextView drawCount = ViewBindings.findChildViewById(rootView, id);
      if (drawCount == null) {
        break missingId;
      }

      id = R.id.ranking;
      ImageView ranking = ViewBindings.findChildViewById(rootView, id);
      if (ranking == null) {
        break missingId;
      }

      id = R.id.badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // Reached only once all six views are non-null. A root that is not a LinearLayout fails here
      // with ClassCastException.
      return new ItemTemplateBinding((LinearLayout) rootView, cover, preview, title, drawCount, ranking, badge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
