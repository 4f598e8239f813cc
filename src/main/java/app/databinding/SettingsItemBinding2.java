/*
 * Wraps an inflated settings row layout in typed fields: a background view, two image views and
 * three text views. bind checks six ids in a fixed order, builds the binding only when all are
 * present, and otherwise throws naming the first one it could not find.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telegramsticker.tgsticker.R;

public final class SettingsItemBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final View background;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final AppCompatImageView next;

  @NonNull
  public final AppCompatTextView rightText;

  @NonNull
  public final AppCompatTextView subtitle;

  private SettingsItemBinding2(@NonNull ConstraintLayout root, @NonNull View background,
      @NonNull AppCompatImageView icon, @NonNull AppCompatTextView name,
      @NonNull AppCompatImageView next, @NonNull AppCompatTextView rightText,
      @NonNull AppCompatTextView subtitle) {
    this.root = root;
    this.background = background;
    this.icon = icon;
    this.name = name;
    this.next = next;
    this.rightText = rightText;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SettingsItemBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The background field maps to the bg id. Each lookup sets id first, so a break leaves id
      // naming the view that was not found.
      id = R.id.bg;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      // Unlike the other ids here, the icon id comes from com.appsflyer.R rather than the app's R
      // class. The lookup succeeds only if the layout's child carries that same integer value.
      id = com.appsflyer.R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.next;
      AppCompatImageView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.right_text;
      AppCompatTextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      id = R.id.subtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after all six children are found. A root of
      // another type therefore passes every lookup and then fails with ClassCastException.
      return new SettingsItemBinding2((ConstraintLayout) rootView, background, icon, name, next,
          rightText, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
