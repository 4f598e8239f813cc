/*
 * Binds the report page: a FrameLayout root holding a back button, a LinearLayout for the options,
 * and a submit frame with its own text view. bind resolves the four children in a fixed order:
 * back, options, submit, submit text. The first one missing is the one named in the thrown error.
 * inflate runs the same path on a freshly inflated layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telegramsticker.tgsticker.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentReportPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout optionContainer;

  @NonNull
  public final FrameLayout submitButton;

  @NonNull
  public final TextView submitText;

  private FragmentReportPageBinding(@NonNull FrameLayout rootView, @NonNull ImageView backButton,
      @NonNull LinearLayout optionContainer, @NonNull FrameLayout submitButton,
      @NonNull TextView submitText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.optionContainer = optionContainer;
    this.submitButton = submitButton;
    this.submitText = submitText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached gives bind the layout's root; here parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_report_page, parent, false);
    // With attachToParent true, a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportPageBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.back_btn;
      ImageView backButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.option_container;
      LinearLayout optionContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (optionContainer == null) {
        break missingId;
      }

      id = R.id.submit_btn;
      FrameLayout submitButton = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.submit_tv;
      // submitText is bound separately from submitButton and is found anywhere under the root, so
      // it need not sit inside the button frame.
      TextView submitText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (submitText == null) {
        break missingId;
      }

      return new FragmentReportPageBinding((FrameLayout) rootView, backButton, optionContainer,
          submitButton, submitText);
    }
    // Example: if option_container is absent, id still holds R.id.option_container here, and the
    // message ends with its full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
