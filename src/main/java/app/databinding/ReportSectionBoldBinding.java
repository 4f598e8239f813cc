/*
 * Binds the item_report_section_bold layout, a FrameLayout root with a CheckBox and two TextViews.
 * The short inflate forwards to the full one with no parent. The full one inflates unattached,
 * attaches only when asked, and then calls bind. bind resolves the three children in order and
 * throws naming the first one it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telegramsticker.tgsticker.R;

public final class ReportSectionBoldBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  private ReportSectionBoldBinding(@NonNull FrameLayout rootView, @NonNull CheckBox checkBox,
      @NonNull TextView description, @NonNull TextView title) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.description = description;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportSectionBoldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportSectionBoldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and then adding the root by hand means it is added
    // exactly once. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_report_section_bold, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportSectionBoldBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // id tracks the lookup in progress, so leaving the block early carries the missing view's id
    // to the resource-name lookup below.
    missingId: {
      id = R.id.cb;
      CheckBox checkBox = (CheckBox) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView description = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // Unlike cb and desc, title is resolved through com.appsflyer.R, so its id value comes from
      // that class.
      id = com.appsflyer.R.id.title;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ReportSectionBoldBinding((FrameLayout) rootView, checkBox, description, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
