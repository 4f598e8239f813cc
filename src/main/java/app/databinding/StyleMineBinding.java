/*
 * Binds a tab screen layout with a FrameLayout root: a TabLayout, a ViewPager, a separate frame
 * container and three buttons (two images and a text). inflate builds it from its resource and
 * passes the root to bind, which finds the six children in declaration order. The first missing
 * one ends the lookup with a NullPointerException carrying its resource name; otherwise all views
 * land in the public final fields. The tab layout and pager are exposed separately, and nothing
 * here links them.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telegramsticker.tgsticker.R;

public final class StyleMineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout downloadFragmentContainer;

  @NonNull
  public final ImageView mineAddedBtn;

  @NonNull
  public final TextView mySuperBtn;

  @NonNull
  public final ImageView supermanBtn;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  private StyleMineBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout downloadFragmentContainer, @NonNull ImageView mineAddedBtn,
      @NonNull TextView mySuperBtn, @NonNull ImageView supermanBtn, @NonNull TabLayout tabLayout,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.downloadFragmentContainer = downloadFragmentContainer;
    this.mineAddedBtn = mineAddedBtn;
    this.mySuperBtn = mySuperBtn;
    this.supermanBtn = supermanBtn;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StyleMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout's FrameLayout root; when parent is non-null it
    // still supplies layout params before the optional addView below.
    View root = inflater.inflate(R.layout.fragment_style_mine, parent, false);
    // When true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StyleMineBinding bind(@NonNull View rootView) {
    // Resolve each required child in order; a missing one is reported by its resource name.
    int id;
    // Order matters only for error reporting; for example, if both tab_layout and view_pager are
    // absent, the message names tab_layout because it is tried first.
    missingId: {
      id = R.id.download_fragment_container;
      FrameLayout downloadFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadFragmentContainer == null) {
        break missingId;
      }

      id = R.id.mine_added_btn;
      ImageView mineAddedBtn = ViewBindings.findChildViewById(rootView, id);
      if (mineAddedBtn == null) {
        break missingId;
      }

      id = R.id.my_super_btn;
      TextView mySuperBtn = ViewBindings.findChildViewById(rootView, id);
      if (mySuperBtn == null) {
        break missingId;
      }

      id = R.id.superman_btn;
      ImageView supermanBtn = ViewBindings.findChildViewById(rootView, id);
      if (supermanBtn == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all six views were found; the root cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new StyleMineBinding((FrameLayout) rootView, downloadFragmentContainer, mineAddedBtn,
          mySuperBtn, supermanBtn, tabLayout, viewPager);
    }
    // id holds whichever constant was assigned just before the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
