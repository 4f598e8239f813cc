/*
 * Gives typed access to activity_notification_list, which has a title bar and a list inside a
 * LinearLayout root. Inflation goes through bind, which resolves both children by id before the
 * private constructor runs, so no field of a constructed binding is null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.widgets.CommonTitleView;
import com.telegramsticker.tgsticker.R;

/**
 * Binds activity_notification_list.
 */
public final class ActivityNotificationListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonTitleView titleView;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityNotificationListBinding(@NonNull LinearLayout rootView, @NonNull CommonTitleView titleView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation so the returned view is the layout root, not the
    // parent, which is what bind expects to cast.
    View root = inflater.inflate(R.layout.activity_notification_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationListBinding bind(@NonNull View rootView) {
    // title_view is checked before recycler_view. Each missing view throws a NullPointerException
    // whose message carries the literal id name, and the first missing view stops the method.
    CommonTitleView titleView = ViewBindings.findChildViewById(rootView, R.id.title_view);
    if (titleView == null) {
      throw new NullPointerException("Missing required view with ID: title_view");
    }
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: recycler_view");
    }
    // The cast comes last, so a wrong root type surfaces as ClassCastException only when both
    // children exist.
    return new ActivityNotificationListBinding((LinearLayout) rootView, titleView, recyclerView);
  }
}
