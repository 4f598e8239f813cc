/*
 * Binds a LinearLayout root holding several CardView buttons, a MaterialCardView with related
 * icon, title and description views, and a download label. Only bind is provided, so the caller
 * supplies the inflated root. bind resolves the ten children in a fixed order, with each lookup
 * reusing one id variable. It constructs the holder only when every child is present; otherwise it
 * reports the first absent id by resource name in a NullPointerException.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.google.android.material.card.MaterialCardView;
import com.telegramsticker.tgsticker.R;

public final class ShareButtonsBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView addWaButton;

  @NonNull
  public final CardView downloadButton;

  @NonNull
  public final TextView downloadText;

  /**
   * Bound to the view with id ip_pack_btn.
   */
  @NonNull
  public final CardView ralreLinButton;

  /**
   * Typed as MaterialCardView rather than a plain CardView. The nowater_btn_desc, nowater_btn_icon
   * and nowater_btn_title views are bound as separate fields below.
   */
  @NonNull
  public final MaterialCardView noWaterButton;

  @NonNull
  public final AppCompatTextView noWaterButtonDesc;

  @NonNull
  public final AppCompatImageView noWaterButtonIcon;

  @NonNull
  public final AppCompatTextView noWaterButtonTitle;

  @NonNull
  public final CardView sendButton;

  @NonNull
  public final CardView slotButton;

  private ShareButtonsBinding(@NonNull LinearLayout rootView, @NonNull CardView addWaButton,
      @NonNull CardView downloadButton, @NonNull TextView downloadText,
      @NonNull CardView ralreLinButton, @NonNull MaterialCardView noWaterButton,
      @NonNull AppCompatTextView noWaterButtonDesc, @NonNull AppCompatImageView noWaterButtonIcon,
      @NonNull AppCompatTextView noWaterButtonTitle, @NonNull CardView sendButton,
      @NonNull CardView slotButton) {
    this.rootView = rootView;
    this.addWaButton = addWaButton;
    this.downloadButton = downloadButton;
    this.downloadText = downloadText;
    this.ralreLinButton = ralreLinButton;
    this.noWaterButton = noWaterButton;
    this.noWaterButtonDesc = noWaterButtonDesc;
    this.noWaterButtonIcon = noWaterButtonIcon;
    this.noWaterButtonTitle = noWaterButtonTitle;
    this.sendButton = sendButton;
    this.slotButton = slotButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareButtonsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Lookups run in the order the fields are declared, so when several views are absent only the
    // earliest in this order is named in the exception.
    missingId: {
      id = R.id.add_wa_btn;
      // Each lookup searches the root's children rather than the root itself. A found view of an
      // unexpected type throws ClassCastException from its cast, not the NullPointerException
      // below.
      CardView addWaButton = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (addWaButton == null) {
        break missingId;
      }

      id = R.id.download_btn;
      CardView downloadButton = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.download_txt;
      TextView downloadText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (downloadText == null) {
        break missingId;
      }

      id = R.id.ip_pack_btn;
      CardView ralreLinButton = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ralreLinButton == null) {
        break missingId;
      }

      id = R.id.nowater_btn;
      // This cast requires a MaterialCardView, so a plain CardView at this id fails here.
      MaterialCardView noWaterButton = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (noWaterButton == null) {
        break missingId;
      }

      id = R.id.nowater_btn_desc;
      AppCompatTextView noWaterButtonDesc = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (noWaterButtonDesc == null) {
        break missingId;
      }

      id = R.id.nowater_btn_icon;
      AppCompatImageView noWaterButtonIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (noWaterButtonIcon == null) {
        break missingId;
      }

      id = R.id.nowater_btn_title;
      AppCompatTextView noWaterButtonTitle = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (noWaterButtonTitle == null) {
        break missingId;
      }

      id = R.id.send_btn;
      CardView sendButton = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.slot_btn;
      CardView slotButton = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (slotButton == null) {
        break missingId;
      }

      // All ten references are non-null here, matching the @NonNull fields. The root must be a
      // LinearLayout or this cast throws.
      return new ShareButtonsBinding((LinearLayout) rootView, addWaButton, downloadButton,
          downloadText, ralreLinButton, noWaterButton, noWaterButtonDesc, noWaterButtonIcon,
          noWaterButtonTitle, sendButton, slotButton);
    }
    // getResourceName gives the full package:type/entry name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
