/*
 * Holds typed references to the views of an ad slot layout: a badge image, a loading indicator, a
 * card and three frame containers. Callers that already have the inflated layout root pass it to
 * bind. bind looks up every child by id and throws a NullPointerException naming the first one it
 * cannot find. Otherwise it builds the binding through the private constructor, and getRoot
 * returns that same root view.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;

public final class AdLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView adBadge;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final AVLoadingIndicatorView adLoading;

  @NonNull
  public final FrameLayout adPlaceholder;

  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final CardView cardView;

  /**
   * Private, so instances come only from bind, which has null-checked every argument before this
   * call.
   */
  private AdLoadingBinding(@NonNull FrameLayout rootView, @NonNull ImageView adBadge,
      @NonNull FrameLayout adContainer, @NonNull AVLoadingIndicatorView adLoading,
      @NonNull FrameLayout adPlaceholder, @NonNull FrameLayout adView, @NonNull CardView cardView) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.adContainer = adContainer;
    this.adLoading = adLoading;
    this.adPlaceholder = adPlaceholder;
    this.adView = adView;
    this.cardView = cardView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdLoadingBinding bind(@NonNull View rootView) {
    // Resolve each required child in order; a missing one is reported by its resource name.
    int id;
    // The labeled block lets every failed lookup jump to the shared error path below, while id
    // still holds the id that was being searched.
    missingId: {
      id = R.id.ad_badge;
      ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ad_loading;
      AVLoadingIndicatorView adLoading = ViewBindings.findChildViewById(rootView, id);
      if (adLoading == null) {
        break missingId;
      }

      id = R.id.ad_placeholder;
      FrameLayout adPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adPlaceholder == null) {
        break missingId;
      }

      id = R.id.adView;
      FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      return new AdLoadingBinding((FrameLayout) rootView, adBadge, adContainer, adLoading,
          adPlaceholder, adView, cardView);
    }
    // Turns the numeric id into its full resource name; for example, a missing ad_container yields
    // a message ending in the package name followed by ":id/ad_container".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
