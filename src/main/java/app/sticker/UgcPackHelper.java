/*
 * Moves user sticker packs between local storage and an online pack service, and keeps the
 * matching bookkeeping in Prefs. Uploading runs exportAndUpload on a background task: it checks
 * and dedupes the stickers, stages them with contents.json and stickers_ext, zips the folder, then
 * hands the zip to uploadPack. Downloading goes through downloadPack (or the preset directory),
 * unzips, and lets installDownloadedPack convert the stickers, insert the pack and record it. The
 * static id lists mirror Prefs sets and are filled by reloadPackIds. The "ugc_packs" JSON string
 * is rewritten in place by saveUgcPack, removeUgcPack and removeStickerFromPacks.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.OnlineUserInfo;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerExt;
import com.bratelio.sticker.pojo.StickerPack;

import com.bratelio.sticker.pack.StickerUriHelper;

import com.calrolin.common.data.BaseDataModel;
import com.calrolin.common.utils.IoUtils;
import app.util2.ThreadUtils;
import com.calrolin.user.UserManager;

import app.ads.LocalStickerHelper;
import app.ads.WhitelistCheck;

import app.util2.BitmapUtils;
import app.util2.CollectionUtils;
import app.util2.FileUtils;
import app.util2.ImageHasher;
import app.util2.StringUtils;
import app.util2.WebpCopyUtils;

import app.analytics.EventLogger;
import app.sticker.api.OnlinePackApi;
import app.store.Prefs;

import paging.PagingCallback;

import task.Task;

import logging.ElapsedTimer;
import logging.Logger;

import files.FileCopier;
import files.FileHandle;

import core.AppContext;
import core.BooleanPair;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper class for managing User Generated Content (UGC) stickers
 */
public class UgcPackHelper {
    /**
     * Ids of packs uploaded publicly, mirrored from the "upload_packs" Prefs set by reloadPackIds;
     * installDownloadedPack also adds downloaded ids to that set.
     */
    private static final List<String> uploadedPackIds = new ArrayList<>();
    /**
     * Ids of packs uploaded privately, mirrored from the "upload_private_packs" Prefs set.
     */
    private static final List<String> uploadedPrivatePackIds = new ArrayList<>();
    /**
     * Ids of downloaded packs, mirrored from "download_packs"; removeUgcPack drops entries under
     * the class lock.
     */
    private static final List<String> downloadedPackIds = new ArrayList<>();
    /**
     * Subset of downloadedPackIds that passes WhitelistCheck, rebuilt by refreshInstalledPackIds;
     * entries are only added or removed for ids still in downloadedPackIds.
     */
    private static final List<String> installedPackIds = new ArrayList<>();

    /**
     * Set once the three mirrored lists are filled, so later non-forced reloadPackIds calls return
     * without touching Prefs; volatile because it is read outside the lock.
     */
    private static volatile boolean loaded = false;

