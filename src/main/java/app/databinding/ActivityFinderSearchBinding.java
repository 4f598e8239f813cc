/*
 * Gives callers a typed FrameLayout root for the inflated activity_finder_search layout. No child
 * views are looked up by id, and the root is cast directly inside inflate.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telegramsticker.tgsticker.R;

/**
 * Binding of activity_finder_search: a FrameLayout root whose frame child holds the search page.
 */
public final class ActivityFinderSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityFinderSearchBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFinderSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFinderSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching is asked for, so the parent only
    // supplies layout params and the returned view is the inflated root. A null parent with
    // attachToParent true makes the addView call throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_finder_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast expects the layout's root to be a FrameLayout; any other root type throws
    // ClassCastException here.
    return new ActivityFinderSearchBinding((FrameLayout) root);
  }
}
