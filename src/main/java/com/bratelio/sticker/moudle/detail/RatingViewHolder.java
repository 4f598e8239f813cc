/*
 * Lets the user give a pack a star rating and then shows the pack's aggregate rating. Binding
 * inflates the star stub, pre-fills the bar from LocalPackStars, and enables submit only for a
 * rating above zero. Submitting locks the bar, reports the integer stars to the listener and to
 * the pack's own Rating. After 1.5 s it animates the input away and shows the summary. boundItem
 * ties that delayed step to the item that was bound when the user submitted.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.Rating;

import app.sticker.feed.HeaderItem;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import app.sticker.home.LocalPackStars;

//star layout start
public class RatingViewHolder extends PackOperateViewHolder {

    /**
     * Updated on every bind so a delayed callback can tell whether this holder has since been
     * recycled for another item.
     */
    private HeaderItem boundItem;


    public RatingViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(HeaderItem item, StickerPreviewAdapter.OnPackActionListener listener) {
        boundItem = item;
        // Items at position 0 get no rating row; positions from 1 upward show it.
        if (item.getPosition() < 1) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        ViewStub starStub = itemView.findViewById(R.id.star_area);
        if (starStub != null && starStub.getParent() != null) {
            starStub.inflate();
        }
        setupRatingBar(item, listener);

    }



    private void hideRatingInfo(final ViewGroup infoLayout, HeaderItem item) {
        Transition transition = new AutoTransition();
        transition.setDuration(400L);
        // The transition is started on the parent so the collapse of the rating input and the
        // appearance of the summary animate together.
        TransitionManager.beginDelayedTransition((ViewGroup) itemView.getParent(), transition);
        infoLayout.setVisibility(View.GONE);
        showRatingInfo(item);
    }

    private void submitRating(final StickerPreviewAdapter.OnPackActionListener listener, final MaterialRatingBar ratingBar, final View submitBtn, final AVLoadingIndicatorView progressBar, final HeaderItem item, final ViewGroup infoLayout, View v) {
        if (listener == null) {
            return;
        }
        // The cast truncates, so a bar value of 3.5 is submitted as 3.
        int rating = (int) ratingBar.getRating();
        submitBtn.setEnabled(false);
        submitBtn.setVisibility(View.INVISIBLE);
        ratingBar.setIsIndicator(true);
        progressBar.smoothToShow();
        listener.onRatingSubmit(rating);
        // The pack's Rating is updated locally so that showRatingInfo, run later, already includes
        // this vote.
        item.getPack().addRating(rating);

        ThreadUtils.runOnUiThreadDelayed(() -> {
            // The swap runs only if the holder still shows the same item and is still attached
            // under a ViewGroup; otherwise the recycled view is left alone.
            if (boundItem == item && itemView.getParent() instanceof ViewGroup) {
                hideRatingInfo(infoLayout, item);
            }
        }, 1500L);
    }

    /**
     * Submit is enabled only for a rating above 0. The change itself is not recorded; submit records it.
     */
    private static void onRatingChanged(View submitBtn, float rating) {
        submitBtn.setEnabled(rating > 0f);
    }

    private void setupRatingBar(final HeaderItem item, final StickerPreviewAdapter.OnPackActionListener listener) {
        final ViewGroup starLayout = itemView.findViewById(R.id.star_layout);

        if (item.getPack() == null) {
            starLayout.setVisibility(View.GONE);
            return;
        }
        starLayout.setVisibility(View.VISIBLE);

        // Reset first because a recycled view may keep the space from an earlier position-2 bind.
        itemView.findViewById(R.id.bottom_space).setVisibility(View.GONE);
        if (item.getPosition() == 2) {
            itemView.findViewById(R.id.bottom_space).setVisibility(View.VISIBLE);
        }
        ViewGroup btnLayout = itemView.findViewById(R.id.submit_btn_container);
        final View submitRating = itemView.findViewById(R.id.star_rating_submit);


        final MaterialRatingBar ratingBar = itemView.findViewById(R.id.star_rating_bar);
        final AVLoadingIndicatorView progressBar = itemView.findViewById(R.id.star_progress);
        progressBar.setVisibility(View.GONE);
        btnLayout.setVisibility(View.GONE);

        // The listener is cleared before setRating so restoring the saved stars does not reach a
        // listener still holding the previous item's submit button.
        ratingBar.setOnRatingChangeListener(null);
        // Stars saved locally for this pack identifier are restored, and submit is enabled right
        // away when they are above zero.
        float localStar = LocalPackStars.getLocalPackStars(item.getPack().getIdentifier());
        ratingBar.setRating(localStar);
        submitRating.setEnabled(localStar > 0f);
        ratingBar.setOnRatingChangeListener((ratingBar1, rating) -> onRatingChanged(submitRating, rating));

        // The star layout is passed as the layout to hide after submission.
        submitRating.setOnClickListener(v -> submitRating(listener, ratingBar, submitRating, progressBar, item, starLayout, v));
    }

    private void showRatingInfo(HeaderItem item) {
        ViewGroup infoLayout = itemView.findViewById(R.id.star_info_layout);
        if (item.getPack() == null) {
            infoLayout.setVisibility(View.GONE);
            return;
        }
        Rating rating = item.getPack().getRating();
        // The summary is hidden when there is no Rating or it counts no ratings.
        if (rating == null || rating.getNumRatings() < 1) {
            infoLayout.setVisibility(View.GONE);
            return;
        }
        // The animation runs only when the layout is about to appear and the holder is inside a
        // RecyclerView. Rebinding an already shown summary updates it without a transition.
        if (!infoLayout.isShown()) {
            if (itemView.getParent() instanceof RecyclerView) {
                Transition transition = new AutoTransition();
                transition.setDuration(400L);
                TransitionManager.beginDelayedTransition((ViewGroup) itemView.getParent(), transition);
            }
        }
        infoLayout.setVisibility(View.VISIBLE);

        TextView infoStar = infoLayout.findViewById(R.id.star_number);
        TextView infoStarDesc = infoLayout.findViewById(R.id.star_desc);
        MaterialRatingBar infoRatingBar = infoLayout.findViewById(R.id.star_rate_bar);

        // Same one-decimal rounding as the pack info row, while the bar below gets the unrounded
        // average.
        float star = Math.round(rating.getAverageScore() * 10.0) / 10f;
        infoStar.setText(String.valueOf(star));
        infoStarDesc.setText(itemView.getContext().getString(R.string.star_desc, rating.getNumRatings() + ""));
        infoRatingBar.setRating((float) rating.getAverageScore());
    }

    //star layout end

}
