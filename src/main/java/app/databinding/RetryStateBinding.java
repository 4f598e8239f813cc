/*
 * Wraps an already-inflated view rooted in a RelativeLayout, giving typed access to its center
 * LinearLayout and its CardBtn retry button. bind is the sole factory and throws if either child
 * is missing.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.appsflyer.R;
import com.bratelio.sticker.widgets.CardBtn;

public final class RetryStateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout center;

  @NonNull
  public final CardBtn retryButton;

  private RetryStateBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout center,
      @NonNull CardBtn retryButton) {
    this.rootView = rootView;
    this.center = center;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RetryStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // center's ID comes from the imported com.appsflyer R class, while retry_button's is written
      // out from the app's R class.
      id = R.id.center;
      LinearLayout center = ViewBindings.findChildViewById(rootView, id);
      if (center == null) {
        break missingId;
      }

      id = com.telegramsticker.tgsticker.R.id.retry_button;
      CardBtn retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      return new RetryStateBinding((RelativeLayout) rootView, center, retryButton);
    }
    // Reached only through a break, with id set to center or retry_button, whichever was not found
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
