/*
 * Binds the fragment_guide_v4_page layout, rooted in a FrameLayout, to fields for its image,
 * title, subtitle, start button and bottom container. inflate produces the tree and delegates to
 * bind. bind checks the five children in declaration order and stops at the first one absent,
 * throwing with its resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class GuidePageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final ImageView mainIv;

  @NonNull
  public final FrameLayout startBtn;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private GuidePageBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bottomContainer,
      @NonNull ImageView mainIv, @NonNull FrameLayout startBtn, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.mainIv = mainIv;
    this.startBtn = startBtn;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take its layout params from parent
    // while still returning the root. addView below attaches it only on request and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_guide_v4_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuidePageBinding bind(@NonNull View rootView) {
    int id;
    // Five lookups run in order; a null from any of them breaks here with id still holding that
    // view's ID for the message below.
    missingId: {
      id = R.id.bottom_container;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.main_iv;
      ImageView mainIv = ViewBindings.findChildViewById(rootView, id);
      if (mainIv == null) {
        break missingId;
      }

      id = R.id.start_btn;
      FrameLayout startBtn = ViewBindings.findChildViewById(rootView, id);
      if (startBtn == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The title ID is taken from the com.appsflyer R class rather than the app's R, so the
      // layout must contain a view with that resource ID for bind to succeed.
      id = com.appsflyer.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all lookups pass, so a missing child is
      // reported before a wrong root type.
      return new GuidePageBinding((FrameLayout) rootView, bottomContainer, mainIv, startBtn,
          subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
