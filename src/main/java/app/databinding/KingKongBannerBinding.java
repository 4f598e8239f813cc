/*
 * Gives typed access to the include_style_pack_king_kong_banner layout. inflate builds the layout,
 * and bind checks that the ConstraintLayout root contains the Lottie animation child. bind returns
 * a holder with both views or throws a NullPointerException naming the missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.telegramsticker.tgsticker.R;

public final class KingKongBannerBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView lottieAnimationView;

  private KingKongBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView lottieAnimationView) {
    this.rootView = rootView;
    this.lottieAnimationView = lottieAnimationView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KingKongBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only informs layout params. A true attachToParent then
    // adds the root once and requires a non-null parent.
    View root = inflater.inflate(R.layout.include_style_pack_king_kong_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KingKongBannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Setting id before the lookup lets the code after the block name exactly this view when it
      // is absent.
      id = R.id.lottie_animation_view;
      LottieAnimationView lottieAnimationView = (LottieAnimationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationView == null) {
        break missingId;
      }

      // The root cast is unchecked, so a root of another type fails with ClassCastException.
      return new KingKongBannerBinding((ConstraintLayout) rootView, lottieAnimationView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
