/*
 * Binds the title item layout. bind looks up a background, two titles, a click view and a type
 * name under a ConstraintLayout root, and throws naming the first missing ID. There is no inflate
 * method, so the caller must inflate the layout itself and pass its root to bind.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;

public final class TitleItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * background and clickView are typed as plain View, so any view class under the IDs bg or
     * click_view passes the lookup.
     */
    @NonNull
    public final View background;

    @NonNull
    public final TextView bigTitle;

    @NonNull
    public final View clickView;

    @NonNull
    public final TextView smallTitle;

    @NonNull
    public final TextView typeName;

    private TitleItemBinding(@NonNull ConstraintLayout rootView, @NonNull View background,
            @NonNull TextView bigTitle, @NonNull View clickView, @NonNull TextView smallTitle,
            @NonNull TextView typeName) {
        this.rootView = rootView;
        this.background = background;
        this.bigTitle = bigTitle;
        this.clickView = clickView;
        this.smallTitle = smallTitle;
        this.typeName = typeName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Lookups run in a fixed order: bg, big_title, click_view, small_title, type_name. For
     * example, a layout lacking both small_title and type_name throws naming small_title.
     */
    @NonNull
    public static TitleItemBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.bg;
            View background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.big_title;
            TextView bigTitle = ViewBindings.findChildViewById(rootView, id);
            if (bigTitle == null) {
                break missingId;
            }

            id = R.id.click_view;
            View clickView = ViewBindings.findChildViewById(rootView, id);
            if (clickView == null) {
                break missingId;
            }

            id = R.id.small_title;
            TextView smallTitle = ViewBindings.findChildViewById(rootView, id);
            if (smallTitle == null) {
                break missingId;
            }

            id = R.id.type_name;
            TextView typeName = ViewBindings.findChildViewById(rootView, id);
            if (typeName == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after all five lookups. A wrong root type
            // with every child present therefore ends in ClassCastException.
            return new TitleItemBinding((ConstraintLayout) rootView, background, bigTitle, clickView,
                    smallTitle, typeName);
        }
        // id still holds the ID of the failed check, and getResourceName turns it into a readable
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
