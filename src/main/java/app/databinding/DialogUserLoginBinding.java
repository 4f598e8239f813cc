/*
 * Gives typed access to the views of the dialog_user_login layout so callers skip their own id
 * lookups. inflate builds the view tree and passes its root to bind; a caller that already has the
 * tree can call bind directly. bind looks up each required child by id in a fixed order, then
 * calls the private constructor. Every public field is final and is set only after its lookup
 * returned a view, so a finished binding never holds a null view. If any lookup fails, bind throws
 * rather than returning a partial binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.calrolin.uikit.widget.ITextView;
import com.telegramsticker.tgsticker.R;

public final class DialogUserLoginBinding implements ViewBinding {
  /**
   * Root of the bound tree. It is kept private and handed out through getRoot, typed as
   * FrameLayout because bind casts the root to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView anonyBtn;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ConstraintLayout clDiyBtnWithoutLogin;

  @NonNull
  public final ConstraintLayout clDiyTitle;

  @NonNull
  public final LinearLayout dotContainer;

  @NonNull
  public final CardView googleBtn;

  @NonNull
  public final AVLoadingIndicatorView loading;

  @NonNull
  public final LinearLayout loginContainer;

  @NonNull
  public final CardView nameBtn;

  @NonNull
  public final FrameLayout passwordBorder;

  @NonNull
  public final EditText passwordEt;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final CardView testerBtn;

  @NonNull
  public final FrameLayout testerContainer;

  @NonNull
  public final ImageButton topCheck;

  @NonNull
  public final ITextView tosTip;

  @NonNull
  public final FrameLayout userNameBorder;

  @NonNull
  public final EditText userNameEt;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so bind is the only way to create an instance, and every argument has already passed
   * its null check. It only stores the references and does no lookups.
   */
  private DialogUserLoginBinding(@NonNull FrameLayout rootView, @NonNull TextView anonyBtn,
      @NonNull ImageView backBtn, @NonNull ConstraintLayout clDiyBtnWithoutLogin,
      @NonNull ConstraintLayout clDiyTitle, @NonNull LinearLayout dotContainer,
      @NonNull CardView googleBtn, @NonNull AVLoadingIndicatorView loading,
      @NonNull LinearLayout loginContainer, @NonNull CardView nameBtn,
      @NonNull FrameLayout passwordBorder, @NonNull EditText passwordEt,
      @NonNull FrameLayout progressContainer, @NonNull CardView testerBtn,
      @NonNull FrameLayout testerContainer, @NonNull ImageButton topCheck,
      @NonNull ITextView tosTip, @NonNull FrameLayout userNameBorder, @NonNull EditText userNameEt,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.anonyBtn = anonyBtn;
    this.backBtn = backBtn;
    this.clDiyBtnWithoutLogin = clDiyBtnWithoutLogin;
    this.clDiyTitle = clDiyTitle;
    this.dotContainer = dotContainer;
    this.googleBtn = googleBtn;
    this.loading = loading;
    this.loginContainer = loginContainer;
    this.nameBtn = nameBtn;
    this.passwordBorder = passwordBorder;
    this.passwordEt = passwordEt;
    this.progressContainer = progressContainer;
    this.testerBtn = testerBtn;
    this.testerContainer = testerContainer;
    this.topCheck = topCheck;
    this.tosTip = tosTip;
    this.userNameBorder = userNameBorder;
    this.userNameEt = userNameEt;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_user_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.anony_btn;
      // ViewBindings.findChildViewById searches the views beneath rootView rather than testing
      // rootView itself, so the root's own id plays no part.
      TextView anonyBtn = ViewBindings.findChildViewById(rootView, id);
      if (anonyBtn == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.cl_diy_btn_without_login;
      ConstraintLayout clDiyBtnWithoutLogin = ViewBindings.findChildViewById(rootView, id);
      if (clDiyBtnWithoutLogin == null) {
        break missingId;
      }

      id = R.id.cl_diy_title;
      ConstraintLayout clDiyTitle = ViewBindings.findChildViewById(rootView, id);
      if (clDiyTitle == null) {
        break missingId;
      }

      id = R.id.dot_container;
      LinearLayout dotContainer = ViewBindings.findChildViewById(rootView, id);
      if (dotContainer == null) {
        break missingId;
      }

      id = R.id.google_btn;
      CardView googleBtn = ViewBindings.findChildViewById(rootView, id);
      if (googleBtn == null) {
        break missingId;
      }

      id = R.id.loading;
      AVLoadingIndicatorView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.login_container;
      LinearLayout loginContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginContainer == null) {
        break missingId;
      }

      id = R.id.name_btn;
      CardView nameBtn = ViewBindings.findChildViewById(rootView, id);
      if (nameBtn == null) {
        break missingId;
      }

      id = R.id.password_border;
      FrameLayout passwordBorder = ViewBindings.findChildViewById(rootView, id);
      if (passwordBorder == null) {
        break missingId;
      }

      id = R.id.password_et;
      EditText passwordEt = ViewBindings.findChildViewById(rootView, id);
      if (passwordEt == null) {
        break missingId;
      }

      id = R.id.progress_container;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.tester_btn;
      CardView testerBtn = ViewBindings.findChildViewById(rootView, id);
      if (testerBtn == null) {
        break missingId;
      }

      id = R.id.tester_container;
      FrameLayout testerContainer = ViewBindings.findChildViewById(rootView, id);
      if (testerContainer == null) {
        break missingId;
      }

      id = R.id.top_check;
      ImageButton topCheck = ViewBindings.findChildViewById(rootView, id);
      if (topCheck == null) {
        break missingId;
      }

      id = R.id.tos_tip;
      ITextView tosTip = ViewBindings.findChildViewById(rootView, id);
      if (tosTip == null) {
        break missingId;
      }

      id = R.id.user_name_border;
      FrameLayout userNameBorder = ViewBindings.findChildViewById(rootView, id);
      if (userNameBorder == null) {
        break missingId;
      }

      id = R.id.user_name_et;
      EditText userNameEt = ViewBindings.findChildViewById(rootView, id);
      if (userNameEt == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded. The cast assumes the layout's root is a
      // FrameLayout, and any other root type makes it throw ClassCastException.
      return new DialogUserLoginBinding((FrameLayout) rootView, anonyBtn, backBtn,
          clDiyBtnWithoutLogin, clDiyTitle, dotContainer, googleBtn, loading, loginContainer,
          nameBtn, passwordBorder, passwordEt, progressContainer, testerBtn, testerContainer,
          topCheck, tosTip, userNameBorder, userNameEt, viewPager);
    }
    // Reachable only through a break, so id always holds the id of the failed lookup here.
    // getResourceName turns it into a readable package:id/name string for the message. Throwing
    // keeps the promise that bind never returns null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
