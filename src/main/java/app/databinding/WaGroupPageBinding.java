/*
 * Wraps a waiting page that has a LinearLayout root and no looked-up children. inflate always
 * builds layout_wa_group_loading, so any other layout of this kind gets its binding through bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.telegramsticker.tgsticker.R;

/**
 * Binds layout_wa_group_loading (and layout_wa_group_joining, another waiting page).
 */
public final class WaGroupPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private WaGroupPageBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaGroupPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_wa_group_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaGroupPageBinding bind(@NonNull View rootView) {
    // Only the root is kept, so any view with a LinearLayout root can be bound here. Another root
    // type throws ClassCastException.
    return new WaGroupPageBinding((LinearLayout) rootView);
  }
}
