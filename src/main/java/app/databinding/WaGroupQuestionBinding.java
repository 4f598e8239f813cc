package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telegramsticker.tgsticker.R;

/**
 * Binds layout_wa_group_joined and layout_wa_group_interest, the two yes/no pages of the group result dialog.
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
  public static WaGroupQuestionBinding bind(@NonNull View rootView) {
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
