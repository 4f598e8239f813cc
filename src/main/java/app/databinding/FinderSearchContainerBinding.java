/*
 * Gives typed access to the seven child views of fragment_finder_search_container, whose root must
 * be a LinearLayout. inflate builds the tree and passes it to bind. bind resolves each child by ID
 * in order and throws on the first missing one, naming it. Only the three-argument inflate is
 * offered, so callers always choose the parent and whether to attach.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.waterripple.WaterRippleTextView;

public final class FinderSearchContainerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final WaterRippleTextView cancel;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final CardView fakeSearchBar;

    @NonNull
    public final LinearLayout finderPresetParent;

    @NonNull
    public final LinearLayout searchBar;

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final ImageView searchInputClear;

    /**
     * Private; bind is the only caller, and only after all seven lookups have produced views.
     */
    private FinderSearchContainerBinding(
            @NonNull LinearLayout rootView,
            @NonNull WaterRippleTextView cancel,
            @NonNull FrameLayout container,
            @NonNull CardView fakeSearchBar,
            @NonNull LinearLayout finderPresetParent,
            @NonNull LinearLayout searchBar,
            @NonNull EditText searchInput,
            @NonNull ImageView searchInputClear) {
        this.rootView = rootView;
        this.cancel = cancel;
        this.container = container;
        this.fakeSearchBar = fakeSearchBar;
        this.finderPresetParent = finderPresetParent;
        this.searchBar = searchBar;
        this.searchInput = searchInput;
        this.searchInputClear = searchInputClear;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FinderSearchContainerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is never passed to the inflater; the root is added to parent by hand. A
        // true flag with a null parent fails in addView.
        View root = inflater.inflate(R.layout.fragment_finder_search_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FinderSearchContainerBinding bind(@NonNull View rootView) {
        int id;
        // A break leaves this block early, skipping the constructor and going to the exception
        // below, with id still holding the ID that was not found.
        missingId: {
            id = R.id.cancel;
            WaterRippleTextView cancel = ViewBindings.findChildViewById(rootView, id);
            if (cancel == null) {
                break missingId;
            }

            // container and search_bar are resolved through another package's R class, while the
            // other IDs use the app's own. These two lookups therefore depend on those integer IDs
            // matching the views in this layout.
            id = com.appsflyer.R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.fake_search_bar;
            CardView fakeSearchBar = ViewBindings.findChildViewById(rootView, id);
            if (fakeSearchBar == null) {
                break missingId;
            }

            id = R.id.finder_preset_parent;
            LinearLayout finderPresetParent = ViewBindings.findChildViewById(rootView, id);
            if (finderPresetParent == null) {
                break missingId;
            }

            id = com.appsflyer.R.id.search_bar;
            LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
            if (searchBar == null) {
                break missingId;
            }

            id = R.id.search_input;
            EditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }

            id = R.id.search_input_clear;
            ImageView searchInputClear = ViewBindings.findChildViewById(rootView, id);
            if (searchInputClear == null) {
                break missingId;
            }

            // The root cast to LinearLayout happens last, after every child has been found.
            return new FinderSearchContainerBinding((LinearLayout) rootView, cancel, container,
                    fakeSearchBar, finderPresetParent, searchBar, searchInput, searchInputClear);
        }
        // Builds the message from the resource name of the first missing ID. For example, a layout
        // without search_input stops there and never checks search_input_clear.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
