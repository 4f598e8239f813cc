/*
 * Gives typed references to the views of dialog_wa_group_result: a close button, a container frame
 * and four included sections, each wrapped in its own binding. inflate builds the tree unattached,
 * adds it to the parent only when asked, and passes the root to bind. bind checks the required
 * views one at a time, in a fixed order, and throws on the first one that is absent. The two
 * question sections share one binding type, so only the id each was found under tells them apart.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telegramsticker.tgsticker.R;

/**
 * Binds dialog_wa_group_result.
 */
public final class DialogWaGroupResultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final FrameLayout container;

  /**
   * Holds the same binding type as interestLayout; code using them must pick the section by field,
   * not by type.
   */
  @NonNull
  public final WaGroupQuestionBinding joinedLayout;

  @NonNull
  public final WaGroupQuestionBinding interestLayout;

  @NonNull
  public final WaGroupReasonBinding reasonLayout;

  @NonNull
  public final WaGroupDoneBinding doneLayout;

  private DialogWaGroupResultBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeBtn, @NonNull FrameLayout container, @NonNull WaGroupQuestionBinding joinedLayout, @NonNull WaGroupQuestionBinding interestLayout, @NonNull WaGroupReasonBinding reasonLayout, @NonNull WaGroupDoneBinding doneLayout) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.container = container;
    this.joinedLayout = joinedLayout;
    this.interestLayout = interestLayout;
    this.reasonLayout = reasonLayout;
    this.doneLayout = doneLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWaGroupResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return this layout's own root rather than the parent, so
    // bind gets the right view; attaching is then done by hand. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_wa_group_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWaGroupResultBinding bind(@NonNull View rootView) {
    // findChildViewById searches the root's descendants and returns null when the id is absent;
    // the message names the id as a fixed string, with no resource lookup.
    ImageView closeBtn = ViewBindings.findChildViewById(rootView, R.id.close_btn);
    if (closeBtn == null) {
      throw new NullPointerException("Missing required view with ID: close_btn");
    }
    FrameLayout container = ViewBindings.findChildViewById(rootView, R.id.container);
    if (container == null) {
      throw new NullPointerException("Missing required view with ID: container");
    }
    // Included sections are found with plain findViewById on the root and then handed to their own
    // binding's bind, so a failure inside a section comes from that nested call, not from the
    // checks here.
    View joinedLayoutView = rootView.findViewById(R.id.joined_layout);
    if (joinedLayoutView == null) {
      throw new NullPointerException("Missing required view with ID: joined_layout");
    }
    WaGroupQuestionBinding joinedLayout = WaGroupQuestionBinding.bind(joinedLayoutView);
    View interestLayoutView = rootView.findViewById(R.id.interest_layout);
    if (interestLayoutView == null) {
      throw new NullPointerException("Missing required view with ID: interest_layout");
    }
    WaGroupQuestionBinding interestLayout = WaGroupQuestionBinding.bind(interestLayoutView);
    View reasonLayoutView = rootView.findViewById(R.id.reason_layout);
    if (reasonLayoutView == null) {
      throw new NullPointerException("Missing required view with ID: reason_layout");
    }
    WaGroupReasonBinding reasonLayout = WaGroupReasonBinding.bind(reasonLayoutView);
    View doneLayoutView = rootView.findViewById(R.id.done_layout);
    if (doneLayoutView == null) {
      throw new NullPointerException("Missing required view with ID: done_layout");
    }
    WaGroupDoneBinding doneLayout = WaGroupDoneBinding.bind(doneLayoutView);
    // Every lookup has passed by this point; a layout whose root is not a FrameLayout still fails
    // here with ClassCastException.
    return new DialogWaGroupResultBinding((FrameLayout) rootView, closeBtn, container, joinedLayout, interestLayout, reasonLayout, doneLayout);
  }
}
