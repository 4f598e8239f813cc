/*
 * Runs a sticker pack editor screen. It keeps the selected stickers, the pack name and the edit
 * flag in a PackModel and sends user actions to that model: adding or removing stickers, importing
 * from the gallery, deleting local files, submitting the pack and sending it to the box screen.
 * Slow work runs through ThreadUtils, and results come back as adapter refreshes and view calls.
 * bindAdapters must run before any method that refreshes the adapters. Animated and static
 * stickers are kept apart when stickers are added, when new stickers are loaded and when the pack
 * is submitted.
 */
package mellatia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telegramsticker.tgsticker.R;
import app.util2.ThreadUtils;
import com.bratelio.sticker.moudle.box.PackBoxActivity;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.sticker.SubjectMakerActivity;
import com.bratelio.sticker.moudle.search.SearchActivity;
import com.bratelio.sticker.pojo.StickerPack;

import app.ads.LocalStickerHelper;
import app.ads.PackBoxHelper;
import app.ads.PermissionHelper;
import app.ads.WhitelistCheck;

import app.util2.ArrayUtils;
import app.util2.BitmapUtils;
import app.util2.CollectionUtils;
import app.util2.ImagePickerHelper;
import app.util2.StringUtils;
import app.util2.ViewUtils;

import app.analytics.EventLogger;
import app.nav.ContentOpener;
import app.packdetail.DetailListenerAdapter;
import app.sticker.home.StickerPackOps;
import app.store.Prefs;
import core.AppContext;
import logging.Logger;
import task.Task;
import adapter.ListAdapter;
import presenter.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PackEditPresenter extends BasePresenter<PackEditView> {

    /**
     * Grid of all available stickers with their selection flags. It is null until bindAdapters
     * runs, so every method that refreshes it depends on that call.
     */
    private PackAdapter gridAdapter;
    private ListAdapter<String> listAdapter;
    /**
     * Set only by setEditMode. When true, the pack name is not generated automatically,
     * loadStickers skips new stickers, and generatePack finishes the screen instead of opening the
     * new pack.
     */
    private boolean editMode;

    /**
     * Holds every piece of pack state; background jobs and UI-thread code both read and change it.
     */
    private PackModel packModel = new PackModelImpl();

    // 为 true 时表示包名由用户自定义，不再自动生成包名
    private boolean autoNamed;

    /**
     * Its request code lets onPickResult ignore results that belong to other requests.
     */
    private ImagePickerHelper galleryPicker = new ImagePickerHelper();

    public PackEditPresenter(@NonNull PackEditView view) {
        super(view);
    }

    public void openSearch() {
        EventLogger.logEvent(getActivity(), "PackEdit", "Search", "Btn");
        getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    /**
     * Duplicates are ignored. The limit is thirty: with 29 stickers the 30th is accepted, and with
     * 30 the tip is shown. An empty pack has nothing to compare against, so it is filled directly
     * without the animation check.
     */
    public void addSticker(String name) {
        if (containsSticker(name)) {
            return;
        }
        List<String> stickers = packModel.getStickers();
        if (stickers.size() > 29) {
            getView().showTip(R.string.max_30_tip);
            return;
        }
        if (stickers.size() > 0) {
            // Checking whether a sticker is animated reads its file, so the comparison runs off
            // the main thread and the insert happens later on the UI thread.
            ThreadUtils.runInBackground(() -> checkAndAdd(stickers, name));
        } else {
            insertSticker(name);
        }
    }

    /**
     * Only the first sticker is compared with the new one, on the rule that everything already in
     * the pack shares one kind. Both names are resolved under the app's files directory.
     */
    private void checkAndAdd(List<String> stickers, String name) {
        String firstName = stickers.get(0);
        boolean isFirstAnimated = BitmapUtils.isAnimated(
                new File(AppContext.get().getFilesDir(), firstName));
        boolean isNewAnimated = BitmapUtils.isAnimated(
                new File(AppContext.get().getFilesDir(), name));
        ThreadUtils.runOnUiThread(() -> addOrWarn(isFirstAnimated, isNewAnimated, name));
    }

    public void openSubjectMaker() {
        EventLogger.logEvent(getActivity(), "PackEdit", "Subject", "Btn");
        Intent intent = new Intent(getActivity(), SubjectMakerActivity.class);
        getActivity().startActivity(intent);
    }

    public void openTextMaker() {
        EventLogger.logEvent(getActivity(), "PackEdit", "Text", "Btn");
        ToolsMakerProcess.create().openTextEditor(getActivity(), "", "PackDetail");
    }

    public void removeSticker(String name) {
        if (!containsSticker(name)) {
            return;
        }
        List<String> previewStickers = packModel.getStickers();
        // The index is read before removal so the view can scroll to the neighbour that came
        // before it.
        int index = previewStickers.indexOf(name);
        packModel.removeSticker(name);
        listAdapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
        // Removing index 3 scrolls to 2, and removing index 0 scrolls to 0.
        getView().scrollToPosition(index > 0 ? index - 1 : 0);
        getView().updateStickerCount(editMode, packModel.getStickers().size());

        // The removed sticker may have been the one the automatic name came from, so the name is
        // worked out again.
        updatePackName();
    }

    /**
     * The model's collections are given to the adapters only here. After this the presenter only
     * calls notifyDataSetChanged.
     */
    public void bindAdapters(ListAdapter<String> listAdapter, PackAdapter gridAdapter) {
        this.listAdapter = listAdapter;
        this.gridAdapter = gridAdapter;
        listAdapter.setDatas(packModel.getStickers());
        gridAdapter.setData(packModel.getAllStickers(), packModel.getStickers(), packModel.getStickerFlags(), packModel.getPackData());
    }

    /**
     * The Disposable returned by subscribe is not kept, and the lint suppression covers that.
     */
    @SuppressLint("CheckResult")
    public void pickFromGallery() {
        EventLogger.logEvent(getActivity(), "PackEdit", "Gallery", "Btn");
        PermissionHelper.requestStoragePermission(getActivity())
                .subscribe(this::openGallery);
    }

    /**
     * The picker has to start from a Fragment. If the view is not one, nothing happens and no
     * message is shown. Any Throwable raised while starting the picker is reported as a pick
     * failure.
     */
    private void openGallery(Boolean granted) throws Exception {
        PackEditView view = getView();
        if (granted) {
            if (!(view instanceof Fragment)) {
                return;
            }
            try {
                galleryPicker.pickFromFragment((Fragment) view);
            } catch (Throwable e) {
                view.showPickFailed();
            }
        } else {
            view.showPermissionDenied();
        }
    }

    public void openEmotionMaker() {
        EventLogger.logEvent(getActivity(), "PackEdit", "Emotion", "Btn");
        ToolsMakerProcess.create()
                .openEmotionEditor(getActivity(), "PackEdit");
    }

    /**
     * Called with the host's activity results. Results with a foreign request code are dropped.
     * Any result other than RESULT_OK, including the user backing out, shows the pick-failed
     * message.
     */
    public void onPickResult(int requestCode, int resultCode, Intent data) {
        if (ViewUtils.isContextInvalid(getActivity())) {
            return;
        }
        if (!galleryPicker.isRequestCode(requestCode)) {
            return;
        }

        PackEditView view = getView();
        if (resultCode != Activity.RESULT_OK) {
            view.showPickFailed();
            return;
        }
        if (!(view instanceof Fragment)) {
            return;
        }
        galleryPicker.onFragmentResult((Fragment) view, requestCode, data, true,
                new ImagePickerHelper.ResultCallback() {
                    @Override
                    public void onSuccess(Uri uri) {
                        // The picked image is saved first and then goes through addSticker, with
                        // its duplicate, limit and animation checks.
                        saveGalleryImage(uri);
                    }

                    @Override
                    public void onCancel() {
                        runWithView(PackEditView::showPickFailed);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void onDeleteClick(String name) {
        EventLogger.logEvent(getActivity(), "PackEdit", "Delete", "Click");
        // Storage permission is asked for first, and the delete only goes ahead once it is
        // granted.
        PermissionHelper.requestStoragePermission(getActivity())
                .subscribe(b -> confirmDelete(name, b));
    }

    /**
     * Removal runs off the main thread. An empty or null returned name is reported as a failure,
     * and the callback relies on removedName rather than on the exception.
     */
    private void confirmDelete(String name, Boolean granted) throws Exception {
        if (granted) {
            ThreadUtils.runAsync(new ThreadUtils.AsyncJob() {

                String removedName;

                @Override
                public void execute() {
                    removedName = packModel.removeLocalSticker(name);
                }

                @Override
                public void callback(Exception e) {
                    runWithView(pv -> showDeleteResult(pv));
                }

                private void showDeleteResult(PackEditView pv) {
                    if (TextUtils.isEmpty(removedName)) {
                        pv.showDeleteFailed();
                    } else {
                        pv.showDeleteSuccess(removedName);
                    }
                }
            });
        } else {
            // The permission was refused, so no removal is attempted.
            getView().showPermissionDenied();
        }
    }

    /**
     * Works on getPackStickers rather than getStickers. A pack with fewer than three items is
     * rejected with a tip.
     */
    public void submitPack() {
        List<String> stickers = packModel.getPackStickers();
        if (stickers.size() < 3) {
            getView().showTip(R.string.min_6_tip);
            return;
        }
        int animatedCount = 0;
        int staticCount = 0;
        for (String item : stickers) {
            // Items containing "sdcard" or the external storage path are treated as absolute
            // paths, and all others as names in the files directory. For example "/sdcard/a.webp"
            // is used as it is, while "abc.webp" becomes filesDir/abc.webp.
            File file = StringUtils.containsAny(item, "sdcard", Environment.getExternalStorageDirectory().toString())
                    ? new File(item) : new File(AppContext.get().getFilesDir(), item);
            if (BitmapUtils.isAnimated(file)) {
                ++animatedCount;
            } else {
                ++staticCount;
            }
            // The loop stops as soon as both kinds have been seen. For the list animated, static,
            // both counts are 1 after the second item and the submit is cancelled.
            if (animatedCount > 0 && staticCount > 0) {
                getView().showToast("can not mix anim sticker with static sticker");
                return;
            }
        }

        String name = packModel.getPackName();
        EventLogger.logWithParams(getActivity(), "PackEdit",
                EventLogger.newParamsBuilder().put("name", name)
                        .put("count", String.valueOf(stickers.size())).build(),
                editMode ? "Edit" : "Make");

        // Every item is the same kind by this point, so a non-zero animatedCount marks the whole pack as
        // animated.
        final int finalCount = animatedCount;
        // The name is read before the background build, so later edits to the name field do not
        // affect this pack.
        ThreadUtils.runInBackground(() -> generatePack(name, finalCount));
    }

    /**
     * Call this before loadStickers, because loadStickers reads editMode to decide whether new
     * local stickers are merged in.
     */
    public void setEditMode(boolean editMode, String name) {
        this.editMode = editMode;
        packModel.loadPack(name);
    }

    public void openMaskMaker() {
        EventLogger.logEvent(getActivity(), "PackEdit", "Mask", "Btn");
        ToolsMakerProcess.create().openMaskEditor(getActivity(), "PackDetail");
    }

    public void openMemeMaker() {
        EventLogger.logEvent(getActivity(), "PackEdit", "Meme", "Btn");
        ToolsMakerProcess.create().openMemeEditor(getActivity(), "PackDetail");
    }

    /**
     * Runs on the UI thread once the background check is done. By then the view may have detached,
     * so the method returns early in that case.
     */
    private void addOrWarn(boolean isFirstAnimated, boolean isNewAnimated, String name) {
        if (!isViewAttached()) {
            return;
        }

        if (isFirstAnimated != isNewAnimated) {
            // When the kinds differ, nothing is added, but both adapters are still refreshed so
            // they redraw from the model as it stands.
            runWithView(PackEditPresenter::showMixWarning);
            listAdapter.notifyDataSetChanged();
            gridAdapter.notifyDataSetChanged();
        } else {
            insertSticker(name);
        }
    }

    /**
     * Refreshes only the list adapter here, then updates the count and the automatic name.
     */
    private void insertSticker(String name) {
        packModel.addSticker(name);
        listAdapter.notifyDataSetChanged();
        getView().scrollToPosition(0);
        getView().updateStickerCount(editMode, packModel.getStickers().size());
        updatePackName();
    }

    /**
     * Works out the automatic pack name on a scheduled task. A user-chosen name (autoNamed) or
     * edit mode leaves the name as it is.
     */
    private void updatePackName() {
        ThreadUtils.schedule(new Task() {
            @Override
            public void run() {
                // With no stickers, the default "Pack N" name is shown, where N comes from
                // ugc_pack_count with "1" as the fallback.
                if (!autoNamed && !editMode && packModel.getStickers().isEmpty()) {
                    getView().displayPackName("Pack " + Prefs.getInstance().getString("ugc_pack_count", "1"));
                }

                if (autoNamed || editMode || packModel.getStickers().isEmpty()) {
                    return;
                }

                String packName = "";
                // Stickers are checked in order, and the first one whose stored info gives a
                // non-empty "text", or else a non-empty "keyword", supplies the name. For example,
                // if info_a has both fields empty and info_b has text "cat", the pack is named
                // "cat".
                for (String name : packModel.getStickers()) {
                    try {
                        // If the stored info cannot be parsed, the exception is swallowed by the
                        // empty catch and the next sticker is tried.
                        JSONObject json = new JSONObject(Prefs.getInstance().get("info_" + name));
                        Logger.debug("PackEditPtr", "genPackName " + json);
                        packName = json.optString("text");
                        if (TextUtils.isEmpty(packName)) {
                            packName = json.optString("keyword");
                            if (TextUtils.isEmpty(packName)) {
                                continue;
                            }
                        }
                        break;
                    } catch (Exception e) {

                    }
                }

                if (TextUtils.isEmpty(packName)) {
                    getView().displayPackName("Pack " + Prefs.getInstance().getString("ugc_pack_count", "1"));
                } else {
                    getView().displayPackName(packName);
                    // This flag tells setPackName that the current name was generated, so
                    // overwriting it does not count as the user renaming the pack.
                    Prefs.getInstance().putWithExpire("auto_gen_name", 1L, true);
                }
            }
        }, 0);
    }

    /**
     * A null result from buildPack means the build failed. The activity check comes after the
     * build, so the build runs even if the screen is already gone.
     */
    private void generatePack(String name, int animSticker) {
        StickerPack stickerPack = packModel.buildPack(name, animSticker > 0);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (stickerPack != null) {
            EventLogger.logEvent(activity, "PackEdit", !editMode ? "Make" : "Edit", "Succ");

            // A custom name and a default "Pack N" name update ugc_pack_count through different
            // Prefs calls. Either way, the model's name is then replaced with a fresh "Pack
            // <counter>" for the next pack, after the built pack has taken the submitted name.
            if (!Pattern.matches("^Pack [0-9]+$", name)) {
                EventLogger.logEvent(activity, "PackEdit", "NewName");
                name = "Pack " + Prefs.getInstance().increase("ugc_pack_count");
            } else {
                name = "Pack " + Prefs.getInstance().increment("ugc_pack_count");
            }
            packModel.setPackName(name);
            runWithView(this::showPackName);

            Prefs.getInstance().put("has_gen_pack", true);

            // Edit mode only shows a toast and closes the screen. A new pack clears the editor
            // state and is handed to StickerPackOps.editPack.
            if (editMode) {
                runWithView(PackEditPresenter::showUpdateSuccess);
                runWithActivity(Activity::finish);
            } else {
                clearPackState();
                StickerPackOps.editPack(activity, stickerPack,
                        new DetailListenerAdapter() {
                            @Override
                            public void onSuccess() {
                                runWithActivity(activity -> openAfterSuccess(stickerPack, activity));
                            }

                            @Override
                            public void onError(int error, String msg) {
                                runWithActivity(activity -> openAfterError(stickerPack, activity));
                            }

                            @Override
                            public void onCancel() {
                                runWithActivity(activity -> openAfterCancel(stickerPack, activity));
                            }
                        });
            }
            // Set after a successful build in both edit and make mode.
            Prefs.getInstance().put("new_pack", true);
        } else {
            EventLogger.logWithParams(activity, "PackEdit",
                    EventLogger.newParamsBuilder().put("reason", "pack gen failed").build(),
                    !editMode ? "Make" : "Edit", "Failed");
            runWithView(PackEditPresenter::showGenFailed);
        }
    }

    /**
     * The three open helpers are identical. Each one opens the pack object with source "editor".
     */
    private static void openAfterSuccess(StickerPack stickerPack, FragmentActivity activity) {
        ContentOpener.openPackObject(activity, stickerPack, "editor");
    }

    private static void openAfterError(StickerPack stickerPack, FragmentActivity activity) {
        ContentOpener.openPackObject(activity, stickerPack, "editor");
    }

    private static void openAfterCancel(StickerPack stickerPack, FragmentActivity activity) {
        ContentOpener.openPackObject(activity, stickerPack, "editor");
    }

    /**
     * Reads the model's name when the task runs, so it shows the name that generatePack has just
     * set.
     */
    private void showPackName(PackEditView pv) {
        pv.displayPackName(packModel.getPackName());
    }

    private static void showUpdateSuccess(PackEditView pv) {
        pv.showToast("Update Success");
    }

    private static void showGenFailed(PackEditView pv) {
        pv.showTip(R.string.gen_failed);
    }

    private static void showMixWarning(PackEditView view) {
        view.showToast("can not mix anim sticker with static sticker");
    }

    /**
     * autoNamed is worked out from the model's previous name before that name is overwritten. It
     * is true only when the auto_gen_name flag is not set and the old name does not match "Pack
     * N". For example, if the old name was "Pack 4", it stays false.
     */
    public void setPackName(String packName) {
        ThreadUtils.schedule(new Task() {
            @Override
            public void run() {
                autoNamed = !Prefs.getInstance().getBoolean("auto_gen_name") && !Pattern.matches("^Pack [0-9]+$", packModel.getPackName());
                packModel.setPackName(packName);
            }
        }, 0);
    }

    /**
     * Only writes a log line. Nothing is shared.
     */
    public void shareSticker(String name) {
        Logger.info("PackEditPtr", "shareSticker " + name);
    }

    /**
     * Does nothing when the selection is empty. The box pack is built from the current stickers,
     * and the editor is cleared before moving on. A whitelisted identifier goes straight to the
     * box screen. Any other pack passes through StickerPackOps.editPack, and every outcome ends on
     * the box screen.
     */
    public void addPackToWhatsApp() {
        ThreadUtils.schedule(new Task() {
            @Override
            public void run() {
                if (CollectionUtils.isNullOrEmpty(packModel.getStickers())) {
                    return;
                }

                getView().showLoading();
                StickerPack stickerPack = PackBoxHelper.buildBoxPack(ArrayUtils.toTypedArray(packModel.getStickers(), String.class));
                if (stickerPack == null) {
                    getView().showBuildFailed();
                    return;
                }
                // clearPackState runs asynchronously, but stickerPack has already been built from
                // the stickers that were selected before the clear.
                clearPackState();
                if (WhitelistCheck.isWhitelisted(AppContext.get(), stickerPack.getIdentifier())) {
                    jumpToBox();
                } else {
                    StickerPackOps.editPack(getActivity(), stickerPack, new DetailListenerAdapter() {
                        @Override
                        public void onSuccess() {
                            ThreadUtils.schedule(new Task() {
                                @Override
                                public void run() {
                                    jumpToBox();
                                }
                            }, 0);
                        }

                        @Override
                        public void onError(int error, String msg) {
                            ThreadUtils.schedule(new Task() {
                                @Override
                                public void run() {
                                    jumpToBox();
                                }
                            }, 0);
                        }

                        @Override
                        public void onCancel() {
                            ThreadUtils.schedule(new Task() {
                                @Override
                                public void run() {
                                    jumpToBox();
                                }
                            }, 0);
                        }
                    });
                }
            }
        }, 0);
    }

    /**
     * runWithActivity starts the activity only while a host activity is available.
     */
    private void jumpToBox() {
        runWithActivity(PackEditPresenter::openPackBox);
    }

    private static void openPackBox(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, PackBoxActivity.class));
    }

    /**
     * The model changes on a background job. The callback refreshes both adapters and the count
     * even when execute threw, and it logs the same Delete/Click event as onDeleteClick.
     */
    public void deleteStickerFile(String name) {
        ThreadUtils.runAsync(new ThreadUtils.AsyncJob() {
            @Override
            public void execute() {
                packModel.deleteSticker(name);
            }

            @Override
            public void callback(Exception e) {
                EventLogger.logEvent(getActivity(), "PackEdit", "Delete", "Click");
                gridAdapter.notifyDataSetChanged();
                listAdapter.notifyDataSetChanged();
                getView().updateStickerCount(editMode, packModel.getStickers().size());
            }
        });
    }

    public int getStickerCount() {
        return packModel.getStickers().size();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean containsSticker(String name) {
        return packModel.contains(name);
    }

    /**
     * The model reloads on a background job. Outside edit mode, newly marked local stickers are
     * merged in, but only those of the same kind as the first new one. For example, animated,
     * static, animated keeps the first and the third.
     */
    public void loadStickers() {
        ThreadUtils.runAsync(new ThreadUtils.AsyncJob() {

            @Override
            public void execute() {
                packModel.reload();
                if (editMode) {
                    // Returning here still triggers the callback, so the adapters and the name are
                    // refreshed in edit mode as well.
                    return;
                }
                String[] items = LocalStickerHelper.getNewStickerIds();
                List<String> stickers = new ArrayList<>();
                if (items.length > 0) {
                    boolean isFirstAnimated = false;
                    for (int i = 0; i < items.length; ++i) {
                        boolean isAnim = BitmapUtils.isAnimated(new File(AppContext.get().getFilesDir(), items[i]));
                        if (i == 0) {
                            isFirstAnimated = isAnim;
                        }
                        if (isFirstAnimated == isAnim) {
                            stickers.add(items[i]);
                        }
                    }
                }
                packModel.addStickers(stickers.toArray(new String[0]));
                // The new-sticker marks are cleared after the matching stickers are added,
                // including any that were filtered out.
                LocalStickerHelper.clearNewStickerMarks();
            }

            @Override
            public void callback(Exception e) {
                gridAdapter.notifyDataSetChanged();
                listAdapter.notifyDataSetChanged();
                runWithView(pv -> showStickers(pv));
            }

            private void showStickers(PackEditView pv) {
                pv.displayPackName(packModel.getPackName());
                pv.updateStickerCount(editMode, packModel.getStickers().size());
            }
        });
    }

    /**
     * The model is cleared off the main thread. autoNamed is reset in the callback so the next
     * pack is named automatically again. The count is shown in non-edit form as 0.
     */
    public void clearPackState() {
        ThreadUtils.runAsync(new ThreadUtils.AsyncJob() {
            @Override
            public void execute() {
                packModel.clear();
            }

            @Override
            public void callback(Exception e) {
                autoNamed = false;
                gridAdapter.notifyDataSetChanged();
                listAdapter.notifyDataSetChanged();
                getView().updateStickerCount(false, 0);
            }
        });
    }

    /**
     * The image stream is opened through the content resolver. A failure is logged and leaves name
     * null, so nothing is added. The Gallery/Succ event is logged whether or not the save worked.
     */
    public void saveGalleryImage(Uri uri) {
        ThreadUtils.runAsync(new ThreadUtils.AsyncJob() {

            String name;

            @Override
            public void execute() {
                try {
                    name = packModel.saveSticker(AppContext.get().getContentResolver().openInputStream(uri));
                } catch (Exception e) {
                    Logger.error("PackEditPtr", "saveSticker->", e);
                }
            }

            @Override
            public void callback(Exception e) {
                if (!TextUtils.isEmpty(name)) {
                    gridAdapter.notifyDataSetChanged();
                    // addSticker applies the duplicate, thirty-sticker and animation checks to the
                    // saved file.
                    addSticker(name);
                }
                EventLogger.logEvent(getActivity(), "PackEdit", "Gallery", "Succ");
            }
        });
    }
}
