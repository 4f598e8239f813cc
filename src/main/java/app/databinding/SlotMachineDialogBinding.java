/*
 * Collects typed references to the views of the dialog_slot_machine layout, whose root must be a
 * LinearLayout, plus a nested binding for the slot machine block. inflate builds the tree, and
 * bind resolves each view by ID in a fixed order, leaving for the exception path on the first
 * missing one. Two entries are not plain child lookups: container is the root itself, and
 * slotMachine is a second binding built from the view with ID slot_machine_container. Callers use
 * getRoot() as the dialog content and work with the views through the public fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.telegramsticker.tgsticker.R;

public final class SlotMachineDialogBinding implements ViewBinding {
    /**
     * Same object as the container field; both come from the root passed to bind.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView adBadge;

    @NonNull
    public final FrameLayout adLayout;

    @NonNull
    public final TextView addedTv;

    @NonNull
    public final FrameLayout adRoot;

    @NonNull
    public final ConstraintLayout bgHow;

    @NonNull
    public final FrameLayout closeBtn;

    @NonNull
    public final FrameLayout flStatusContainer;

    /**
     * Guidelines are looked up like ordinary children, so the layout must keep both guide IDs for
     * bind to succeed.
     */
    @NonNull
    public final Guideline guide1;

    @NonNull
    public final Guideline guide2;

    @NonNull
    public final AppCompatImageView icHow;

    @NonNull
    public final LottieAnimationView ltCelebrate;

    @NonNull
    public final ConstraintLayout progressLayout;

    @NonNull
    public final ProgressBar realProgress;

    @NonNull
    public final FrameLayout reward;

    /**
     * Not a child view: bind fills it with the root LinearLayout, so it refers to the same object
     * as rootView and getRoot().
     */
    @NonNull
    public final LinearLayout container;

    /**
     * A nested binding object rather than a view; SlotMachineBinding.bind creates it from the view
     * with ID slot_machine_container.
     */
    @NonNull
    public final SlotMachineBinding slotMachine;

    @NonNull
    public final TextView spin;

    @NonNull
    public final ConstraintLayout stateParent;

    @NonNull
    public final AppCompatTextView tipsHow;

    @NonNull
    public final AppCompatImageView tipsIcon;

    @NonNull
    public final LinearLayout tipsParent;

    @NonNull
    public final TextView tipsProgress;

    @NonNull
    public final ConstraintLayout topArea;

    /**
     * Takes the nested binding, not its view; bind is the only caller.
     */
    private SlotMachineDialogBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView adBadge,
            @NonNull FrameLayout adLayout,
            @NonNull TextView addedTv,
            @NonNull FrameLayout adRoot,
            @NonNull ConstraintLayout bgHow,
            @NonNull FrameLayout closeBtn,
            @NonNull FrameLayout flStatusContainer,
            @NonNull Guideline guide1,
            @NonNull Guideline guide2,
            @NonNull AppCompatImageView icHow,
            @NonNull LottieAnimationView ltCelebrate,
            @NonNull ConstraintLayout progressLayout,
            @NonNull ProgressBar realProgress,
            @NonNull FrameLayout reward,
            @NonNull LinearLayout container,
            @NonNull SlotMachineBinding slotMachine,
            @NonNull TextView spin,
            @NonNull ConstraintLayout stateParent,
            @NonNull AppCompatTextView tipsHow,
            @NonNull AppCompatImageView tipsIcon,
            @NonNull LinearLayout tipsParent,
            @NonNull TextView tipsProgress,
            @NonNull ConstraintLayout topArea) {
        this.rootView = rootView;
        this.adBadge = adBadge;
        this.adLayout = adLayout;
        this.addedTv = addedTv;
        this.adRoot = adRoot;
        this.bgHow = bgHow;
        this.closeBtn = closeBtn;
        this.flStatusContainer = flStatusContainer;
        this.guide1 = guide1;
        this.guide2 = guide2;
        this.icHow = icHow;
        this.ltCelebrate = ltCelebrate;
        this.progressLayout = progressLayout;
        this.realProgress = realProgress;
        this.reward = reward;
        this.container = container;
        this.slotMachine = slotMachine;
        this.spin = spin;
        this.stateParent = stateParent;
        this.tipsHow = tipsHow;
        this.tipsIcon = tipsIcon;
        this.tipsParent = tipsParent;
        this.tipsProgress = tipsProgress;
        this.topArea = topArea;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SlotMachineDialogBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The root is inflated unattached and then added with addView when requested. A true
        // attachToParent with a null parent throws NullPointerException there.
        View root = inflater.inflate(R.layout.dialog_slot_machine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SlotMachineDialogBinding bind(@NonNull View rootView) {
        // Holds the ID currently being looked up, so a break leaves it pointing at the first
        // missing view in the order below.
        int id;
        missingId: {
            id = R.id.ad_badge;
            ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
            if (adBadge == null) {
                break missingId;
            }

            id = R.id.ad_layout;
            FrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);
            if (adLayout == null) {
                break missingId;
            }

            id = R.id.added_tv;
            TextView addedTv = ViewBindings.findChildViewById(rootView, id);
            if (addedTv == null) {
                break missingId;
            }

            // The ID is adroot, all lowercase, though the field is named adRoot.
            id = R.id.adroot;
            FrameLayout adRoot = ViewBindings.findChildViewById(rootView, id);
            if (adRoot == null) {
                break missingId;
            }

            id = R.id.bg_how;
            ConstraintLayout bgHow = ViewBindings.findChildViewById(rootView, id);
            if (bgHow == null) {
                break missingId;
            }

            id = R.id.close_btn;
            FrameLayout closeBtn = ViewBindings.findChildViewById(rootView, id);
            if (closeBtn == null) {
                break missingId;
            }

            id = R.id.fl_status_container;
            FrameLayout flStatusContainer = ViewBindings.findChildViewById(rootView, id);
            if (flStatusContainer == null) {
                break missingId;
            }

            id = R.id.guide1;
            Guideline guide1 = ViewBindings.findChildViewById(rootView, id);
            if (guide1 == null) {
                break missingId;
            }

            id = R.id.guide2;
            Guideline guide2 = ViewBindings.findChildViewById(rootView, id);
            if (guide2 == null) {
                break missingId;
            }

            id = R.id.ic_how;
            AppCompatImageView icHow = ViewBindings.findChildViewById(rootView, id);
            if (icHow == null) {
                break missingId;
            }

            id = R.id.lt_celebrate;
            LottieAnimationView ltCelebrate = ViewBindings.findChildViewById(rootView, id);
            if (ltCelebrate == null) {
                break missingId;
            }

            id = R.id.progress_layout;
            ConstraintLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
            if (progressLayout == null) {
                break missingId;
            }

            id = R.id.real_progress;
            ProgressBar realProgress = ViewBindings.findChildViewById(rootView, id);
            if (realProgress == null) {
                break missingId;
            }

            id = R.id.reward;
            FrameLayout reward = ViewBindings.findChildViewById(rootView, id);
            if (reward == null) {
                break missingId;
            }

            // This cast runs partway through, before slot_machine_container is checked. A root
            // that is not a LinearLayout throws ClassCastException here, and the later IDs are
            // never examined.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.slot_machine_container;
            // Fetched as a plain View because it is handed to another binding rather than stored
            // directly.
            View slotMachine = ViewBindings.findChildViewById(rootView, id);
            if (slotMachine == null) {
                break missingId;
            }
            // If this nested bind throws, its exception propagates from here before spin and the
            // later IDs are checked.
            SlotMachineBinding binding_slotMachine = SlotMachineBinding.bind(slotMachine);

            id = R.id.spin;
            TextView spin = ViewBindings.findChildViewById(rootView, id);
            if (spin == null) {
                break missingId;
            }

            id = R.id.state_parent;
            ConstraintLayout stateParent = ViewBindings.findChildViewById(rootView, id);
            if (stateParent == null) {
                break missingId;
            }

            id = R.id.tips_how;
            AppCompatTextView tipsHow = ViewBindings.findChildViewById(rootView, id);
            if (tipsHow == null) {
                break missingId;
            }

            id = R.id.tips_icon;
            AppCompatImageView tipsIcon = ViewBindings.findChildViewById(rootView, id);
            if (tipsIcon == null) {
                break missingId;
            }

            id = R.id.tips_parent;
            LinearLayout tipsParent = ViewBindings.findChildViewById(rootView, id);
            if (tipsParent == null) {
                break missingId;
            }

            id = R.id.tips_progress;
            TextView tipsProgress = ViewBindings.findChildViewById(rootView, id);
            if (tipsProgress == null) {
                break missingId;
            }

            id = R.id.top_area;
            ConstraintLayout topArea = ViewBindings.findChildViewById(rootView, id);
            if (topArea == null) {
                break missingId;
            }

            // Passes the root twice, once cast as rootView and once as container, and passes the
            // nested binding in the slotMachine slot.
            return new SlotMachineDialogBinding((LinearLayout) rootView, adBadge, adLayout, addedTv,
                    adRoot, bgHow, closeBtn, flStatusContainer, guide1, guide2, icHow, ltCelebrate,
                    progressLayout, realProgress, reward, container, binding_slotMachine, spin,
                    stateParent, tipsHow, tipsIcon, tipsParent, tipsProgress, topArea);
        }
        // Reached only by break. For example, a layout lacking tips_icon reports that name even if
        // tips_parent is also absent, because tips_icon is checked first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
