/*
 * Loads a photo from the "photo_url" argument, normalises it into a working copy, and lets the
 * user cut out a subject by hand, by crop, or automatically. When the view is created, the photo
 * is decoded, rotated, scaled to the screen and saved to a temp file, and that file's path becomes
 * photoPath; every later step reads from that path. The manual and crop buttons switch CutoutView
 * between modes 1 and 2, and fall back to 0 when tapped again. The auto button hands the decoded
 * working copy to PackModel.cutout through ThreadUtils.runOnBackground and blocks on a gate for
 * the answer. Either route reports its result through PhotoCutCallback.onResult, and reports
 * loading state through onStart and onEnd.
 */
package com.bratelio.sticker.moudle.maker.photo;

import app.dialog.LoadingDialog;
import dialog.ReportDialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.calrolin.common.utils.IoUtils;
import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.widgets.photoeditor.CutoutView;

import app.analytics.EventLogger;
import app.util2.BitmapUtils;
import app.util2.FileUtils;
import app.util2.StringUtils;
import app.util2.SyncUtils;
import app.util2.ToastUtils;
import app.util2.UriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import logging.ElapsedTimer;
import logging.Logger;

import core.AppContext;

import segment.PackModel;

import task.UiTask;

import app.feedback.BaseFragment;

public class PhotoCutFragment extends BaseFragment {
    private static final String TAG = "SubjectFragment";

