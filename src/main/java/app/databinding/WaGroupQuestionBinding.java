/*
 * Binds a yes/no question page. inflate builds layout_wa_group_joined and hands it to bind, which
 * looks up yes_btn and then no_btn and builds the binding only when both are present. Any layout
 * with the same two ids can be bound through bind alone.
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
 * Binds layout_wa_group_joined (and layout_wa_group_interest, which has the same views).
 */
public final class WaGroupQuestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView yesBtn;

  @NonNull
  public final TextView noBtn;

  private WaGroupQuestionBinding(@NonNull LinearLayout rootView, @NonNull TextView yesBtn, @NonNull TextView noBtn) {
    this.rootView = rootView;
    this.yesBtn = yesBtn;
    this.noBtn = noBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaGroupQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate always uses layout_wa_group_joined. Any other layout must be inflated elsewhere and
    // passed to bind.
    View root = inflater.inflate(R.layout.layout_wa_group_joined, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaGroupQuestionBinding bind(@NonNull View rootView) {
    // Lookups run in order, so when both buttons are missing the exception names yes_btn.
    TextView yesBtn = ViewBindings.findChildViewById(rootView, R.id.yes_btn);
    if (yesBtn == null) {
      throw new NullPointerException("Missing required view with ID: yes_btn");
    }
    TextView noBtn = ViewBindings.findChildViewById(rootView, R.id.no_btn);
    if (noBtn == null) {
      throw new NullPointerException("Missing required view with ID: no_btn");
    }
    return new WaGroupQuestionBinding((LinearLayout) rootView, yesBtn, noBtn);
  }
}
