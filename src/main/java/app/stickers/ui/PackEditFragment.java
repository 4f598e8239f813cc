/*
 * Hosts the sticker-pack editing screen: a four-column grid of candidate stickers and action
 * tiles, a horizontal strip of selected stickers, a pack-name field, and make and box buttons. The
 * fragment implements the view interface for a presenter made in createPresenter; user input goes
 * to that presenter, and the presenter calls the view methods back, many of which post their UI
 * work through ThreadUtils. initViews builds both adapters and hands them to the presenter through
 * bindAdapters, so the presenter fills them. The presenter reloads stickers on every resume and
 * whenever the fragment is shown again. Edit mode is read from the arguments before initViews
 * runs, because initViews checks it.
 */
package app.stickers.ui;

import dialog.ReportDialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import anim.ViewAnimator;

import com.calrolin.common.utils.IoUtils;
import app.util2.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.WrapContentLinearLayoutManager;

import app.ads.PermissionHelper;

import app.util2.GridSpacingItemDecoration;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import jq.BaseMvpFragment;

import mellatia.PackEditPresenter;
import mellatia.PackEditView;

import menu.PackMenuHelper;
import app.widget.SimpleTextWatcher;

import core.AppContext;
import task.UiTask;
import app.analytics.EventLogger;
import app.sticker.ActivityFlags;

public class PackEditFragment extends BaseMvpFragment<PackEditPresenter> implements PackEditView {

    /**
     * Column count of the selection grid; the grid layout manager, the spacing decoration and the
     * cell-width formula all use it, so they stay consistent.
     */
    private static final int STICKER_SELECTION_GRID_SIZE = 4;
    /**
     * Used here only as the denominator of the count label; nothing in this class stops selection
     * at this number.
     */
    private static final int MAX_STICKER_CNT = 30;

    private EditText packNameInput;
    private TextView makePackText;
    private View makePackButton, boxPackButton, guidePos;
    private TextView stickerCountText;
    private RecyclerView selectedStickerList;

    /**
     * One listener is shared by all toolbar buttons and routes by view id in onToolbarButtonClick.
     */
    private View.OnClickListener toolbarClickListener = v -> onToolbarButtonClick(v);

    @Override
    public PackEditPresenter createPresenter() {
        return new PackEditPresenter(this);
    }

