/*
 * Builds the binding for the dialog_sticker_action layout, with block, delete, report and share
 * text views under a LinearLayout root. Only the three-argument inflate is offered, so callers
 * must give a parent and say whether to attach. inflate passes the inflated view to bind, which
 * finds the buttons in a fixed order and throws on the first one absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telegramsticker.tgsticker.R;

/**
 * Binding for dialog_sticker_action: the sticker action sheet with its four buttons.
 */
public final class DialogStickerActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView blockBtn;

  @NonNull
  public final TextView deleteBtn;

  @NonNull
  public final TextView reportBtn;

  @NonNull
  public final TextView shareBtn;

  private DialogStickerActionBinding(@NonNull LinearLayout rootView, @NonNull TextView blockBtn, @NonNull TextView deleteBtn, @NonNull TextView reportBtn, @NonNull TextView shareBtn) {
    this.rootView = rootView;
    this.blockBtn = blockBtn;
    this.deleteBtn = deleteBtn;
    this.reportBtn = reportBtn;
    this.shareBtn = shareBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true, parent must be non-null, because it is dereferenced for addView.
   */
  @NonNull
  public static DialogStickerActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attach is false here so the returned root is the inflated layout itself, which bind casts to
    // LinearLayout.
    View root = inflater.inflate(R.layout.dialog_sticker_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStickerActionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order is block, delete, report, share. If both delete_btn and share_btn were missing,
      // only delete_btn would be reported, because the first break ends the lookups.
      id = R.id.block_btn;
      TextView blockBtn = ViewBindings.findChildViewById(rootView, id);
      if (blockBtn == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      TextView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.report_btn;
      TextView reportBtn = ViewBindings.findChildViewById(rootView, id);
      if (reportBtn == null) {
        break missingId;
      }

      id = R.id.share_btn;
      TextView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      // The constructor is reached only with all four buttons non-null, and the root cast is the
      // last step that can fail.
      return new DialogStickerActionBinding((LinearLayout) rootView, blockBtn, deleteBtn, reportBtn, shareBtn);
    }
    // The numeric id left from the failed step becomes its full resource name in the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
