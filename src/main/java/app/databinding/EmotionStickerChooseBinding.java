/*
 * Gives typed access to the dialog_emotion_sticker_choose layout: a LinearLayout root holding a
 * back TextView, two FrameLayouts and a sticker RecyclerView. inflate builds the view tree and
 * hands it to bind. bind checks all four children in declaration order and constructs the instance
 * only when every one is found, so a binding it returns never holds a null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class EmotionStickerChooseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backBtn;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final FrameLayout completeBtn;

  @NonNull
  public final RecyclerView stickerRv;

  private EmotionStickerChooseBinding(@NonNull LinearLayout rootView, @NonNull TextView backBtn,
      @NonNull FrameLayout bottomContainer, @NonNull FrameLayout completeBtn,
      @NonNull RecyclerView stickerRv) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.bottomContainer = bottomContainer;
    this.completeBtn = completeBtn;
    this.stickerRv = stickerRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated detached so that parent can size it, and is added only when
   * attachToParent is set. In that case parent must be non-null or addView throws.
   */
  @NonNull
  public static EmotionStickerChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_emotion_sticker_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: with complete_btn and sticker_rv both absent, the checks stop at complete_btn, which
   * is the id named in the exception; sticker_rv is never looked up.
   */
  @NonNull
  public static EmotionStickerChooseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.back_btn;
      TextView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.complete_btn;
      FrameLayout completeBtn = ViewBindings.findChildViewById(rootView, id);
      if (completeBtn == null) {
        break missingId;
      }

      id = R.id.sticker_rv;
      RecyclerView stickerRv = ViewBindings.findChildViewById(rootView, id);
      if (stickerRv == null) {
        break missingId;
      }

      return new EmotionStickerChooseBinding((LinearLayout) rootView, backBtn, bottomContainer,
          completeBtn, stickerRv);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
