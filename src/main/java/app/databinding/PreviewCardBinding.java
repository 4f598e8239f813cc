/*
 * Wraps an already inflated card whose root is a CardView, exposing its name text and preview
 * image view. There is no inflate method, so callers inflate the layout themselves and pass the
 * root to bind. bind throws an exception naming the first of the two IDs it cannot find.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

public final class PreviewCardBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView name;

    @NonNull
    public final SimpleDraweeView preview;

    private PreviewCardBinding(
            @NonNull CardView rootView,
            @NonNull TextView name,
            @NonNull SimpleDraweeView preview) {
        this.rootView = rootView;
        this.name = name;
        this.preview = preview;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static PreviewCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.preview;
            SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
            if (preview == null) {
                break missingId;
            }

            // Both children exist at this point; a root that is not a CardView throws
            // ClassCastException on this cast.
            return new PreviewCardBinding((CardView) rootView, name, preview);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
