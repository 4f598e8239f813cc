/*
 * Gives typed access to fragment_gallery_content: a header with back and close buttons and a
 * TabLayout, a permission-granted frame holding a ViewPager2, and a permission-denied section with
 * an allow button. Both permission sections must be in the layout, because bind requires all seven
 * children whatever is shown. inflate builds the tree unattached, optionally adds it, and calls
 * bind. bind looks up each view in order and throws on the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.telegramsticker.tgsticker.R;

/**
 * Binding of R.layout.fragment_gallery_content.
 */
public final class FragmentGalleryContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ImageView closeButton;

  /**
   * Holds the content shown when access is granted; permissionDeniedView is the other state, and
   * both are always bound together.
   */
  @NonNull
  public final FrameLayout permissionGrantedView;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final LinearLayout permissionDeniedView;

  @NonNull
  public final Button allowButton;

  private FragmentGalleryContentBinding(@NonNull LinearLayout rootView, ImageView backButton, TabLayout tabLayout, ImageView closeButton, FrameLayout permissionGrantedView, ViewPager2 viewPager, LinearLayout permissionDeniedView, Button allowButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.tabLayout = tabLayout;
    this.closeButton = closeButton;
    this.permissionGrantedView = permissionGrantedView;
    this.viewPager = viewPager;
    this.permissionDeniedView = permissionDeniedView;
    this.allowButton = allowButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, by forwarding to the three-argument form.
   */
  @NonNull
  public static FragmentGalleryContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGalleryContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is never asked to attach, so the returned view is always this layout's root;
    // attaching, if requested, is done just below.
    View root = inflater.inflate(R.layout.fragment_gallery_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleryContentBinding bind(@NonNull View rootView) {
    int id;
    // id records the id of the current lookup; a failed check breaks out with it still set, so the
    // error names exactly that view.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      // The granted and denied sections are both required here, so a layout variant that drops
      // either one fails bind.
      id = R.id.permission_granted_view;
      FrameLayout permissionGrantedView = ViewBindings.findChildViewById(rootView, id);
      if (permissionGrantedView == null) {
        break missingId;
      }
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }
      id = R.id.permission_denied_view;
      LinearLayout permissionDeniedView = ViewBindings.findChildViewById(rootView, id);
      if (permissionDeniedView == null) {
        break missingId;
      }
      id = R.id.allow_button;
      Button allowButton = ViewBindings.findChildViewById(rootView, id);
      if (allowButton == null) {
        break missingId;
      }
      // Built only after all seven lookups succeed; the root must be a LinearLayout or the cast
      // throws.
      return new FragmentGalleryContentBinding((LinearLayout) rootView, backButton, tabLayout, closeButton, permissionGrantedView, viewPager, permissionDeniedView, allowButton);
    }
    // For example, a layout without allow_button gets past the first six checks and reports
    // allow_button's resource name here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
