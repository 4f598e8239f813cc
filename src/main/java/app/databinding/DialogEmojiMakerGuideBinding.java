/*
 * Binds the emoji maker guide layout, which exposes no child views, so the binding holds only its
 * ConstraintLayout root. inflate creates the view detached, optionally adds it to parent, and
 * hands it to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telegramsticker.tgsticker.R;

import androidx.viewbinding.ViewBinding;

public final class DialogEmojiMakerGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private DialogEmojiMakerGuideBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEmojiMakerGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_emoji_maker_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEmojiMakerGuideBinding bind(@NonNull View rootView) {
    // Only null is rejected here. With no child lookups, the one other failure is the cast below,
    // which throws ClassCastException for a root that is not a ConstraintLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogEmojiMakerGuideBinding((ConstraintLayout) rootView);
  }
}
