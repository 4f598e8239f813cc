/*
 * Wraps the fragment_search_input_combine layout, whose NestedScrollView root holds the ad views
 * (a badge, a loading indicator and two FrameLayouts) and three FrameLayout containers. Two
 * inflate overloads build the tree, the shorter one with no parent, and both lead into bind. bind
 * checks seven children in order and constructs the binding only when all of them are present.
 * Otherwise a NullPointerException naming the first absent id ends the call.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;

public final class SearchInputCombineBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView adBadge;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final AVLoadingIndicatorView adLoading;

  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final FrameLayout containerArtist;

  @NonNull
  public final FrameLayout containerHistory;

  @NonNull
  public final FrameLayout containerTopWords;

  private SearchInputCombineBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView adBadge, @NonNull FrameLayout adContainer,
      @NonNull AVLoadingIndicatorView adLoading, @NonNull FrameLayout adView,
      @NonNull FrameLayout containerArtist, @NonNull FrameLayout containerHistory,
      @NonNull FrameLayout containerTopWords) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.adContainer = adContainer;
    this.adLoading = adLoading;
    this.adView = adView;
    this.containerArtist = containerArtist;
    this.containerHistory = containerHistory;
    this.containerTopWords = containerTopWords;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is neither attached nor given layout params by a
   * parent. LayoutInflater then ignores the root's own layout_ attributes from the XML.
   */
  @NonNull
  public static SearchInputCombineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given, its generateLayoutParams shapes the root even with attachToParent
   * false. addView runs only when attachToParent is true and needs a non-null parent.
   */
  @NonNull
  public static SearchInputCombineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_input_combine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if ad_loading is absent, ad_badge and ad_container are found, the third check breaks
   * out and the message names ad_loading; adView and the three containers are never searched.
   */
  @NonNull
  public static SearchInputCombineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.ad_badge;
      ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ad_loading;
      AVLoadingIndicatorView adLoading = ViewBindings.findChildViewById(rootView, id);
      if (adLoading == null) {
        break missingId;
      }

      id = R.id.adView;
      FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.container_artist;
      FrameLayout containerArtist = ViewBindings.findChildViewById(rootView, id);
      if (containerArtist == null) {
        break missingId;
      }

      id = R.id.container_history;
      FrameLayout containerHistory = ViewBindings.findChildViewById(rootView, id);
      if (containerHistory == null) {
        break missingId;
      }

      id = R.id.container_top_words;
      FrameLayout containerTopWords = ViewBindings.findChildViewById(rootView, id);
      if (containerTopWords == null) {
        break missingId;
      }

      // The NestedScrollView cast throws ClassCastException if rootView is another type, even when
      // all seven children were found.
      return new SearchInputCombineBinding((NestedScrollView) rootView, adBadge, adContainer,
          adLoading, adView, containerArtist, containerHistory, containerTopWords);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
