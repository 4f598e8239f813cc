/*
 * Binds notification_item, a LinearLayout holding an image, a title and a date: inflate builds the
 * layout and passes it to bind, which finds the three children and builds the binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

/**
 * Binds notification_item.
 */
public final class NotificationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView img;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView date;

  private NotificationItemBinding(@NonNull LinearLayout rootView, @NonNull SimpleDraweeView img, @NonNull AppCompatTextView title, @NonNull AppCompatTextView date) {
    this.rootView = rootView;
    this.img = img;
    this.title = title;
    this.date = date;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so the parent only supplies layout params; the
    // addView below does the attaching, and then the same root goes to bind.
    View root = inflater.inflate(R.layout.notification_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationItemBinding bind(@NonNull View rootView) {
    // Looks up img, title and date in that order; the first missing one throws a
    // NullPointerException naming its short id, and the later lookups do not run.
    SimpleDraweeView img = ViewBindings.findChildViewById(rootView, R.id.img);
    if (img == null) {
      throw new NullPointerException("Missing required view with ID: img");
    }
    AppCompatTextView title = ViewBindings.findChildViewById(rootView, R.id.title);
    if (title == null) {
      throw new NullPointerException("Missing required view with ID: title");
    }
    AppCompatTextView date = ViewBindings.findChildViewById(rootView, R.id.date);
    if (date == null) {
      throw new NullPointerException("Missing required view with ID: date");
    }
    // Throws ClassCastException if the root is not a LinearLayout.
    return new NotificationItemBinding((LinearLayout) rootView, img, title, date);
  }
}
