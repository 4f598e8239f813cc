/*
 * Binds the reason page with three choices: link failure, group full and others. inflate builds
 * layout_wa_group_reason and passes it to bind, which looks up the three TextViews in order and
 * builds the binding only if all of them exist.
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
 * Binds layout_wa_group_reason.
 */
public final class WaGroupReasonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView linkFailureBtn;

  @NonNull
  public final TextView groupFullBtn;

  @NonNull
  public final TextView othersBtn;

  private WaGroupReasonBinding(@NonNull LinearLayout rootView, @NonNull TextView linkFailureBtn, @NonNull TextView groupFullBtn, @NonNull TextView othersBtn) {
    this.rootView = rootView;
    this.linkFailureBtn = linkFailureBtn;
    this.groupFullBtn = groupFullBtn;
    this.othersBtn = othersBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaGroupReasonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the returned view as the page root, which bind needs. addView then
    // attaches it when asked, so a true attachToParent requires a parent.
    View root = inflater.inflate(R.layout.layout_wa_group_reason, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaGroupReasonBinding bind(@NonNull View rootView) {
    // Checks go in field order and stop at the first missing view. With group_full_btn and
    // others_btn both absent, the exception names only group_full_btn.
    TextView linkFailureBtn = ViewBindings.findChildViewById(rootView, R.id.link_failure_btn);
    if (linkFailureBtn == null) {
      throw new NullPointerException("Missing required view with ID: link_failure_btn");
    }
    TextView groupFullBtn = ViewBindings.findChildViewById(rootView, R.id.group_full_btn);
    if (groupFullBtn == null) {
      throw new NullPointerException("Missing required view with ID: group_full_btn");
    }
    TextView othersBtn = ViewBindings.findChildViewById(rootView, R.id.others_btn);
    if (othersBtn == null) {
      throw new NullPointerException("Missing required view with ID: others_btn");
    }
    // The cast comes only after all lookups pass, so a root that is not a LinearLayout fails with
    // ClassCastException rather than a missing-view error.
    return new WaGroupReasonBinding((LinearLayout) rootView, linkFailureBtn, groupFullBtn, othersBtn);
  }
}
