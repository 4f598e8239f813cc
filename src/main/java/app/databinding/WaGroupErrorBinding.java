/*
 * Wraps layout_wa_group_error and its retry_btn. inflate builds the layout and passes it to bind,
 * which looks up the retry view and builds no binding without it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telegramsticker.tgsticker.R;

/**
 * Binds layout_wa_group_error.
 */
public final class WaGroupErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView retryBtn;

  private WaGroupErrorBinding(@NonNull LinearLayout rootView, @NonNull TextView retryBtn) {
    this.rootView = rootView;
    this.retryBtn = retryBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaGroupErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_wa_group_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaGroupErrorBinding bind(@NonNull View rootView) {
    // retry_btn is searched for among the root's children. Because the result is assigned to a
    // TextView, a view of another type there fails with ClassCastException.
    TextView retryBtn = ViewBindings.findChildViewById(rootView, R.id.retry_btn);
    if (retryBtn == null) {
      // The message holds the id name as fixed text, so it is not read from resources.
      throw new NullPointerException("Missing required view with ID: retry_btn");
    }
    return new WaGroupErrorBinding((LinearLayout) rootView, retryBtn);
  }
}
