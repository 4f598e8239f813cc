/*
 * Holds typed references to the views of the activity_avatar_editor layout, so callers reach each
 * widget through a field instead of looking ids up themselves. An instance comes either from
 * inflate, which builds the layout and hands its root to bind, or from bind called directly on a
 * view tree that already exists. bind looks up all 21 required ids under the root in a fixed order
 * and stops at the first one that is absent. A returned instance therefore never holds a null
 * field, and it does no further work after construction.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.avatar.ui.editor.widget.CanvasView;

/**
 * The constructor is private, so instances only come from bind, and bind checks each view before
 * any field is set.
 */
public final class AvatarEditorActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final FrameLayout adPlaceholder;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final CanvasView canvasView;

  @NonNull
  public final TextView doneBadgeView;

  @NonNull
  public final FrameLayout doneButton;

  @NonNull
  public final AVLoadingIndicatorView loadingView;

  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final FrameLayout paletteButton;

  @NonNull
  public final ImageView paletteButtonIcon;

  @NonNull
  public final FrameLayout panelContainer;

  @NonNull
  public final FrameLayout randomButton;

  @NonNull
  public final ImageView randomButtonBg;

  @NonNull
  public final TextView randomCounter;

  @NonNull
  public final LottieAnimationView randomFullAnimationView;

  @NonNull
  public final LottieAnimationView randomView;

  @NonNull
  public final FrameLayout resetButton;

  @NonNull
  public final ConstraintLayout showcase;

  @NonNull
  public final ImageView showcaseImageView;

  @NonNull
  public final View showcaseTopbar;

  @NonNull
  public final TextView titleView;

  /**
   * Takes views that bind has already found and checked, in field order, and only assigns them; it
   * performs no lookups or null checks itself.
   */
  private AvatarEditorActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull FrameLayout adPlaceholder,
      @NonNull ImageView backButton, @NonNull CanvasView canvasView,
      @NonNull TextView doneBadgeView, @NonNull FrameLayout doneButton,
      @NonNull AVLoadingIndicatorView loadingView, @NonNull FrameLayout overlay,
      @NonNull FrameLayout paletteButton, @NonNull ImageView paletteButtonIcon,
      @NonNull FrameLayout panelContainer, @NonNull FrameLayout randomButton,
      @NonNull ImageView randomButtonBg, @NonNull TextView randomCounter,
      @NonNull LottieAnimationView randomFullAnimationView, @NonNull LottieAnimationView randomView,
      @NonNull FrameLayout resetButton, @NonNull ConstraintLayout showcase,
      @NonNull ImageView showcaseImageView, @NonNull View showcaseTopbar,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adPlaceholder = adPlaceholder;
    this.backButton = backButton;
    this.canvasView = canvasView;
    this.doneBadgeView = doneBadgeView;
    this.doneButton = doneButton;
    this.loadingView = loadingView;
    this.overlay = overlay;
    this.paletteButton = paletteButton;
    this.paletteButtonIcon = paletteButtonIcon;
    this.panelContainer = panelContainer;
    this.randomButton = randomButton;
    this.randomButtonBg = randomButtonBg;
    this.randomCounter = randomCounter;
    this.randomFullAnimationView = randomFullAnimationView;
    this.randomView = randomView;
    this.resetButton = resetButton;
    this.showcase = showcase;
    this.showcaseImageView = showcaseImageView;
    this.showcaseTopbar = showcaseTopbar;
    this.titleView = titleView;
  }

  /**
   * Returns the same view object that was passed to bind, typed as FrameLayout, so it can be
   * handed to setContentView or added to a container.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so until the caller places the root somewhere it has
   * no container to take layout parameters from.
   */
  @NonNull
  public static AvatarEditorActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent, the addView
   * call throws a NullPointerException before bind runs.
   */
  @NonNull
  public static AvatarEditorActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. The parent only supplies layout parameters for the
    // root, and attaching is done by hand below, so bind always receives the layout's own root
    // rather than the parent the inflater would return.
    View root = inflater.inflate(R.layout.activity_avatar_editor, parent, false);
    // Attaching afterwards appends the root as the last child of parent and keeps the layout
    // parameters produced during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns either a fully populated binding or throws; a partly built binding never escapes.
   * rootView must be this layout's root because it is cast to FrameLayout.
   */
  @NonNull
  public static AvatarEditorActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is reassigned before each lookup, so after a break it still holds the missing id. For
      // example, if ad_placeholder and canvas_view are both absent, the break happens at
      // ad_placeholder and the exception names it, because canvas_view is never reached.
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ad_placeholder;
      FrameLayout adPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adPlaceholder == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.canvas_view;
      CanvasView canvasView = ViewBindings.findChildViewById(rootView, id);
      if (canvasView == null) {
        break missingId;
      }

      id = R.id.done_badge_view;
      TextView doneBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (doneBadgeView == null) {
        break missingId;
      }

      id = R.id.done_button;
      FrameLayout doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.loading_view;
      AVLoadingIndicatorView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.overlay;
      FrameLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.palette_button;
      FrameLayout paletteButton = ViewBindings.findChildViewById(rootView, id);
      if (paletteButton == null) {
        break missingId;
      }

      id = R.id.palette_button_icon;
      ImageView paletteButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (paletteButtonIcon == null) {
        break missingId;
      }

      id = R.id.panel_container;
      FrameLayout panelContainer = ViewBindings.findChildViewById(rootView, id);
      if (panelContainer == null) {
        break missingId;
      }

      id = R.id.random_button;
      FrameLayout randomButton = ViewBindings.findChildViewById(rootView, id);
      if (randomButton == null) {
        break missingId;
      }

      id = R.id.random_button_bg;
      ImageView randomButtonBg = ViewBindings.findChildViewById(rootView, id);
      if (randomButtonBg == null) {
        break missingId;
      }

      id = R.id.random_counter;
      TextView randomCounter = ViewBindings.findChildViewById(rootView, id);
      if (randomCounter == null) {
        break missingId;
      }

      id = R.id.random_full_animation_view;
      LottieAnimationView randomFullAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (randomFullAnimationView == null) {
        break missingId;
      }

      id = R.id.random_view;
      LottieAnimationView randomView = ViewBindings.findChildViewById(rootView, id);
      if (randomView == null) {
        break missingId;
      }

      id = R.id.reset_button;
      FrameLayout resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.showcase;
      ConstraintLayout showcase = ViewBindings.findChildViewById(rootView, id);
      if (showcase == null) {
        break missingId;
      }

      id = R.id.showcase_image_view;
      ImageView showcaseImageView = ViewBindings.findChildViewById(rootView, id);
      if (showcaseImageView == null) {
        break missingId;
      }

      id = R.id.showcase_topbar;
      View showcaseTopbar = ViewBindings.findChildViewById(rootView, id);
      if (showcaseTopbar == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only when all 21 lookups succeed. The argument order must match the constructor,
      // since eight arguments after the root are FrameLayouts and a swap would compile but bind
      // the wrong views.
      return new AvatarEditorActivityBinding((FrameLayout) rootView, adContainer, adPlaceholder,
          backButton, canvasView, doneBadgeView, doneButton, loadingView, overlay, paletteButton,
          paletteButtonIcon, panelContainer, randomButton, randomButtonBg, randomCounter,
          randomFullAnimationView, randomView, resetButton, showcase, showcaseImageView,
          showcaseTopbar, titleView);
    }
    // Runs only after a break; getResourceName turns the numeric id into its full resource name,
    // so the message names the view instead of giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