    @Override
    public void showToast(String text) {
        // Posting through ThreadUtils with zero delay lets the presenter call this from a
        // background thread without touching views off the UI thread.
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                ToastUtils.showShortToast(getContext(), text);
            }
        }, 0L, 0L);
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void showPermissionDenied() {
        ToastUtils.showShortToast(getContext(), "need permission");
    }

    @Override
    public void showTip(int error) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                ToastUtils.showShortToastRes(getActivity(), error);
            }
        }, 0L, 0L);
    }

    @Override
    public void showLoading() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
            }
        }, 0L, 0L);
    }

    @Override
    public void showBuildFailed() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {

            }
        }, 0L, 0L);
    }

    @Override
    public void displayPackName(String name) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                packNameInput.setText(name);
            }
        }, 0L, 0L);

    }

    @Override
    public void updateStickerCount(boolean frompeek, int count) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {

                if(count > 0){
                    // Making a pack needs at least three stickers while boxing needs one: with a
                    // count of 2, make is disabled and box is enabled.
                    makePackButton.setEnabled(count >= 3);
                    boxPackButton.setEnabled(true);
                    if (!frompeek) {
                        // Outside peek mode the label carries the count; in peek mode it is always
                        // the fixed update text.
                        makePackText.setText(getResources().getString(R.string.make_pack, String.valueOf(count)));

                    } else {
                        makePackText.setText(getResources().getString(R.string.update));
                    }

                    // Fading in only when the strip is not already shown keeps each count change
                    // from replaying the animation.
                    if (selectedStickerList.isShown() == false) {
                        ViewAnimator.fadeIn(selectedStickerList, null);
                    }
                    // For example, a count of 5 shows "5/30".
                    stickerCountText.setText(count+"/"+MAX_STICKER_CNT);
                    stickerCountText.setVisibility(View.VISIBLE);
                }else{
                    makePackButton.setEnabled(false);
                    boxPackButton.setEnabled(false);
                    if (!frompeek) {
                        makePackText.setText(getResources().getString(R.string.tap_sticker));
                    } else {
                        makePackText.setText(getResources().getString(R.string.update));
                    }
                    // INVISIBLE rather than GONE keeps the strip's space in the layout, so the
                    // screen does not jump when the last sticker is removed.
                    selectedStickerList.setVisibility(View.INVISIBLE);
                    stickerCountText.setVisibility(View.INVISIBLE);
                }



            }
        }, 0L, 0L);
    }

    /**
     * An empty or null path returns before any menu is built; otherwise each menu action passes
     * the chosen path to the matching presenter call, and a move request is ignored.
     */
    private void showStickerMenu(View anchor, String stickerPath) {
        if (StringUtils.isEmpty(stickerPath)) {
            return;
        }
        PackMenuHelper.showMenu(getActivity(), "pack_edit", anchor, stickerPath, new PackMenuHelper.PackMenuListener() {
            @Override
            public void onShare(String volume) {
                getPresenter().shareSticker(volume);
            }

            @Override
            public void onDeleteFile(String volume) {
                getPresenter().deleteStickerFile(volume);
            }

            @Override
            public void onDelete(String volume) {
                getPresenter().onDeleteClick(volume);
            }

            @Override
            public void onMove(String stickerPath, String packName) {

            }

        });
    }

    private void tryExit() {
        // Asks for confirmation only when the presenter holds at least one selected sticker; with
        // none, the activity finishes at once, and any exception thrown while finishing is caught
        // and dropped.
        if (getPresenter() != null && getPresenter().getStickerCount() > 0) {
            final ReportDialog confirmDialog = new ReportDialog(getActivity());
            confirmDialog.setTitle(getString(R.string.warning_tip));
            confirmDialog.setMessage(getString(R.string.give_up_pack_tip));
            confirmDialog.setCancelable(true);
            confirmDialog.setCancelListener(v -> cancelExit(confirmDialog, v));
            confirmDialog.setConfirmListener(v -> confirmExitAndFinish(confirmDialog, v));
            confirmDialog.show();
        } else {
            try {
                getActivity().finish();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Grid listener in which a few reserved path strings act as action tiles, and any other string
     * is taken as a sticker path to toggle.
     */
    private StickerImageAdapter.ItemListener stickerItemListener = new StickerImageAdapter.ItemListener() {
        @Override
        public void onItemClick(View anchor, String stickerPath, int position) {

            // The gallery tile is checked first and returns early, so it never reaches the toggle
            // branch.
            if (TextUtils.equals("gallery_choose", stickerPath)) {
                getPresenter().pickFromGallery();
                return;
            }

            if (TextUtils.equals("text", stickerPath)) {
                getPresenter().openTextMaker();
            } else if (TextUtils.equals("search", stickerPath)) {
                getPresenter().openSearch();
            } else if (TextUtils.equals("mask", stickerPath)) {
                getPresenter().openMaskMaker();
            } else if (TextUtils.equals("meme", stickerPath)) {
                getPresenter().openMemeMaker();
            } else {
                // Tapping toggles membership: a selected sticker is removed and an unselected one
                // is added, and the presenter then reports the new count through
                // updateStickerCount.
                if (getPresenter().containsSticker(stickerPath)) {
                    getPresenter().removeSticker(stickerPath);
                } else {
                    getPresenter().addSticker(stickerPath);
                }
            }
        }

        @Override
        public void onItemLongClick(View anchor, String stickerPath, int posiion) {
            // A long press logs an event and then opens the per-sticker menu for that path.
            EventLogger.logEvent(getActivity(), "PackEdit", "Item", "Long", "Click");
            showStickerMenu(anchor, stickerPath);
        }
    };

    /**
     * Listener for the selected strip: a tap always removes that sticker, and a long press does
     * nothing.
     */
    private StickerImageAdapter.ItemListener selectedItemListener = new StickerImageAdapter.ItemListener() {
        @Override
        public void onItemClick(View anchor, String stickerPath, int position) {
            getPresenter().removeSticker(stickerPath);
        }

        @Override
        public void onItemLongClick(View anchor, String stickerPath, int posiion) {

        }
    };


    private void confirmExitAndFinish(ReportDialog confirmDialog, View view) {
        EventLogger.logEvent(getActivity(), "PackEdit", "Back", "Submit");
        // The dialog is dismissed before the activity finishes so it is not left attached to a
        // finishing window.
        confirmDialog.dismiss();
        getActivity().finish();
    }


    private void cancelExit(ReportDialog confirmDialog, View view) {
        EventLogger.logEvent(getActivity(), "PackEdit", "Back", "Cancel");
        confirmDialog.dismiss();
    }

    @Override
    public void showPickFailed() {
        ToastUtils.showShortToast(getContext(), "Choose Photo Failed");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the presenter without calling super, so the presenter has to filter
        // by request code itself.
        getPresenter().onPickResult(requestCode, resultCode, data);
    }

    @Override
    public void showDeleteSuccess(String path) {
        EventLogger.logEvent(getContext(), "PackEdit", "Export", "Succ");
        ToastUtils.showLongToast(getContext(), "SUCC: " + path);
    }

    @Override
    public void showDeleteFailed() {
        EventLogger.logEvent(getContext(), "PackEdit", "Export", "Failed");
        ToastUtils.showShortToast(getContext(), "FAILED");
    }

    @Override
    public void scrollToPosition(int position) {
        // Any exception, such as a null layout manager or a detached activity, is caught so a late
        // scroll request cannot crash the screen; requesting layout on the decor view makes the
        // scroll appear at once.
        try {
            selectedStickerList.getLayoutManager().scrollToPosition(position);
            getActivity().getWindow().getDecorView().requestLayout();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onBackPressed() {
        tryExit();
        return super.onBackPressed();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when the fragment becomes visible again; onResume reloads as well, so both can
        // trigger a load.
        if (!hidden) {
            getPresenter().loadStickers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().loadStickers();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pack_edit, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are applied before initViews because initViews reads isEditMode to decide
        // whether the box button is shown.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing flag reads as false and a missing id as null, so with no such arguments
            // the presenter gets create mode.
            boolean editPack = bundle.getBoolean("edit_mode");
            String packId = bundle.getString("edit_pack_id");
            getPresenter().setEditMode(editPack, packId);
        }
        initViews(view);
    }

    @SuppressLint("CheckResult")
    private void initViews(View view) {
        packNameInput = view.findViewById(R.id.pack_name_input);
        makePackText = view.findViewById(R.id.make_pack_tv);
        stickerCountText = view.findViewById(R.id.sticker_count_tip);
        guidePos = view.findViewById(R.id.guide_pos);

        makePackButton = view.findViewById(R.id.make_pack_btn);
        boxPackButton = view.findViewById(R.id.box_pack_btn);
        RecyclerView stickerList = view.findViewById(R.id.sticker_list);
        selectedStickerList = view.findViewById(R.id.selected_sticker_list);
        View galleryButton = view.findViewById(R.id.gallery_btn);
        galleryButton.setOnClickListener(toolbarClickListener);

        View textMakeButton = view.findViewById(R.id.text_btn);
        textMakeButton.setOnClickListener(toolbarClickListener);

        View maskMakeButton = view.findViewById(R.id.mask_btn);
        maskMakeButton.setOnClickListener(toolbarClickListener);

        View memeMakeButton = view.findViewById(R.id.meme_btn);
        memeMakeButton.setOnClickListener(toolbarClickListener);

        View emotionMakeButton = view.findViewById(R.id.emotion_btn);
        emotionMakeButton.setOnClickListener(toolbarClickListener);

        // The box button is offered only when creating a new pack, not when editing one.
        if (!getPresenter().isEditMode()) {
            boxPackButton.setVisibility(View.VISIBLE);
        } else {
            boxPackButton.setVisibility(View.GONE);
        }



        // Starts disabled and hidden; both stay that way until updateStickerCount reports a count
        // above zero.
        boxPackButton.setEnabled(false);
        stickerCountText.setVisibility(View.INVISIBLE);

        makePackButton.setOnClickListener(v -> onMakePackClick(v));
        boxPackButton.setOnClickListener(v -> onBoxPackClick(v));


        LinearLayoutManager llm = new WrapContentLinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);


        // The selected strip uses fixed dimension resources for image size and padding, while the
        // grid below uses a computed cell size.
        StickerImageAdapter selectedStickerAdapter = new StickerImageAdapter(selectedItemListener, getLayoutInflater(), R.drawable.sticker_error,
                getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size), getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding));
        selectedStickerList.setLayoutManager(llm);

        int spacing = ViewUtils.getDimensionSize(R.dimen.common_7);
        // cell width: screen width minus one gap per column plus the outer edge, split evenly
        int cellSize = (IoUtils.getScreenWidth(AppContext.get()) - spacing * (STICKER_SELECTION_GRID_SIZE + 1)) / STICKER_SELECTION_GRID_SIZE;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), STICKER_SELECTION_GRID_SIZE);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // Worked example: with a 1080-pixel screen and 20-pixel spacing, the cell is (1080 - 20 *
        // 5) / 4 = 980 / 4 = 245 pixels; integer division drops any remainder.
        StickerSelectionAdapter stickerSelectionAdapter = new StickerSelectionAdapter(stickerItemListener, getLayoutInflater(), R.drawable.sticker_error, cellSize);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and footer rows take all four columns so they stretch across the grid,
                // and every other item takes one cell.
                return (stickerSelectionAdapter.isHeader(position) || stickerSelectionAdapter.isFooter(position)) ? gridLayoutManager.getSpanCount() : 1;
            }
        });

        stickerList.setLayoutManager(gridLayoutManager);
        stickerList.addItemDecoration(new GridSpacingItemDecoration(spacing, STICKER_SELECTION_GRID_SIZE));
        stickerList.setAdapter(stickerSelectionAdapter);
        selectedStickerList.setAdapter(selectedStickerAdapter);

        // Called only after both lists have their adapters, so the presenter can fill and refresh
        // them right away.
        getPresenter().bindAdapters(selectedStickerAdapter, stickerSelectionAdapter);

        packNameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit sends the whole current text to the presenter, so its name always
                // matches the field.
                getPresenter().setPackName(packNameInput.getText().toString());
            }
        });

        View closeBtn = view.findViewById(R.id.close_btn);
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(v -> onCloseClick(v));


        // When the gallery flag is already on, setup stops here and the scan tip keeps its layout
        // visibility.
        boolean isEnabled = ActivityFlags.isStickerGalleryEnabled();
        if (isEnabled) {
            return;
        }

        // Logged each time the tip is set up, which is each time the view is created while the
        // flag is off.
        EventLogger.logEvent(getActivity(), "PackEdit", "Tips", "Show");

        View scanTip = view.findViewById(R.id.scan_tip_layout);
        scanTip.setVisibility(View.VISIBLE);
        View scanBtn = view.findViewById(R.id.scan_btn);
        scanBtn.setOnClickListener(v -> startScanFlow(scanBtn, view, scanTip, v));

    }

    private void onMakePackClick(View view) {
        getPresenter().submitPack();
    }

    private void onBoxPackClick(View view) {
        getPresenter().addPackToWhatsApp();
    }

    private void onCloseClick(View view) {
        tryExit();
    }

    private void onToolbarButtonClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_btn:
                getPresenter().openMaskMaker();
                break;
            case R.id.text_btn:
                getPresenter().openTextMaker();
                break;
            case R.id.mask_btn:
                getPresenter().pickFromGallery();
                break;
            case R.id.subject_btn:
                getPresenter().openSubjectMaker();
                break;
            case R.id.meme_btn:
                getPresenter().openMemeMaker();
                break;
            case R.id.emotion_btn:
                getPresenter().openEmotionMaker();
                break;
        }
    }



    private void startScanFlow(View scanBtn, View rootView, View scanTip, View v) {
        // Requests storage permission and passes the granted flag to onScanPermissionResult.
        PermissionHelper.requestWriteStoragePermission(requireActivity())
                .subscribe(granted -> onScanPermissionResult(scanBtn, rootView, scanTip, granted));
    }

    private void onScanPermissionResult(View scanBtn, View rootView, View scanTip, Boolean granted) throws Exception {
        // On denial nothing changes: the tip and its button stay visible, so the user can try
        // again.
        if (!granted) {
            return;
        }

        EventLogger.logEvent(getActivity(), "PackEdit", "Tips", "Click");
        scanBtn.setVisibility(View.INVISIBLE);
        // Turning the flag on makes later view setups return early at the flag check, so the tip
        // is not offered again.
        ActivityFlags.enableStickerGallery();
        View loadingView = rootView.findViewById(R.id.scan_progressing);
        ((AVLoadingIndicatorView) loadingView).smoothToShow();

        // After a fixed 5000 ms the tip is hidden and stickers are reloaded, letting newly found
        // stickers show up in the grid.
        ThreadUtils.runDelayed(() -> hideViewAndRefresh(scanTip), 5000L);
    }

    private void hideViewAndRefresh(View scanTip) {
        // GONE removes the tip from layout entirely, so the grid takes back its space before the
        // reload fills it.
        scanTip.setVisibility(View.GONE);
        getPresenter().loadStickers();
    }
}
