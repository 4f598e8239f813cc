/*
 * Turns the feedback editor activity layout into typed fields: a background view, the text input,
 * a counter, a submit view and a title view. The one-argument inflate forwards to the
 * three-argument form with no parent. That form inflates the layout, optionally attaches it and
 * then calls bind to resolve every child.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.CommonTitleView;

public final class FeedbackEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final View background;

  @NonNull
  public final EditText input;

  @NonNull
  public final AppCompatTextView num;

  @NonNull
  public final AppCompatTextView submit;

  @NonNull
  public final CommonTitleView titleView;

  private FeedbackEditorBinding(@NonNull ConstraintLayout root, @NonNull View background,
      @NonNull EditText input, @NonNull AppCompatTextView num, @NonNull AppCompatTextView submit,
      @NonNull CommonTitleView titleView) {
    this.root = root;
    this.background = background;
    this.input = input;
    this.num = num;
    this.submit = submit;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FeedbackEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the root comes back detached and the addView
    // branch is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_feedback_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackEditorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The background field is bound to the bg_edit id, so the field name and the layout id
      // differ.
      id = R.id.bg_edit;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.num;
      AppCompatTextView num = ViewBindings.findChildViewById(rootView, id);
      if (num == null) {
        break missingId;
      }

      id = R.id.submit;
      AppCompatTextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.title_view;
      CommonTitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Every argument is non-null here, because each null lookup result left the block early.
      return new FeedbackEditorBinding((ConstraintLayout) rootView, background, input, num, submit,
          titleView);
    }
    // getResourceName turns the failed id into its full resource name, such as one ending in
    // id/submit when only submit is absent. An id unknown to these resources throws
    // Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
