/*
 * Gives typed access to the reward_tip_dialog layout: a RelativeLayout root with three CardBtn
 * buttons, a close ImageView, a tip ImageView, an ITextView title and two CardViews. inflate
 * creates the tree and forwards it to bind. bind resolves the eight children in a fixed sequence
 * and either returns a binding with all of them set or throws for the first one that is absent.
 * Callers then reach each view through its public final field for as long as they hold the
 * binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.ITextView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.CardBtn;

public final class RewardTipDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardBtn billingBtn;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ITextView dialogTitle;

  @NonNull
  public final CardBtn loginBtn;

  @NonNull
  public final CardBtn rewardBtn;

  @NonNull
  public final CardView rewardDlg;

  @NonNull
  public final CardView rewardTip;

  @NonNull
  public final ImageView tipBtn;

  private RewardTipDialogBinding(@NonNull RelativeLayout rootView, @NonNull CardBtn billingBtn,
      @NonNull ImageView closeBtn, @NonNull ITextView dialogTitle, @NonNull CardBtn loginBtn,
      @NonNull CardBtn rewardBtn, @NonNull CardView rewardDlg, @NonNull CardView rewardTip,
      @NonNull ImageView tipBtn) {
    this.rootView = rootView;
    this.billingBtn = billingBtn;
    this.closeBtn = closeBtn;
    this.dialogTitle = dialogTitle;
    this.loginBtn = loginBtn;
    this.rewardBtn = rewardBtn;
    this.rewardDlg = rewardDlg;
    this.rewardTip = rewardTip;
    this.tipBtn = tipBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflation passes parent only so that the root gets layout params from it. The root joins
   * parent through addView when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static RewardTipDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.reward_tip_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: a layout lacking only reward_tip passes the first six lookups, stops at the seventh
   * and throws with the reward_tip resource name; tip_btn is not searched.
   */
  @NonNull
  public static RewardTipDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.billing_btn;
      CardBtn billingBtn = ViewBindings.findChildViewById(rootView, id);
      if (billingBtn == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      ITextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.login_btn;
      CardBtn loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.reward_btn;
      CardBtn rewardBtn = ViewBindings.findChildViewById(rootView, id);
      if (rewardBtn == null) {
        break missingId;
      }

      id = R.id.reward_dlg;
      CardView rewardDlg = ViewBindings.findChildViewById(rootView, id);
      if (rewardDlg == null) {
        break missingId;
      }

      id = R.id.reward_tip;
      CardView rewardTip = ViewBindings.findChildViewById(rootView, id);
      if (rewardTip == null) {
        break missingId;
      }

      id = R.id.tip_btn;
      ImageView tipBtn = ViewBindings.findChildViewById(rootView, id);
      if (tipBtn == null) {
        break missingId;
      }

      // Reached only after all eight checks pass; the root must be a RelativeLayout or the cast
      // throws ClassCastException.
      return new RewardTipDialogBinding((RelativeLayout) rootView, billingBtn, closeBtn, dialogTitle,
          loginBtn, rewardBtn, rewardDlg, rewardTip, tipBtn);
    }
    // Resolving the name throws Resources.NotFoundException instead if the id is unknown to the
    // root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
