/*
 * Provides typed references to the title bar, the content RecyclerView and the SwipeRefreshLayout
 * of fragment_tag_pack, whose root must be a LinearLayout. inflate creates the tree, and bind
 * looks up each child by ID. bind stops at the first missing child with an exception that names
 * it, so a returned binding always has all three fields set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.CommonTitleView;

public final class TagPackBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CommonTitleView commonTitle;

    @NonNull
    public final RecyclerView contentRv;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    private TagPackBinding(
            @NonNull LinearLayout rootView,
            @NonNull CommonTitleView commonTitle,
            @NonNull RecyclerView contentRv,
            @NonNull SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.commonTitle = commonTitle;
        this.contentRv = contentRv;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TagPackBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflated unattached; when attachToParent is true, the root is added to parent
        // here, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_tag_pack, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TagPackBinding bind(@NonNull View rootView) {
        // Updated before each lookup so the exception path can name the failing ID. For example,
        // without content_rv, bind throws after finding common_title and never checks
        // swipe_refresh_layout.
        int id;
        missingId: {
            id = R.id.common_title;
            CommonTitleView commonTitle = ViewBindings.findChildViewById(rootView, id);
            if (commonTitle == null) {
                break missingId;
            }

            id = R.id.content_rv;
            RecyclerView contentRv = ViewBindings.findChildViewById(rootView, id);
            if (contentRv == null) {
                break missingId;
            }

            id = R.id.swipe_refresh_layout;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            // Cast to LinearLayout only after the three children are found; any other root type
            // throws ClassCastException.
            return new TagPackBinding((LinearLayout) rootView, commonTitle, contentRv,
                    swipeRefreshLayout);
        }
        // getResourceName gives the full resource name used in the message; an ID that these
        // resources do not know throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