    /**
     * Exports a local sticker pack to a zip file and uploads it
     *
     * @param localStickerPack The local sticker pack to export
     */
    public static void exportAndUpload(StickerPack localStickerPack, boolean uploadPrivate, @NonNull UploadListener listener) {
        // All export work runs on the task with no delay, so the caller's thread never does the
        // hashing, copying or zipping; every failure inside ends in listener.onFailed(100).
        ThreadUtils.runDelayed(new Task() {
            @Override
            public void run() {
                boolean isWastickersPack = false;

                // Only packs whose id starts with "wa_" are deduplicated, and the same flag later
                // exempts them from the three-sticker minimum.
                if (localStickerPack.getIdentifier().startsWith("wa_")) {
                    isWastickersPack = true;
                    Set<String> uniqueHashes = new HashSet<>();
                    List<Sticker> duplicatesToRemove = new ArrayList<>();

                    // The first sticker with a given dHash is kept and later ones are removed; for
                    // stickers A, B, C where C hashes like A, C is dropped and A, B remain.
                    for (Sticker sticker : localStickerPack.getStickers()) {
                        String stickerUrl = sticker.getImageFileName();
                        File imageFile;
                        // Paths that mention the sdcard or external storage root are used as
                        // absolute paths; any other name is resolved inside the app's files
                        // directory.
                        if (StringUtils.containsAny(stickerUrl, "sdcard", Environment.getExternalStorageDirectory().toString())) {
                            imageFile = new File(stickerUrl);
                        } else {
                            imageFile = new File(AppContext.getContext().getFilesDir(), stickerUrl);
                        }
                        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        // Stickers that fail to decode, or give an empty hash below, are kept
                        // rather than treated as duplicates.
                        if (bitmap == null) {
                            continue;
                        }

                        String dHash = ImageHasher.computeDHash(bitmap);

                        Logger.info("UGCPackHelper", "dHash -> " + dHash);
                        if (TextUtils.isEmpty(dHash)) {
                            continue;
                        }

                        if (uniqueHashes.contains(dHash)) {
                            duplicatesToRemove.add(sticker);
                        } else {
                            uniqueHashes.add(dHash);
                        }
                    }
                    Logger.info("UGCPackHelper", "remove -> " + duplicatesToRemove.size());
                    // Removal happens after the loop so the sticker list is not changed while it
                    // is being iterated.
                    localStickerPack.getStickers().removeAll(duplicatesToRemove);
                }

                Logger.info("UGCPackHelper", "size -> " + localStickerPack.getStickers().size());
                final String packId = localStickerPack.getIdentifier();
                Logger.info("UGCPackHelper", "id   -> " + packId);
                // Stickers are staged in a per-pack folder whose sibling zip has the same name, so
                // both paths depend only on the pack id.
                final String packDir = FileUtils.rootDir + File.separator + "stickers/export/" + packId;
                final String packZipFile = FileUtils.rootDir + File.separator + "stickers/export/" + packId + ".zip";
                FileUtils.createDirectory(packDir);
                JSONArray jsonArray = new JSONArray();
                List<StickerExt> stickerExtList = new ArrayList<>();

                try {
                    // Packs whose id starts with "box_mix_" are rejected before any file is
                    // written, ending in failure code 100.
                    if (StringUtils.startsWith(localStickerPack.getIdentifier(), "box_mix_")) {
                        throw new Exception("save error pack=" + localStickerPack.getName() + "; try to upload smart pack");
                    }

                    // Export tray image
                    if (StringUtils.isEmpty(localStickerPack.getTrayImageFile())) {
                        // Uses the first sticker as the tray source; an empty sticker list throws
                        // here and is reported as code 100.
                        final String stickerPath = localStickerPack.getStickers().get(0).getImageFileName();
                        final String trayImageFile = LocalStickerHelper.savePngCopy(stickerPath);
                        // The copy counts only if it is non-empty and differs from the source
                        // path; otherwise the export aborts.
                        if (!StringUtils.isEmpty(trayImageFile) && !StringUtils.equalsString(stickerPath, trayImageFile)) {
                            localStickerPack.setTrayImageFile(trayImageFile);
                        } else {
                            throw new Exception("save error pack=" + localStickerPack.getName() + "; tray image file error");
                        }
                    }

                    // Counts animated and static stickers over the full list, presets included,
                    // because the pack may not mix the two kinds.
                    int animCount = 0, unAnimCount = 0;
                    List<Sticker> presets = new ArrayList<>();
                    for (Sticker sticker : localStickerPack.getStickers()) {
                        String stickerUrl = sticker.getImageFileName();
                        // A sticker whose file name contains "empty_sticker" aborts the whole
                        // export.
                        if (stickerUrl.contains("empty_sticker")) {
                            throw new Exception("save error pack=" + localStickerPack.getName() + "; detect empty sticker");
                        }

                        if (StringUtils.containsAny(sticker.getImageFileName(), "brand_preset")) {
                            presets.add(sticker);
                        }

                        File file = StringUtils.containsAny(stickerUrl, "sdcard", Environment.getExternalStorageDirectory().toString()) ? new File(stickerUrl) : new File(AppContext.getContext().getFilesDir(), stickerUrl);
                        if (BitmapUtils.isAnimatedFile(file)) {
                            animCount++;
                        } else {
                            unAnimCount++;
                        }
                    }

                    if (!CollectionUtils.isNullOrEmpty(presets)) {
                        // With presets present, at least three non-preset stickers must remain
                        // unless it is a "wa_" pack; for 5 stickers with 3 presets, 5 - 3 = 2
                        // fails.
                        if (localStickerPack.getStickers().size() - presets.size() < 3 && !isWastickersPack) {
                            throw new Exception("save error pack=" + localStickerPack.getName() + "; stickers count <3");
                        }
                        // Presets are removed from the pack itself, so they are absent from both
                        // the zip and the JSON written below.
                        localStickerPack.getStickers().removeAll(presets);
                    }

                    // Export stickers
                    for (Sticker sticker : localStickerPack.getStickers()) {
                        String stickerUrl = sticker.getImageFileName();
                        // The kind check uses the totals from the earlier pass, so a mixed pack
                        // throws before its first sticker is copied; otherwise it fixes the pack's
                        // animated flag.
                        if (animCount > 0 && unAnimCount > 0) {
                            throw new Exception("save error pack=" + localStickerPack.getName() + " can not mix anim sticker with static sticker");
                        } else if (animCount > 0 && unAnimCount == 0) {
                            localStickerPack.setAnimatedStickerPack(true);
                        } else if (unAnimCount > 0 && animCount == 0) {
                            localStickerPack.setAnimatedStickerPack(false);
                        } else {
                            throw new Exception("save error pack=" + localStickerPack.getName());
                        }

                        String resultFile = FileUtils.copyFileToExternal(stickerUrl, packDir + "/" + sticker.getImageFileName());
                        // The sticker id is the image name with ".webp" stripped, for example
                        // "s1.webp" becomes "s1".
                        String id = stickerUrl.replace(".webp", "");
                        // Descriptions live in Prefs under "info_" plus the file name, and only
                        // stickers that have one get a stickers_ext entry.
                        String stickerDescription = Prefs.getInstance().getString("info_" + sticker.getImageFileName());
                        StickerExt stickerExt = new StickerExt(id, sticker.getImageFileName(), stickerDescription);
                        if (!TextUtils.isEmpty(stickerDescription)) {
                            stickerExtList.add(stickerExt);
                        }
                        // An empty result from the copy means the image could not be staged, which
                        // aborts the export.
                        if (!TextUtils.isEmpty(resultFile)) {
                            continue;
                        } else {
                            throw new Exception("save error pack=" + localStickerPack.getName() + "; image=" + sticker.getImageFileName());
                        }
                    }

                    FileUtils.copyFileToExternal(localStickerPack.getTrayImageFile(), packDir + "/" + localStickerPack.getTrayImageFile());

                    // contents.json holds a one-element array with the pack JSON, the shape
                    // installDownloadedPack expects when it reads element 0.
                    jsonArray.put(localStickerPack.toJson());
                    FileCopier.writeText(jsonArray.toString(), FileHandle.fromPath(packDir + "/contents.json"));
                    FileCopier.writeText(BaseDataModel.models2Json(stickerExtList), FileHandle.fromPath(packDir + "/stickers_ext"));
                    // The staged folder is zipped and then deleted, so only the zip is left when
                    // the upload starts.
                    FileUtils.zipFiles(new File[]{new File(packDir)}, packZipFile);
                    FileCopier.deleteDirectory(FileHandle.fromPath(packDir));
                    Logger.info("UGCPackHelper", "export json=" + jsonArray);
                    Logger.info("UGCPackHelper", "export stickers info=" + BaseDataModel.models2Json(stickerExtList));
                    uploadPack(localStickerPack, uploadPrivate, listener, new Pair<>(localStickerPack, packZipFile));

                } catch (Exception e) {
                    Logger.error("UGCPackHelper", e);
                    listener.onFailed(100);
                }
            }
        }, 0L);
    }

