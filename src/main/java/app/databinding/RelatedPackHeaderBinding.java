/*
 * Binds the related-pack header, a FrameLayout root holding one title text. Both inflate overloads
 * lead to bind, which requires related_title and throws a NullPointerException naming it when it
 * is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

/**
 * Binding for layout related_pack_header: a FrameLayout root and its relatedTitle views.
 */
public final class RelatedPackHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView relatedTitle;

  private RelatedPackHeaderBinding(@NonNull FrameLayout rootView, @NonNull TextView relatedTitle) {
    this.rootView = rootView;
    this.relatedTitle = relatedTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelatedPackHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwarding a null parent with attachToParent false means the root gets no layout params from
    // a container and no addView call is made.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelatedPackHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.related_pack_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelatedPackHeaderBinding bind(@NonNull View rootView) {
    // The first missing view stops the lookups, and id then names it in the exception.
    int id;
    missingId: {
      // related_title is searched among the root's children through ViewBindings. With only one
      // view to find, id can name nothing else when the block is left early.
      id = R.id.related_title;
      TextView relatedTitle = ViewBindings.findChildViewById(rootView, id);
      if (relatedTitle == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast with ClassCastException.
      return new RelatedPackHeaderBinding((FrameLayout) rootView, relatedTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
