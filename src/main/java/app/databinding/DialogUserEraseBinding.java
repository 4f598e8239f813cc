/*
 * Binds the dialog_user_erase layout, whose ConstraintLayout root holds one ImageView and five
 * TextViews, all required. Both inflate overloads build the tree and then delegate to bind. bind
 * resolves the six children in a fixed order and throws on the first one it cannot find, so every
 * child field of a returned binding is non-null. The one-argument inflate is shorthand for
 * inflating with no parent and no attachment.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class DialogUserEraseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView saveText;

  @NonNull
  public final TextView titleText;

  private DialogUserEraseBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView headImage,
      @NonNull TextView cancelText, @NonNull TextView confirmText, @NonNull TextView messageText,
      @NonNull TextView saveText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.headImage = headImage;
    this.cancelText = cancelText;
    this.confirmText = confirmText;
    this.messageText = messageText;
    this.saveText = saveText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserEraseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and stays detached; whoever
    // shows it must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserEraseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by the explicit addView rather than by the inflater. Passing
    // attachToParent true with a null parent therefore fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_user_erase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserEraseBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its ID.
    int id;
    // The lookup order (ivHead, tvCancel, tvConfirm, tvMessage, tvSave, tvTitle) decides which ID
    // is reported. For example, if both tvCancel and tvTitle are absent, the error names tvCancel,
    // because the search stops there.
    missingId: {
      id = R.id.ivHead;
      ImageView headImage = ViewBindings.findChildViewById(rootView, id);
      if (headImage == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView saveText = ViewBindings.findChildViewById(rootView, id);
      if (saveText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout. Any other root type throws
      // ClassCastException here, after all six lookups have already succeeded.
      return new DialogUserEraseBinding((ConstraintLayout) rootView, headImage, cancelText,
          confirmText, messageText, saveText, titleText);
    }
    // Reached only through a break, when id holds the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
