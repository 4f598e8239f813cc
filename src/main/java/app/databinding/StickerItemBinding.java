/*
 * Binds an already inflated item whose root is a ConstraintLayout to its menu icon, sticker
 * preview image and time text. Only bind is offered, so the caller supplies the inflated root.
 * bind resolves the three children in order and throws a NullPointerException naming the first
 * absent ID.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

public final class StickerItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView menu;

    @NonNull
    public final SimpleDraweeView stickerPreview;

    @NonNull
    public final TextView time;

    private StickerItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView menu,
            @NonNull SimpleDraweeView stickerPreview,
            @NonNull TextView time) {
        this.rootView = rootView;
        this.menu = menu;
        this.stickerPreview = stickerPreview;
        this.time = time;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StickerItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.menu;
            ImageView menu = ViewBindings.findChildViewById(rootView, id);
            if (menu == null) {
                break missingId;
            }

            id = R.id.sticker_preview;
            SimpleDraweeView stickerPreview = ViewBindings.findChildViewById(rootView, id);
            if (stickerPreview == null) {
                break missingId;
            }

            // time is looked up with the ID constant from another package's R class, so it matches
            // only if the layout's view uses that same integer.
            id = com.appsflyer.R.id.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            // The root cast runs after all three lookups, so a wrong root type shows up as
            // ClassCastException only when every child exists.
            return new StickerItemBinding((ConstraintLayout) rootView, menu, stickerPreview, time);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