    private String photoUrl;
    private CutoutView cutoutView;
    private View cutoutManualTip;
    private View cutoutCropTip;
    private View manualCutBtn;
    private View cropBtn;
    /**
     * Path of the normalised temp copy. It stays null until decodeAndSave succeeds, and onStart,
     * the auto-cut path and getPhotoUri all read it.
     */
    private String photoPath = null;
    /**
     * May be null; every use checks it first.
     */
    private PhotoCutCallback callback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_cut, container, false);
    }

    /**
     * Restores the bitmap from the working copy each time the fragment starts, so CutoutView gets
     * the photo back after a stop. Before the first save the path is empty and nothing happens; an
     * IOException while reading is swallowed and leaves the view as it was.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (StringUtils.isEmpty(photoPath)) {
            return;
        }
        try (FileInputStream in = new FileInputStream(new File(photoPath))) {
            cutoutView.setPhoto(BitmapFactory.decodeStream(in));
        } catch (IOException ignored) {
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run before loadPhoto, because the decodeAndSave callback writes into
        // cutoutView.
        bindViews(view);
        loadPhoto();
    }

    void setCallback(PhotoCutCallback callback) {
        this.callback = callback;
    }

    private void bindViews(View root) {
        cutoutView = root.findViewById(R.id.cutout_view);
        cutoutManualTip = root.findViewById(R.id.cutout_manual_tip);
        cutoutCropTip = root.findViewById(R.id.cutout_crop_tip);
        manualCutBtn = root.findViewById(R.id.manual_cut_btn);
        cropBtn = root.findViewById(R.id.crop_btn);
        manualCutBtn.setOnClickListener(this::onManualClick);
        cropBtn.setOnClickListener(this::onCropClick);
        root.findViewById(R.id.auto_cut_btn).setOnClickListener(this::onAutoClick);
        // CutoutView's own start and end events drive the shared loading dialog and the host's
        // onStart and onEnd.
        cutoutView.setOnCutoutListener(new CutoutView.OnCutoutListener() {
            @Override
            public void onCutoutEnd() {
                dismissLoading();
            }

            @Override
            public void onCutoutStart() {
                showLoading();
            }
        });
        // Saves made by CutoutView itself are reported the same way as auto-cut results.
        cutoutView.setOnSaveCompleteListener(this::onCutoutComplete);
    }

    private void loadPhoto(){
        // Any exception, such as a null argument bundle, is only logged; no photo is loaded and
        // photoPath stays null.
        try {
            Bundle args = getArguments();
            photoUrl = args.getString("photo_url");
            Uri uri = UriUtils.parseUri(photoUrl);
            decodeAndSave(uri);
        } catch (Exception e) {
            Logger.e(TAG, "loadPhoto: ", e);
        }
    }


    /**
     * Does the same as activating the manual button but without the analytics event; it is used
     * once the photo first loads.
     */
    private void startManualCut() {
        showManualTip();
        manualCutBtn.setActivated(true);
        cropBtn.setActivated(false);
        cutoutView.setMode(1);
    }

    /**
     * Runs as PackModel.cutout's callback and must release the gate on every path, or runAutoCut
     * waits out its full limit. The holder already contains photoPath and is replaced only when a
     * result exists, its float is at least 0.15, and the bitmap saves. A value of 0.1, for
     * example, leaves the original path, which the caller reads as failure.
     */
    private static void onAutoCutResult(SyncUtils.CountDownGate gate, Bitmap source, SyncUtils.ValueHolder path, Pair<Bitmap, Float> cropped) {
        if (cropped == null) {
            gate.release();
            return;
        }
        if (cropped.second < 0.15f) {
            BitmapUtils.recycle(source, cropped.first);
            gate.release();
            return;
        }
        // The auto result goes to one fixed hidden file in the temp dir, so each run overwrites
        // the previous one.
        String tempDirPath = FileUtils.rootDir + File.separator + "temp";
        FileUtils.createDirectory(tempDirPath);
        String autoCutFile = tempDirPath + File.separator + ".cut_result.webp";
        boolean success = BitmapUtils.save(cropped.first, autoCutFile);
        BitmapUtils.recycle(source, cropped.first);
        if (!success) {
            gate.release();
            Logger.d(TAG, "save bitmap failed");
            return;
        }
        path.setValue(autoCutFile);
        gate.release();
    }

    /**
     * A second tap returns CutoutView to mode 0. The first tap shows the tip, sets mode 1 and
     * deactivates the crop button, so only one tool is active at a time.
     */
    private void onManualClick(View v) {
        if (manualCutBtn.isActivated()) {
            manualCutBtn.setActivated(false);
            cutoutView.setMode(0);
            EventLogger.logEvent(AppContext.getContext(), "PhotoCut", "Manual", "Cancel");
        } else {
            showManualTip();
            manualCutBtn.setActivated(true);
            cropBtn.setActivated(false);
            cutoutView.setMode(1);
            EventLogger.logEvent(AppContext.getContext(), "PhotoCut", "Manual", "Activated");
        }
    }

    /**
     * Mirrors onManualClick for the crop tool, using mode 2 and deactivating the manual button.
     */
    private void onCropClick(View v) {
        if (cropBtn.isActivated()) {
            cropBtn.setActivated(false);
            cutoutView.setMode(0);
            EventLogger.logEvent(AppContext.getContext(), "PhotoCut", "Crop", "Cancel");
        } else {
            showCropTip();
            cropBtn.setActivated(true);
            manualCutBtn.setActivated(false);
            cutoutView.setMode(2);
            EventLogger.logEvent(AppContext.getContext(), "PhotoCut", "Crop", "Activated");
        }
    }

    /**
     * Decodes from the saved working copy rather than the on-screen bitmap. If decoding or the
     * cutout throws, the loading state opened by onAutoClick is closed here.
     */
    private void autoCutFromFile() {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            handleAutoResult(bitmap);
        } catch (Exception ignore) {
            dismissLoading();
        }
    }

    private void onAutoClick(View v) {
        // The loading UI is posted before the work starts, so the host's onStart comes before the
        // matching onEnd from dismissLoading.
        showLoading();
        ThreadUtils.runOnBackground(PhotoCutFragment.this::autoCutFromFile);
        EventLogger.logEvent(AppContext.getContext(), "PhotoCut", "AutoCut", "Click");
    }

    /**
     * execute builds the working bitmap and file, and callback then applies them. Intermediate
     * bitmaps are recycled only when a helper returned a new object, since the identity checks
     * allow fixOrientation and scaleToFit to hand back their input.
     */
    private void decodeAndSave(final Uri uri) {
        LoadingDialog.show(getActivity());
        app.util2.ThreadUtils.runAsyncJob(new app.util2.ThreadUtils.AsyncJob() {
            Bitmap bitmap;
            String path = null;
            @Override
            public void callback(Exception ex) {
                LoadingDialog.dismiss();
                // The view may be gone by the time the job finishes, so all UI work is skipped
                // then.
                if (cutoutView == null) return;
                cutoutView.setPhoto(bitmap);
                photoPath = path;
                if (StringUtils.isEmpty(photoPath)) {
                    showErrorDialog();
                    return;
                }
                // Manual mode is entered 300 after the photo is showing, through
                // scheduleManualMode.
                scheduleManualMode();
            }

            @Override
            public void execute() throws Exception {
                // Any failure here is logged and leaves path null, which callback turns into the
                // blocking error dialog.
                try {
                    Bitmap src = MediaStore.Images.Media.getBitmap(AppContext.getContext().getContentResolver(), uri);
                    Bitmap rotated = BitmapUtils.fixOrientation(uri, src);
                    if (src != rotated) {
                        BitmapUtils.recycle(src);
                    }
                    // Bounded by the screen width and height, so the working copy and every later
                    // cutout start from a screen-sized image.
                    Bitmap scaled = BitmapUtils.scaleToFit(rotated, IoUtils.getScreenWidth(AppContext.getContext()), IoUtils.getScreenHeight(AppContext.getContext()), false);
                    if (rotated != scaled) {
                        BitmapUtils.recycle(rotated);
                    }
                    bitmap = scaled;
                    String tempDirPath = FileUtils.rootDir + File.separator + "temp";
                    FileUtils.createDirectory(tempDirPath);
                    String origin = tempDirPath + File.separator + ".cut_original.webp";
                    boolean save = BitmapUtils.save(bitmap, origin);
                    if (!save) {
                        Logger.d(TAG, "save bitmap failed");
                        return;
                    }
                    path = origin;
                } catch (Exception ex) {
                    Logger.logException(TAG, ex);
                }
            }
        });
    }

    private void resetModes() {
        manualCutBtn.setActivated(false);
        cropBtn.setActivated(false);
        cutoutView.setMode(0);
    }

    /**
     * Runs from a delayed post, so it first checks the view and the attachment, because the
     * fragment may have been detached since showCropTip.
     */
    private void hideCropTip() {
        if (cutoutCropTip == null || getActivity() == null || !isAdded()) {
            return;
        }
        if (cutoutCropTip.getVisibility() == View.VISIBLE) {
            cutoutCropTip.setVisibility(View.GONE);
        }
    }

    private void hideManualTip() {
        if (cutoutManualTip == null || getActivity() == null || !isAdded()) {
            return;
        }
        if (cutoutManualTip.getVisibility() == View.VISIBLE) {
            cutoutManualTip.setVisibility(View.GONE);
        }
    }

    /**
     * Only one tip is visible at a time; the crop tip hides itself after 1000 through hideCropTip.
     */
    private void showCropTip() {
        if (cutoutManualTip.getVisibility() == View.VISIBLE) {
            cutoutManualTip.setVisibility(View.GONE);
        }
        cutoutCropTip.setVisibility(View.VISIBLE);
        ThreadUtils.postDelayed(PhotoCutFragment.this::hideCropTip, 1000);
    }

    private void showManualTip() {
        if (cutoutCropTip.getVisibility() == View.VISIBLE) {
            cutoutCropTip.setVisibility(View.GONE);
        }
        cutoutManualTip.setVisibility(View.VISIBLE);
        ThreadUtils.postDelayed(PhotoCutFragment.this::hideManualTip, 1000);
    }

    private void dismissLoading() {
        // Posted to the UI so the background auto-cut path can call it; it pairs with
        // showLoading's host onStart.
        app.util2.ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void runTask() {
                if (callback != null) callback.onEnd();
                LoadingDialog.dismiss();
            }
        }, 0L, 0L);
    }

    private void showAutoCutError() {
        app.util2.ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void runTask() {
                // The toast is shown only while the fragment is resumed; a failure that arrives
                // after the user left is dropped.
                if (!isResumed()) return;
                ToastUtils.showLongToastRes(AppContext.getContext(), R.string.editor_cut_auto_error_tip);
            }
        }, 0L, 0L);
    }

    /**
     * Runs on the worker thread and blocks inside runAutoCut. A returned path equal to photoPath
     * means no new cutout was saved, so the user gets a toast instead of a result.
     */
    private void handleAutoResult(Bitmap bitmap) {
        String autoCutFile = runAutoCut(bitmap);
        dismissLoading();
        if (StringUtils.equalsString(photoPath, autoCutFile)) {
            showAutoCutError();
        } else {
            onCutoutComplete(autoCutFile);
        }
    }

    private void onCutoutComplete(String resultPath) {
        app.util2.ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void runTask() {
                // Modes are reset even when the fragment is not resumed, so the buttons return to
                // idle; only delivery and logging need a resumed fragment.
                resetModes();
                if (!isResumed()) return;
                if (callback != null) callback.onResult(UriUtils.parseUri(resultPath));
                EventLogger.logEvent(AppContext.getContext(), "PhotoCut", "Cutout", "Complete");
            }
        }, 0L, 0L);
    }

    private void showErrorDialog() {
        app.util2.ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void runTask() {
                // The dialog cannot be cancelled and has only a confirm button, which finishes the
                // host activity, because without a working copy there is nothing to edit.
                ReportDialog dialog = new ReportDialog(getActivity());
                dialog.setTitleText(getString(R.string.warning_tip));
                dialog.setMessageText(getString(R.string.editor_cut_error_msg));
                dialog.setCancelable(false);
                dialog.hideCancelButton();
                dialog.setOnConfirmClickListener(view -> onConfirm(dialog));
                dialog.show();
                EventLogger.logEvent(AppContext.getContext(), "PhotoCut", "Cutout", "Error", "Dialog", "Show");
            }

            private void onConfirm(ReportDialog dialog) {
                dialog.dismiss();
                if (getActivity() == null) return;
                getActivity().finish();
            }
        }, 0L, 0L);
    }

    private void showLoading() {
        app.util2.ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void runTask() {
                if (callback != null) callback.onStart();
                LoadingDialog.show(getActivity());
            }
        }, 0L, 0L);
    }

    private void scheduleManualMode() {
        ThreadUtils.postDelayed(PhotoCutFragment.this::startManualCut, 300);
    }

    /**
     * Turns the callback-based PackModel.cutout into a blocking call: the gate is created with
     * count 1, released once by onAutoCutResult, and awaited with a limit of 10000. Because the
     * holder is pre-filled with photoPath, a timeout or a rejected result returns that path. The
     * event logs the elapsed nanoseconds converted to milliseconds, and records Failed when the
     * result still equals photoPath.
     */
    private String runAutoCut(Bitmap input) {
        SyncUtils.CountDownGate gate = SyncUtils.createGate(1);
        SyncUtils.ValueHolder resultPath = new SyncUtils.ValueHolder<String>();
        resultPath.setValue(photoPath);
        ElapsedTimer timer = new ElapsedTimer();
        timer.start();
        PackModel.cutout(input, cropped -> onAutoCutResult(gate, input, resultPath, cropped));
        gate.await(10000);
        EventLogger.logWithParams(AppContext.getContext(), "PhotoCut",
                EventLogger.newParamsBuilder().put("timeUsed", EventLogger.fineDurationBucket(timer.getElapsedNanos() / 1000000L)).build(),
                "AutoCut", StringUtils.equalsString(photoPath, (String) resultPath.getValue()) ? "Failed" : "Succ");
        return (String) resultPath.getValue();
    }

    /**
     * Returns the normalised working copy, not the photo_url argument; before the first save it
     * parses a null path.
     */
    Uri getPhotoUri() {
        return UriUtils.parseUri(photoPath);
    }

    /**
     * onStart and onEnd bracket each loading state, and onResult receives the cutout file.
     */
    interface PhotoCutCallback {
        void onStart();
        void onEnd();
        void onResult(Uri uri);
    }
}
