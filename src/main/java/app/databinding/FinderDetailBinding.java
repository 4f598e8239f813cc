/*
 * Holds typed references to the fourteen child views of the activity_finder_detail layout, whose
 * root must be a ConstraintLayout. The inflate overloads build the view tree and pass it to bind.
 * bind looks up each child by resource ID in a fixed order and fails fast on the first one that is
 * absent, so every instance it returns has all references filled. Callers read the public final
 * fields and place getRoot() where the layout should appear.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;

public final class FinderDetailBinding implements ViewBinding {
    /**
     * Root of the inflated tree, reached only through getRoot(); it is the same object that was
     * passed to bind, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout adLayout;

    @NonNull
    public final AVLoadingIndicatorView adLoading;

    @NonNull
    public final FrameLayout adPlaceholder;

    @NonNull
    public final FrameLayout adView;

    @NonNull
    public final AppCompatImageView back;

    @NonNull
    public final CardView download;

    @NonNull
    public final TextView downloadTxt;

    @NonNull
    public final ConstraintLayout empty;

    @NonNull
    public final ImageView icEmpty;

    @NonNull
    public final FrameLayout loading;

    @NonNull
    public final RecyclerView rv;

    @NonNull
    public final FrameLayout seeMoreGradient;

    /**
     * Bound to the view whose ID is tips1, not to an ID named tips.
     */
    @NonNull
    public final TextView tips;

    /**
     * Looked up with the title ID from a different package's R class, so the lookup succeeds only
     * if the layout's view carries that same integer ID.
     */
    @NonNull
    public final TextView title;

    private FinderDetailBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout adLayout,
            @NonNull AVLoadingIndicatorView adLoading,
            @NonNull FrameLayout adPlaceholder,
            @NonNull FrameLayout adView,
            @NonNull AppCompatImageView back,
            @NonNull CardView download,
            @NonNull TextView downloadTxt,
            @NonNull ConstraintLayout empty,
            @NonNull ImageView icEmpty,
            @NonNull FrameLayout loading,
            @NonNull RecyclerView rv,
            @NonNull FrameLayout seeMoreGradient,
            @NonNull TextView tips,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.adLoading = adLoading;
        this.adPlaceholder = adPlaceholder;
        this.adView = adView;
        this.back = back;
        this.download = download;
        this.downloadTxt = downloadTxt;
        this.empty = empty;
        this.icEmpty = icEmpty;
        this.loading = loading;
        this.rv = rv;
        this.seeMoreGradient = seeMoreGradient;
        this.tips = tips;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * attached; the caller must add getRoot() itself.
     */
    @NonNull
    public static FinderDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FinderDetailBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is always told not to attach, and the root is added by hand afterwards;
        // passing parent still lets the inflater build layout params suited to it. If
        // attachToParent is true and parent is null, addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.activity_finder_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FinderDetailBinding bind(@NonNull View rootView) {
        // Set before each lookup, so when a lookup fails and the block is left, id names the first
        // view that was not found. If two views are absent, only the earlier one in this order is
        // reported.
        int id;
        missingId: {
            id = R.id.ad_layout;
            // findChildViewById searches the root's descendants, not the root itself, and returns
            // null when no view has the ID. The assignment casts to the declared type, so a view
            // with the right ID but the wrong class throws ClassCastException instead of breaking
            // out.
            ConstraintLayout adLayout = ViewBindings.findChildViewById(rootView, id);
            if (adLayout == null) {
                break missingId;
            }

            id = R.id.ad_loading;
            AVLoadingIndicatorView adLoading = ViewBindings.findChildViewById(rootView, id);
            if (adLoading == null) {
                break missingId;
            }

            id = R.id.ad_placeholder;
            FrameLayout adPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (adPlaceholder == null) {
                break missingId;
            }

            id = R.id.adView;
            FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = R.id.back;
            AppCompatImageView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.download;
            CardView download = ViewBindings.findChildViewById(rootView, id);
            if (download == null) {
                break missingId;
            }

            id = R.id.download_txt;
            TextView downloadTxt = ViewBindings.findChildViewById(rootView, id);
            if (downloadTxt == null) {
                break missingId;
            }

            id = R.id.empty;
            ConstraintLayout empty = ViewBindings.findChildViewById(rootView, id);
            if (empty == null) {
                break missingId;
            }

            id = R.id.ic_empty;
            ImageView icEmpty = ViewBindings.findChildViewById(rootView, id);
            if (icEmpty == null) {
                break missingId;
            }

            id = R.id.loading;
            FrameLayout loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.rv;
            RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
            if (rv == null) {
                break missingId;
            }

            id = R.id.see_more_gradient;
            FrameLayout seeMoreGradient = ViewBindings.findChildViewById(rootView, id);
            if (seeMoreGradient == null) {
                break missingId;
            }

            id = R.id.tips1;
            TextView tips = ViewBindings.findChildViewById(rootView, id);
            if (tips == null) {
                break missingId;
            }

            id = com.appsflyer.R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root cast runs only after all fourteen lookups succeed; a root that is not a
            // ConstraintLayout throws ClassCastException here.
            return new FinderDetailBinding((ConstraintLayout) rootView, adLayout, adLoading,
                    adPlaceholder, adView, back, download, downloadTxt, empty, icEmpty, loading, rv,
                    seeMoreGradient, tips, title);
        }
        // Reached only through a break. getResourceName turns the integer into a readable
        // package:type/entry name for the message, and throws Resources.NotFoundException if these
        // resources do not know the ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
