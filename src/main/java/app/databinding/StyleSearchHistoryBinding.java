/*
 * Binds the search-history layout. inflate builds fragment_style_search_history and passes its
 * root to bind. bind finds the delete button, history text and RecyclerView by ID, and throws
 * naming the first one that is absent. The root ConstraintLayout is stored twice: as the private
 * root returned by getRoot and as the public content field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.waterripple.WaterRippleImageView;

public final class StyleSearchHistoryBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final WaterRippleImageView deleteButton;

    @NonNull
    public final TextView historyText;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Refers to the root itself rather than to a child, so changes made through content and
     * through getRoot reach the same view.
     */
    @NonNull
    public final ConstraintLayout content;

    private StyleSearchHistoryBinding(@NonNull ConstraintLayout rootView,
            @NonNull WaterRippleImageView deleteButton, @NonNull TextView historyText,
            @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout content) {
        this.rootView = rootView;
        this.deleteButton = deleteButton;
        this.historyText = historyText;
        this.recyclerView = recyclerView;
        this.content = content;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StyleSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root gets parent's layout params but is not attached here. It is added only when
        // attachToParent is true, and in that case parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_style_search_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StyleSearchHistoryBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            // The field deleteButton is bound to ID del, and recyclerView below is bound to ID
            // recyclerview.
            id = R.id.del;
            WaterRippleImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.history;
            TextView historyText = ViewBindings.findChildViewById(rootView, id);
            if (historyText == null) {
                break missingId;
            }

            id = R.id.recyclerview;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // No lookup is needed here: findChildViewById searches only below the root, so the
            // root is taken directly. This cast throws ClassCastException if the root is not a
            // ConstraintLayout.
            ConstraintLayout content = (ConstraintLayout) rootView;

            return new StyleSearchHistoryBinding((ConstraintLayout) rootView, deleteButton,
                    historyText, recyclerView, content);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
