/*
 * Shows stored sticker packs as swipeable pages and lets the user add the visible pack to WhatsApp
 * or delete stickers from it. Packs load once on a background task, then the pager adapter is
 * built on the main thread and opens on the last pack. Page changes update currentPack and refresh
 * the title and add button after a fade out and in. Deletions from the grid go to a worker thread,
 * pass a minimum-count check guarded by removedStickers, and are then removed from storage and
 * from the shown list. The hosting activity drives edit mode through isEditMode.
 */
package com.bratelio.sticker.moudle.box;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.ads.PackBoxHelper;
import app.ads.PackHelper;
import app.ads.WhatsAppHelper;
import app.ads.WhitelistCheck;
import app.util2.DisplayUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import anim.ViewAnimator;

import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.ProgressBtn;

import core.AppContext;

import task.BackgroundTask;

import app.feedback.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BoxFragment extends BaseFragment {

    private ViewPager pager;
    private View currentInfo;
    private TextView titleView;
    private ProgressBtn activeButton;

    /**
     * Index of the selected page; set to the last pack after loading and to the new page on each
     * swipe.
     */
    private int currentPosition = 0;

    /**
     * Pack on the selected page, or null when the position is past the loaded list; null hides the
     * info area and disables the add button.
     */
    private StickerPack currentPack;

    /**
     * Loaded packs, shared with the pager adapter, which keeps the same list object.
     */
    private List<StickerPack> packs = new ArrayList<>();

    // Stickers already accepted for removal, so the limit holds while the list is being updated.
    private final List<Sticker> removedStickers = new ArrayList<>();

    private void bindViews(View view) {
        pager = view.findViewById(R.id.box_container);
        currentInfo = view.findViewById(R.id.current_info);
        titleView = view.findViewById(R.id.pack_box_title);
        activeButton = view.findViewById(R.id.active_pack_btn);

        // A negative page margin lets neighbouring pages overlap, and with clipping off and three
        // offscreen pages kept, the pages beside the current one stay drawn.
        int margin = DisplayUtils.getDimenPx(R.dimen.common_minus_10);
        pager.setPageMargin(margin);
        pager.setOffscreenPageLimit(3);
        pager.setClipChildren(false);

        activeButton.setText(R.string.pack_box_active);

        activeButton.setOnClickListener(this::onActiveClick);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards against a selection past the end of the list, which leaves no current
                // pack.
                if (packs.size() > position) {
                    currentPack = packs.get(position);
                } else {
                    currentPack = null;
                }
                currentPosition = position;
                // The title and button change only once the fade-out ends, so the old pack's info
                // never shows during the fade-in.
                ViewAnimator.animateOut(currentInfo, 300, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ViewAnimator.animateIn(currentInfo, 300, null);
                        updateCurrentPack();
                    }
                });

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void onActiveClick(View view) {
        // Quick repeated taps and a missing pack are both ignored.
        if (ViewUtils.isFastClick(view) || currentPack == null) {
            return;
        }
        WhatsAppHelper.addStickerPackToWA(getActivity(), currentPack, "box");
    }

    private void updateCurrentPack() {
        if (currentPack == null) {
            currentInfo.setVisibility(View.INVISIBLE);
            return;
        }
        titleView.setText(currentPack.getName());
        // The add button is shown only while the pack's identifier is not whitelisted.
        boolean isAdded = WhitelistCheck.isWhitelisted(AppContext.get(), currentPack.getIdentifier());
        if (!isAdded) {
            activeButton.setVisibility(View.VISIBLE);
        } else {
            activeButton.setVisibility(View.INVISIBLE);
        }
        currentInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCurrentPack();
        // Packs load only while the list is empty, so returning to the fragment after a load does
        // not fetch them again.
        if (!packs.isEmpty()) {
            return;
        }
        loadPacks();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pack_box, container, false);
    }

    private BoxPageAdapter adapter;

    // Toggles the edit mode of the adapter and returns the new state
    boolean isEditMode() {
        // Before packs are loaded there is no adapter, so edit mode stays off and nothing toggles.
        if (adapter == null) {
            return false;
        }
        return adapter.toggleEditMode(pager);
    }

    private void loadPacks() {
        ThreadUtils.runTask(new BackgroundTask() {
            @Override
            public void run() {
                // Clearing first keeps a repeated load from adding the same packs twice.
                packs.clear();
                List<StickerPack> p = PackHelper.getBoxPacks();
                packs.addAll(p);
                // The adapter and pager must be touched on the main thread, so setup is posted
                // there.
                ThreadUtils.runOnMainThread(this::setupAdapter);
            }

            private void setupAdapter() {
                // With no packs the pager gets no adapter and edit mode cannot be toggled.
                if (packs.isEmpty()) {
                    return;
                }
                adapter = new BoxPageAdapter(getContext(), packs, this::dispatchRemove);
                pager.setAdapter(adapter);
                // Opens on the last pack: with 4 packs, position 3 is selected and becomes
                // currentPack.
                currentPosition = packs.size() - 1;
                pager.setCurrentItem(currentPosition);
                currentPack = packs.get(currentPosition);
                updateCurrentPack();
            }

            private void dispatchRemove(StickerPack pack, Sticker sticker) {
                // The removal check and storage write run off the main thread.
                ThreadUtils.execute(() -> removeStickerFromBox(pack, sticker));
            }

            private void removeStickerFromBox(StickerPack pack, Sticker sticker) {
                synchronized (removedStickers) {
                    // Counts the pack's stickers minus those already accepted for removal that are
                    // still in its list. With 5 stickers of which 2 are pending, remaining is 3
                    // and the delete is refused; once a sticker leaves the list it no longer
                    // counts.
                    int remaining = pack.getStickers().size();
                    for (Sticker s : removedStickers) {
                        if (pack.getStickers().contains(s)) {
                            remaining--;
                        }
                    }
                    if (remaining <= 3) {
                        ToastUtils.show(getContext(), R.string.pack_box_limit_sticker_tips);
                        return;
                    }
                    // Recorded inside the lock so a parallel delete on the same pack sees it in
                    // its count.
                    removedStickers.add(sticker);
                }
                PackBoxHelper.removeSticker(pack.getIdentifier(), sticker.getImageFileName());
                adapter.removeSticker(pager, pack, sticker);
            }
        }, 0);
    }
}