    /**
     * Transfers the zip with StickerDownloader.fetchFile, then registers it through OnlinePackApi.
     * Failure codes are 200 for the transfer and 300 for the API, and the local zip is deleted on
     * every path.
     */
    private static void uploadPack(StickerPack finalLocalStickerPack, boolean uploadPrivate, @NonNull UploadListener listener, Pair<StickerPack, String> packPair) {
        Logger.info("UGCPackHelper", "writePack2DB " + packPair.first);
        ElapsedTimer uploadTimer = new ElapsedTimer();
        uploadTimer.start();
        StickerDownloader.fetchFile(packPair.second, finalLocalStickerPack.getIdentifier(), new StickerDownloader.DownloadCallback() {
            @Override
            public void onSuccess(String filePath) {

                File localFile = new File(packPair.second);
                String fileMD5 = IoUtils.md5(localFile);
                packPair.first.setTotalSize(localFile.length());
                OnlinePackApi.uploadPack(filePath, packPair.first, uploadPrivate, fileMD5, new PagingCallback<OnlineStickerPack>() {
                    @Override
                    public void onLoaded(boolean noMoreResult, boolean cacheData, List<OnlineStickerPack> dataList) {
                        // Each returned pack is recorded in the public or private Prefs set, the
                        // id lists are force-reloaded, and then the listener is told; the ids are
                        // therefore visible to getPackFlags by the time onSuccess runs.
                        for (OnlineStickerPack onlineStickerPack : dataList) {
                            Logger.info("UGCPackHelper", "onSuccess: " + onlineStickerPack.getIdentifier());

                            if (!uploadPrivate) {
                                Prefs.getInstance().addToSet("upload_packs", onlineStickerPack.getIdentifier());
                            } else {
                                Prefs.getInstance().addToSet("upload_private_packs", onlineStickerPack.getIdentifier());
                            }
                            UgcPackHelper.reloadPackIds(true);
                            listener.onSuccess(onlineStickerPack);
                            // The elapsed time goes from nanoseconds to milliseconds before
                            // bucketing, for example 2,500,000,000 ns becomes 2500 ms.
                            EventLogger.logWithParams(AppContext.getContext(), "Base", EventLogger.newParamsBuilder().put("time", EventLogger.fineDurationBucket(uploadTimer.elapsedNanos() / 1_000_000L)).build(), "Upload", "Succ");
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        Logger.info("UGCPackHelper", "onFailed: " + errorMsg);
                        listener.onFailed(300);
                        EventLogger.logWithParams(AppContext.getContext(), "Base", EventLogger.newParamsBuilder().put("time", EventLogger.fineDurationBucket(uploadTimer.elapsedNanos() / 1_000_000L)).put("reason", "write db failed").build(), "Upload", "Failed");
                    }
                });
                FileUtils.deletePath(packPair.second);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Logger.info("UGCPackHelper", "failed code=" + errorCode + "; msg=" + errorMessage);
                listener.onFailed(200);
                FileUtils.deletePath(packPair.second);
                EventLogger.logWithParams(AppContext.getContext(), "Base", EventLogger.newParamsBuilder().put("time", EventLogger.fineDurationBucket(uploadTimer.elapsedNanos() / 1_000_000L)).put("reason", "upload failed").build(), "Upload", "Failed");
            }
        });

    }

    /**
     * Saves a user-generated content pack
     *
     * @param localPack The pack to save
     */
    public static void saveUgcPack(StickerPack localPack) {
        // Inserts or replaces a pack in the "ugc_packs" JSON, keyed by identifier. When the stored
        // string is empty it starts from {"sticker_packs": []}. Every entry with the same
        // identifier is replaced, and the pack is appended only when none matched. Errors are
        // logged and the stored string is left unchanged.
        String packsJson = Prefs.getInstance().getString("ugc_packs");
        try {
            JSONObject jsonObject;

            if (StringUtils.isEmpty(packsJson)) {
                jsonObject = new JSONObject();
                jsonObject.put("sticker_packs", new JSONArray());
            } else {
                jsonObject = new JSONObject(packsJson);
            }

            JSONArray packsJsonArray = jsonObject.getJSONArray("sticker_packs");
            JSONArray newArray = new JSONArray();
            boolean updated = false;

            // The array is rebuilt rather than edited in place, so the order of the stored packs
            // is kept and a replaced pack stays in its slot.
            for (int i = 0; i < packsJsonArray.length(); i++) {
                if (TextUtils.equals(localPack.getIdentifier(),
                        packsJsonArray.getJSONObject(i).getString("identifier"))) {
                    newArray.put(localPack.toJson());
                    updated = true;
                } else {
                    newArray.put(packsJsonArray.getJSONObject(i));
                }
            }

            if (!updated) {
                newArray.put(localPack.toJson());
            }

            jsonObject.put("sticker_packs", newArray);
            Prefs.getInstance().putString("ugc_packs", jsonObject.toString());
        } catch (Exception e) {
            Logger.error("UGCPackHelper", e);
        }
    }

    /**
     * Installs an unzipped pack from stickersImportDir/<identifier>. The stickers are converted by
     * kind, the pack is inserted through StickerUriHelper, and author, description and download
     * bookkeeping are stored. Failures are 400 for missing or empty contents JSON and 500 when the
     * insert returns null. The unpacked folder is deleted in all three outcomes.
     */
    private static void installDownloadedPack(String stickersImportDir, OnlineStickerPack downloadInfo, @NonNull DownloadListener listener, ElapsedTimer startTime) throws Exception {
        String packDir = stickersImportDir + "/" + downloadInfo.getIdentifier();
        // Checks that the identifier cannot point the pack folder outside the import directory,
        // for example through "../" segments.
        if (!isInsideDir(new File(stickersImportDir), new File(packDir))) {
            throw new Exception("invalid pack identifier=" + downloadInfo.getIdentifier());
        }
        FileHandle fileHandle = FileHandle.fromPath(packDir);
        FileHandle[] filesInDir = fileHandle.listFiles();
        int animCount = 0, unAnimCount = 0;
        boolean isAnimatedPack = false;

        // First pass only counts animated and static webp files, because the second pass picks the
        // conversion from the totals.
        for (FileHandle fileHandleItem : filesInDir) {
            if (StringUtils.endsWith(fileHandleItem.getName(), ".webp")) {
                if (BitmapUtils.isAnimatedPath(fileHandleItem.getPath())) {
                    animCount++;
                } else {
                    unAnimCount++;
                }
            }
        }

        JSONArray contentsJsonArray = null;
        String stickerExtContent = null;

        for (FileHandle fileHandleItem : filesInDir) {
            // Any file whose name ends in "json" is parsed as the contents array; if there are
            // several, the last one read wins.
            if (StringUtils.endsWith(fileHandleItem.getName(), "json")) {
                String contentsJson = FileCopier.readText(fileHandleItem);
                Logger.info("UGCPackHelper", "config=" + contentsJson);
                contentsJsonArray = new JSONArray(contentsJson);
            } else if (StringUtils.equalsString(fileHandleItem.getName(), "stickers_ext")) {
                try {
                    stickerExtContent = FileCopier.readText(fileHandleItem);
                } catch (Throwable throwable) {
                }
            } else if (StringUtils.endsWith(fileHandleItem.getName(), ".webp")) {
                // Mixed packs are converted to all-animated, static-only packs go through
                // copyStaticSticker, and animated-only packs go through decryptSticker.
                if (animCount > 0 && unAnimCount > 0) {
                    copyAnimatedSticker(fileHandleItem);
                    isAnimatedPack = true;
                } else if (unAnimCount > 0) {
                    copyStaticSticker(fileHandleItem);
                } else if (animCount > 0) {
                    decryptSticker(fileHandleItem);
                    isAnimatedPack = true;
                }
            } else {
                // Files that are neither JSON, stickers_ext nor webp, such as the tray image, are
                // written through unchanged.
                FileUtils.writeStream(fileHandleItem.getName(), fileHandleItem.openStream());
            }
        }

        if (contentsJsonArray == null || contentsJsonArray.length() < 1) {
            Logger.info("UGCPackHelper", "failed : PARSE_ERROR");
            listener.onFailed(400);
            FileUtils.deletePath(fileHandle.getPath());
            EventLogger.logWithParams(AppContext.getContext(), "Base", EventLogger.newParamsBuilder().put("time", EventLogger.fineDurationBucket(startTime.elapsedNanos() / 1_000_000L)).put("reason", "PARSE").put("source", downloadInfo.getExtras().getStringExtra("source")).build(), "Download", "Failed");
            return;
        }

        // The animated flag comes from the files actually found, not from the uploaded JSON, so a
        // mixed pack is stored as animated.
        contentsJsonArray.optJSONObject(0).put("animated_sticker_pack", isAnimatedPack);
        StickerPack importedPack = StickerPack.fromJson(contentsJsonArray.optJSONObject(0));
        importedPack.setName(downloadInfo.getName());
        importedPack.setPublisher(AppContext.getContext().getString(R.string.app_name));

        if (StickerUriHelper.insertPack(AppContext.getContext(), importedPack) == null) {
            Logger.info("UGCPackHelper", "failed : INSERT_ERROR 1");
            listener.onFailed(500);
            FileUtils.deletePath(fileHandle.getPath());
            EventLogger.logWithParams(AppContext.getContext(), "Base", EventLogger.newParamsBuilder().put("time", EventLogger.fineDurationBucket(startTime.elapsedNanos() / 1_000_000L)).put("reason", "INSERT").put("source", downloadInfo.getExtras().getStringExtra("source")).build(), "Download", "Failed");
        } else {
            Logger.info("UGCPackHelper", "success: " + fileHandle.getPath());

            // Descriptions from stickers_ext are stored under "info_" plus the file name, but only
            // where no value exists yet, so local edits are never overwritten.
            List<StickerExt> stickerExtList = BaseDataModel.createModels(stickerExtContent, StickerExt.class);
            if (!stickerExtList.isEmpty()) {
                for (StickerExt stickerExt : stickerExtList) {
                    if (!TextUtils.isEmpty(stickerExt.getFileName()) && !TextUtils.isEmpty(stickerExt.getInfo()) && !Prefs.getInstance().hasKey("info_" + stickerExt.getFileName())) {
                        Prefs.getInstance().putString("info_" + stickerExt.getFileName(), stickerExt.getInfo());
                    }
                }
            }

            // add size & publisher
            importedPack.setPublisher(downloadInfo.getAuthorInfo().getName());
            importedPack.setTotalSize(downloadInfo.getTotalSize());
            Prefs.getInstance().addToSet("download_packs", downloadInfo.getIdentifier());
            // Downloaded ids are also added to "upload_packs", so getPackFlags reports them as
            // uploaded too.
            Prefs.getInstance().addToSet("upload_packs", downloadInfo.getIdentifier());
            // Stores the author as JSON under "online_pack_user_" plus the id; getPackUserInfo
            // reads it back.
            Prefs.getInstance().putString("online_pack_user_" + downloadInfo.getIdentifier(), BaseDataModel.model2Json(new OnlineUserInfo(downloadInfo.getAuthorInfo().getId(), downloadInfo.getAuthorInfo().getName(), downloadInfo.getAuthorInfo().getAvartar())));
            reloadPackIds(true);
            listener.onSuccess(importedPack);
            // store download_count again with an expiry around the end of the day
            Date date = new Date(System.currentTimeMillis());
            date.setHours(24);
            date.setMinutes(59);
            date.setSeconds(59);
            // Offset is the milliseconds from now to the computed Date and is used as the expiry
            // of the timed "download_count" entry, which is rewritten with its current value.
            long offset = date.getTime() - System.currentTimeMillis();
            Prefs.getInstance().putTimedLong("download_count", offset, Prefs.getInstance().getLong("download_count"));
            ActivityFlags.clearPackDownloadCount();
            // report the download operation
            OnlinePackApi.operatePack(downloadInfo.getIdentifier(), OnlinePackApi.PackOperation.DOWNLOAD);
            FileUtils.deletePath(fileHandle.getPath());
            applyOnlinePackName(downloadInfo, importedPack);
            EventLogger.logWithParams(AppContext.getContext(), "Base", EventLogger.newParamsBuilder().put("time", EventLogger.fineDurationBucket(startTime.elapsedNanos() / 1_000_000L)).put("source", downloadInfo.getExtras().getStringExtra("source")).build(), "Download", "SUCC");
        }
    }

    /**
     * Synchronized with reloadPackIds so the downloaded list is not cleared while it is being
     * iterated.
     */
    public static synchronized void refreshInstalledPackIds() {
        for (String eachPackId : downloadedPackIds) {
            if (WhitelistCheck.isWhitelisted(AppContext.getContext(), eachPackId)) {
                // The contains check keeps ids unique in the installed list when a refresh runs
                // again.
                if (!installedPackIds.contains(eachPackId)) {
                    installedPackIds.add(eachPackId);
                }
            } else {
                installedPackIds.remove(eachPackId);
            }
        }
    }

    /**
     * Copies the downloaded zip to packs/share/<packId>.zip with a 1 KB buffer. Any existing copy
     * is replaced, and errors are logged or swallowed so the install continues either way.
     */
    private static void copyFileToShare(String sourcePackZipFile, String packId) {
        try {
            String fileDir = FileUtils.rootDir + File.separator + "packs/share/";

            File dir = new File(fileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File sourceFile = new File(sourcePackZipFile);

            Logger.info("UGCPackHelper", "copyFileToExt from " + sourceFile.getAbsolutePath() + " to " + fileDir);
            File destFile = new File(fileDir, packId + ".zip");
            // A pack id that resolves outside the share directory skips the copy.
            if (!isInsideDir(dir, destFile)) {
                return;
            }

            // The old file is deleted first; if that fails, the existence check below skips the
            // copy.
            if (destFile.exists()) {
                destFile.delete();
            }

            if (sourceFile.exists() && !destFile.exists()) {
                BufferedInputStream in = null;
                FileOutputStream out = null;

                try {
                    in = new BufferedInputStream(new FileInputStream(sourceFile));
                    out = new FileOutputStream(destFile);

                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                } catch (Exception e) {
                    Logger.error("UGCPackHelper", e);
                } finally {
                    IoUtils.close(in);
                    IoUtils.close(out);
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Canonical paths resolve "..", and the separator suffix stops a sibling with a shared prefix
     * from matching. For base /x/import, the target /x/import2/a fails and /x/import/a passes; the
     * base itself also fails.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return target.getCanonicalPath().startsWith(prefix);
    }

    /**
     * Removes every "ugc_packs" entry with packIdentifier and returns true, or false if the stored
     * JSON is missing or invalid. For a matching entry with a non-null pack, stickers whose
     * "used_" count is zero or less are dropped from "used_stickers". The download bookkeeping for
     * pack.getIdentifier() is cleared afterwards.
     */
    public static boolean removeUgcPack(StickerPack pack, String packIdentifier) {
        String packsJson = Prefs.getInstance().getString("ugc_packs");
        try {
            JSONObject jsonObject = new JSONObject(packsJson);
            JSONArray packsJsonArray = jsonObject.getJSONArray("sticker_packs");
            JSONArray newArray = new JSONArray();

            for (int i = 0; i < packsJsonArray.length(); i++) {
                if (TextUtils.equals(packIdentifier,
                        packsJsonArray.getJSONObject(i).getString("identifier"))) {
                    if (pack != null) {
                        List<String> usedImageNames = new ArrayList<>();
                        for (Sticker sticker : pack.getStickers()) {
                            if (Prefs.getInstance().getCount("used_" + sticker.getImageFileName()) <= 0) {
                                usedImageNames.add(sticker.getImageFileName());
                            }
                        }
                        Prefs.getInstance().removeFromSet("used_stickers", usedImageNames.toArray());
                    }
                } else {
                    newArray.put(packsJsonArray.getJSONObject(i));
                }
            }
            jsonObject.put("sticker_packs", newArray);
            Prefs.getInstance().putString("ugc_packs", jsonObject.toString());
            if (pack != null && !TextUtils.isEmpty(pack.getIdentifier())) {
                Prefs.getInstance().removeFromSet("download_packs", pack.getIdentifier());
                Prefs.getInstance().remove("online_pack_user_" + pack.getIdentifier());
                // The class lock is taken so the removal does not race with reloadPackIds or
                // refreshInstalledPackIds.
                synchronized (UgcPackHelper.class) {
                    downloadedPackIds.remove(pack.getIdentifier());
                }
            }
            return true;
        } catch (Exception e) {
            Logger.error("UGCPackHelper", e);
        }
        return false;
    }

    /**
     * Deletes the sticker's files first, then strips the sticker from every UGC pack that mentions
     * it. Packs with three or fewer stickers keep their list unchanged, so a pack never drops
     * below three through this path. The pack list is refreshed through StickerUriHelper
     * afterwards.
     */
    public static void removeStickerFromPacks(String stickerUri) {
        LocalStickerHelper.deleteLocalSticker(stickerUri);
        FileUtils.deleteInternalFile(stickerUri);
        String packsJson = Prefs.getInstance().getString("ugc_packs");
        // A plain substring test skips the JSON work when no stored pack can reference this
        // sticker.
        if (TextUtils.isEmpty(packsJson) || !packsJson.contains(stickerUri)) {
            return;
        }
        Logger.info("UGCPackHelper", "scan pack...");
        try {
            JSONObject jsonObject = new JSONObject(packsJson);
            JSONObject newObject = new JSONObject();
            JSONArray packsJsonArray = jsonObject.getJSONArray("sticker_packs");
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < packsJsonArray.length(); i++) {
                JSONObject pack = packsJsonArray.getJSONObject(i);
                // Packs whose serialized JSON does not contain the uri are copied over unchanged.
                if (!pack.toString().contains(stickerUri)) {
                    newArray.put(pack);
                } else {
                    try {
                        JSONObject newPack = new JSONObject();
                        Iterator<String> iterator = pack.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // Only a key named exactly "sticker" is skipped; "stickers" is copied
                            // here and replaced below.
                            if (TextUtils.equals("sticker", key)) {
                                continue;
                            }
                            newPack.put(key, pack.get(key));
                        }
                        JSONArray stickerList = pack.getJSONArray("stickers");
                        // For four stickers with one match, three remain; with exactly three, the
                        // list is kept as is.
                        if (stickerList.length() > 3) {
                            JSONArray stickers = new JSONArray();
                            for (int j = 0; j < stickerList.length(); j++) {
                                if (!TextUtils.equals(stickerList.getJSONObject(j).getString("image_file"), stickerUri)) {
                                    stickers.put(stickerList.getJSONObject(j));
                                }
                            }
                            newPack.put("stickers", stickers);
                        } else {
                            newPack.put("stickers", stickerList);
                        }
                        newArray.put(newPack);

                    } catch (Exception e) {
                        Logger.error("UGCPackHelper", e);
                    }
                }
            }
            // The stored object is rebuilt with only "sticker_packs", so other top-level keys of
            // the old JSON are not carried over.
            newObject.put("sticker_packs", newArray);
            Prefs.getInstance().putString("ugc_packs", newObject.toString());
            StickerUriHelper.refreshPacks(AppContext.getContext());
        } catch (Exception e) {
            Logger.error("UGCPackHelper", e);
        }
    }

    /**
     * Downloads and installs an online pack, reporting 200 for a missing pack or URL and for
     * network errors, and 300 for unzip failures. Packs already in the preset set skip the network
     * and CloudStorageTaskHelper and install from the preset directory on a background thread.
     */
    public static void downloadPack(OnlineStickerPack pack, @NonNull DownloadListener listener) {
        if (pack == null || TextUtils.isEmpty(pack.getDownloadUrl())) {
            listener.onFailed(200);
            return;
        }
        ElapsedTimer startTime = new ElapsedTimer();
        startTime.start();
        final String downloadUrl = pack.getDownloadUrl();
        if (PackPresetHelper.containsPack(pack)) {
            ThreadUtils.runAsync(() -> downloadAndInstall(pack, listener, startTime));
            return;
        }

        // The pack is registered as a running task before the download starts, then finished or
        // failed from the callback.
        CloudStorageTaskHelper.addDownloadingPack(pack);
        CloudStorageTaskHelper.processPackTask(pack.getIdentifier(), 0L, 0L);
        StickerDownloader.downloadAsync(downloadUrl, new StickerDownloader.DownloadCallback() {
            @Override
            public void onSuccess(String filePath) {
                try {
                    CloudStorageTaskHelper.finishPackTask(pack.getIdentifier());
                    Logger.info("UGCPackHelper", "success " + filePath);

                    String stickersImportDir = FileUtils.rootDir + File.separator + "stickers/import";
                    // The share copy is made before unzipping, so it exists even when the unzip or
                    // install fails.
                    copyFileToShare(filePath, pack.getIdentifier());
                    // The zip is extracted into the shared import directory, and
                    // installDownloadedPack expects its files under a folder named after the pack
                    // id.
                    if (FileUtils.unzip(stickersImportDir, filePath)) {
                        installDownloadedPack(stickersImportDir, pack, listener, startTime);
                    } else {
                        Logger.info("UGCPackHelper", "failed : UNZIP_ERROR");
                        EventLogger.logWithParams(AppContext.getContext(), "Base", EventLogger.newParamsBuilder().put("time", EventLogger.fineDurationBucket(startTime.elapsedNanos() / 1_000_000L)).put("reason", "UNZIP").put("source", pack.getExtras().getStringExtra("source")).build(), "Download", "Failed");
                        listener.onFailed(300);
                    }

                } catch (Exception e) {
                    Logger.error("UGCPackHelper", e);
                    listener.onFailed(100);
                    EventLogger.logWithParams(AppContext.getContext(), "Base", EventLogger.newParamsBuilder().put("time", EventLogger.fineDurationBucket(startTime.elapsedNanos() / 1_000_000L)).put("reason", e.getMessage()).put("source", pack.getExtras().getStringExtra("source")).build(), "Download", "Failed");
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                CloudStorageTaskHelper.failPackTask(pack.getIdentifier());
                listener.onFailed(200);
                EventLogger.logWithParams(AppContext.getContext(), "Base", EventLogger.newParamsBuilder().put("time", EventLogger.fineDurationBucket(startTime.elapsedNanos() / 1_000_000L)).put("reason", "TOP_DOWNLOAD").put("source", pack.getExtras().getStringExtra("source")).build(), "Download", "Failed");
            }
        });
    }

    /**
     * Returns the uploaded, downloaded and privately uploaded flags in that order, loading the id
     * lists from Prefs on first use.
     */
    public static BooleanPair<Boolean, Boolean, Boolean> getPackFlags(String packId) {
        reloadPackIds(false);
        return new BooleanPair<>(uploadedPackIds.contains(packId), downloadedPackIds.contains(packId), uploadedPrivatePackIds.contains(packId));
    }

    /**
     * Returns the author saved at download time, or else builds one from the current user with
     * packName as the name. A null or empty packName falls back to the user's own name, for
     * example getPackUser(id) for a pack never downloaded.
     */
    public static OnlineUserInfo getPackUserInfo(String packId, String packName) {
        OnlineUserInfo userInfo = BaseDataModel.createModel(Prefs.getInstance().getString("online_pack_user_" + packId), OnlineUserInfo.class);
        if (userInfo == null) {
            if (StringUtils.isEmpty(packName)) {
                packName = UserManager.getInstance().getUserOrDefault().getName();
            }
            userInfo = new OnlineUserInfo(UserManager.getInstance().getUserOrDefault().getId(), packName, UserManager.getInstance().getPhotoUrl());
        }

        return userInfo;
    }

    /**
     * Seeds "ugc_packs" with {"sticker_packs": []} the first time, so callers always get a
     * parseable object once this has run.
     */
    public static String getUgcPacksJson() {
        try {
            if (StringUtils.isEmpty(Prefs.getInstance().getString("ugc_packs"))) {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("sticker_packs", new JSONArray());
                Prefs.getInstance().putString("ugc_packs", jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Prefs.getInstance().getString("ugc_packs");
    }

    /**
     * The packs the user reported (operation 3); lists hide them.
     */
    public static List<String> getBlockedPackIds() {
        return Arrays.asList(Prefs.getInstance().getStringArray(OnlinePackApi.PackOperation.fromCode(3).getValue() + "_pack_ids"));
    }

    /**
     * DOWNLOAD and OTHER have no stored id set and always report false; any other operation checks
     * the Prefs set "<operation value>_pack_ids".
     */
    public static boolean isPackInCategory(String packId, int operation) {
        OnlinePackApi.PackOperation packOperation = OnlinePackApi.PackOperation.fromCode(operation);
        if (packOperation == OnlinePackApi.PackOperation.DOWNLOAD || packOperation == OnlinePackApi.PackOperation.OTHER) {
            return false;
        }
        return Arrays.asList(Prefs.getInstance().getStringArray(packOperation.getValue() + "_pack_ids")).contains(packId);
    }

    /**
     * Installs a preset pack straight from the preset directory. Any exception becomes code 100,
     * and its message is logged as the failure reason.
     */
    private static void downloadAndInstall(OnlineStickerPack pack, DownloadListener listener, ElapsedTimer startTime) {

        try {
            installDownloadedPack(PackPresetHelper.getPackPresetDir(), pack, listener, startTime);
        } catch (Exception e) {
            Logger.error("UGCPackHelper", e);
            listener.onFailed(100);
            EventLogger.logWithParams(AppContext.getContext(), "Base", EventLogger.newParamsBuilder().put("time", EventLogger.fineDurationBucket(startTime.elapsedNanos() / 1_000_000L)).put("reason", e.getMessage()).put("source", pack.getExtras().getStringExtra("source")).build(), "Download", "Failed");
        }
    }

    /**
     * Fills the three id lists from Prefs once, or clears and refills them when force is true. A
     * non-forced call that finds loaded already true returns without locking. Every load schedules
     * refreshInstalledPackIds asynchronously, so installedPackIds can lag behind for a moment.
     */
    public static void reloadPackIds(boolean force) {
        if (loaded && !force) {
            return;
        }
        synchronized (UgcPackHelper.class) {
            if (force) {
                uploadedPackIds.clear();
                uploadedPrivatePackIds.clear();
                downloadedPackIds.clear();
                loaded = false;
            }
            uploadedPackIds.addAll(Arrays.asList(Prefs.getInstance().getStringArray("upload_packs")));
            uploadedPrivatePackIds.addAll(Arrays.asList(Prefs.getInstance().getStringArray("upload_private_packs")));
            downloadedPackIds.addAll(Arrays.asList(Prefs.getInstance().getStringArray("download_packs")));
            loaded = true;
            ThreadUtils.runAsync(UgcPackHelper::refreshInstalledPackIds);
        }
    }

    /**
     * Records a user action on a pack in the Prefs set "<operation value>_pack_ids" and returns
     * the resulting state. LIKE toggles: a second like removes the id and returns false. Other
     * operations only ever add, and repeats return true. DOWNLOAD and OTHER store nothing and
     * return true.
     */
    public static boolean updatePackIds(String packId, int operation) {
        OnlinePackApi.PackOperation packOperation = OnlinePackApi.PackOperation.fromCode(operation);
        if (packOperation == OnlinePackApi.PackOperation.DOWNLOAD || packOperation == OnlinePackApi.PackOperation.OTHER) {
            return true;
        }
        boolean contains = Arrays.asList(Prefs.getInstance().getStringArray(packOperation.getValue() + "_pack_ids")).contains(packId);
        if (contains) {
            if (packOperation == OnlinePackApi.PackOperation.LIKE) {
                Prefs.getInstance().removeFromSet(packOperation.getValue() + "_pack_ids", packId);
                return false;
            }
        } else {
            Prefs.getInstance().addToSet(packOperation.getValue() + "_pack_ids", packId);
        }
        return true;
    }

    /**
     * Reads the whole animated file, rescales it with WebpCopyUtils using the cache directory, and
     * writes the result under the same name. If scaling returns null, nothing is written; any
     * error is swallowed.
     */
    private static void decryptSticker(FileHandle fileHandle) {
        try {
            InputStream in = fileHandle.openStream();
            byte[] tempData;
            try {
                // Sizes the buffer from available() and fills it with a single read call.
                tempData = new byte[in.available()];
                in.read(tempData);
            } finally {
                IoUtils.close(in);
            }
            byte[] animWebpData = WebpCopyUtils.scaleAnimWebpSimple(AppContext.getContext().getCacheDir().getAbsolutePath(), tempData);
            if (animWebpData != null) {
                FileUtils.writeStream(fileHandle.getName(), new ByteArrayInputStream(animWebpData));
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Re-encodes a static sticker as PNG at quality 100 after toStickerBitmap and saves it under
     * the original name. If any step throws, the original bytes are written unchanged instead, and
     * the bitmap is always recycled in finally.
     */
    private static void copyStaticSticker(FileHandle fileHandle) {
        Bitmap bitmap = null;
        ByteArrayOutputStream stream = null;
        InputStream inputStream = null;
        try {
            inputStream = fileHandle.openStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            bitmap = BitmapUtils.toStickerBitmap(bitmap);
            stream = new ByteArrayOutputStream();
            BitmapUtils.compressToPng(bitmap, stream, 100.0F);
            FileUtils.saveBytes(fileHandle.getName(), stream.toByteArray());
            Logger.info("UGCPackHelper", "copy sticker=" + fileHandle.getName());
        } catch (Throwable e) {
            try {
                FileUtils.writeStream(fileHandle.getName(), fileHandle.openStream());
                Logger.error("UGCPackHelper", "copy sticker: " + fileHandle.getName(), e);
            } catch (Throwable ignore) {
            }
        } finally {
            IoUtils.close(stream);
            IoUtils.close(inputStream);
            BitmapUtils.recycleBitmap(bitmap);
        }
    }

    /**
     * Used only for mixed packs, so every file comes out animated. Animated files go through
     * decryptSticker, and static ones are wrapped as animated webp. When wrapping returns null,
     * the bundled asset anim_empty_sticker.webp is saved in its place so the file still exists.
     */
    private static void copyAnimatedSticker(FileHandle fileHandle) {
        InputStream inputStream = null;
        InputStream emptyStickerStream = null;
        try {
            if (BitmapUtils.isAnimatedPath(fileHandle.getPath())) {
                decryptSticker(fileHandle);
            } else {
                inputStream = fileHandle.openStream();
                byte[] tempData = new byte[inputStream.available()];
                inputStream.read(tempData);
                final byte[] animData = WebpCopyUtils.scaleStaticStickerToAnimWebp(tempData);
                if (animData != null) {
                    FileUtils.saveBytes(fileHandle.getName(), animData);
                } else {
                    emptyStickerStream = AppContext.getContext().getAssets().open("stickers/anim_empty_sticker.webp");
                    final byte[] fixData = new byte[emptyStickerStream.available()];
                    emptyStickerStream.read(fixData);
                    FileUtils.saveBytes(fileHandle.getName(), fixData);
                }
            }
        } catch (Throwable ignore) {
        } finally {
            IoUtils.close(inputStream);
            IoUtils.close(emptyStickerStream);
        }
    }

    /**
     * Gives the installed pack the online name when it is non-empty, otherwise keeps its own name,
     * and persists the change through StickerUriHelper.updatePack.
     */
    private static void applyOnlinePackName(OnlineStickerPack onlinePack, StickerPack localPack) {
        if (onlinePack == null || localPack == null) {
            return;
        }

        String packName = localPack.getName();
        if (!StringUtils.isEmpty(onlinePack.getName())) {
            packName = onlinePack.getName();
        }

        localPack.setName(packName);
        StickerUriHelper.updatePack(AppContext.getContext(), localPack);
        Logger.info("UGCPackHelper", "target packName = " + packName);

    }

    /**
     * Returns a copy so callers cannot change the internal list.
     */
    public static List<String> getInstalledPackIds() {
        return new ArrayList<>(installedPackIds);
    }

    public static OnlineUserInfo getPackUser(String packId) {
        return getPackUserInfo(packId, null);
    }

    /**
     * Reads the "private_upload_packs" set, a different key from the "upload_private_packs" set
     * that uploadPack writes.
     */
    public static boolean isPrivateUploaded(String packId) {
        return Arrays.asList(Prefs.getInstance().getStringArray("private_upload_packs")).contains(packId);
    }

    public static void markPrivateUpload(String packId) {
        Prefs.getInstance().addToSet("private_upload_packs", packId);
    }

    /**
     * Export failures use 100, transfer failures 200 and upload API failures 300; onSuccess runs
     * once for each pack the API returns.
     */
    public interface UploadListener {
        void onSuccess(OnlineStickerPack onlineStickerPack);

        void onFailed(int code);
    }

    // Callback interface for download operations
    public interface DownloadListener {
        /**
         * Receives the installed pack. onFailed gets 100 for exceptions, 200 for a missing URL or
         * a download error, 300 for unzip, 400 for a bad contents JSON and 500 for a failed
         * insert.
         */
        void onSuccess(StickerPack stickerPack);

        void onFailed(int code);
    }
}
