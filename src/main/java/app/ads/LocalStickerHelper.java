/*
 * Keeps the app's per-sticker records in the shared Prefs store: ordered id lists (local, new,
 * created, downloaded, reported, emotion and text stickers) plus JSON info strings under keys made
 * from a prefix and the sticker id. Most methods are single reads or edits of one list, but the
 * save methods chain together: each writes an info record, usually adds the id to the created
 * list, and then calls addLocalSticker, which goes through moveLocalSticker. Reported ids are also
 * mirrored to a ".report" file in the app's first external files directory and read back from it
 * into Prefs by initReports. Two file helpers write internal-storage copies of sticker images: a
 * trimmed or rescaled webp, and a 96x96 PNG.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.sticker.ActivityFlags;
import app.store.Prefs;
import app.util2.BitmapUtils;
import app.util2.CollectionUtils;
import app.util2.FileUtils;
import app.util2.StringUtils;
import app.util2.UriUtils;
import app.util2.WebpCopyUtils;

import com.calrolin.common.utils.IoUtils;
import app.util2.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import logging.Logger;
import files.FileCopier;
import files.FileHandle;
import core.AppContext;
import task.Task;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalStickerHelper {

    /**
     * Built once when the class loads, from the first entry returned by
     * ContextCompat.getExternalFilesDirs, so AppContext must already hold a context by then.
     */
    static final String stickerDir = ContextCompat.getExternalFilesDirs(AppContext.getContext(), null)[0].getAbsolutePath() + File.separator
            + "dratetia";
    private static final String reportFile = stickerDir + File.separator + ".report";

    /**
     * Deletes the old report file before writing, so the file ends up holding only the current
     * "ReportStickers" value. Every error is swallowed; Prefs stays the primary copy. This method
     * and loadReportFile are synchronized on the class, so a read and a write never interleave.
     */
    private static synchronized void writeReportFile() {
        try {
            String stickerIds = Prefs.getStore().getString("ReportStickers");
            FileCopier.deleteRecursively(FileHandle.toFile(reportFile));
            FileCopier.writeString(stickerIds, FileHandle.toFile(reportFile));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Copies the file contents back into "ReportStickers" only when they are non-empty, so a
     * missing or empty file never wipes ids already in Prefs.
     */
    private static synchronized void loadReportFile() {
        try {
            String stickerIds = FileCopier.readString(FileHandle.toFile(reportFile));
            if (StringUtils.isEmpty(stickerIds)) {
                return;
            }
            Prefs.getStore().putString("ReportStickers", stickerIds);
        } catch (Throwable ignored) {
        }
    }

    static void initReports() {
        loadReportFile();
    }

    /**
     * Hands initReports to ThreadUtils.postDelayed with a zero delay, so the file read runs later
     * instead of inside the caller.
     */
    public static void scheduleReportLoad() {
        ThreadUtils.postDelayed(new Task() {
            @Override
            public void run() {
                initReports();
            }
        }, 0);
    }

    /**
     * Merges the two keys reportSticker writes to, so ids stored under either one are found. The
     * HashSet removes duplicates and does not keep order.
     */
    public static Set<String> getReportedStickerIds() {
        String[] oldIds = Prefs.getStore().getStringArray("ReportStickers");
        String[] ids = Prefs.getStore().getStringArray("report_sticker_ids");
        List<String> reportIds = new ArrayList<>();
        reportIds.addAll(Arrays.asList(oldIds));
        reportIds.addAll(Arrays.asList(ids));
        return new HashSet<>(reportIds);
    }

    /**
     * Keeps the last path segment and drops the "stickers/" and ".webp" text, so a path ending in
     * "/abc.webp" gives "abc". A parse error is logged and yields an empty string.
     */
    public static String getIdFromPath(String path) {
        try {
            return UriUtils.parseUri(path).getLastPathSegment().replace("stickers/", "").replace(".webp", "");
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
            return "";
        }
    }

    public static void addUploadedSticker(String stickerId) {
        Prefs.getStore().addString("StickerUploaded", stickerId);
    }

    /**
     * The same ids as getRecentNewStickers, newest first, capped at 30, returned as an array.
     */
    public static String[] getNewStickerIds() {
        List<String> idList = getRecentNewStickers();
        if (idList.isEmpty()) {
            return new String[0];
        }
        return idList.toArray(new String[0]);
    }

    public static List<String> getRecentNewStickers() {
        return getNewStickers(30);
    }

    /**
     * The stored list is reversed so the entry at the end of the stored array comes first, then
     * cut to the limit; a limit below 1 is raised to 1. For example, stored [a, b, c] with limit 2
     * gives [c, b]. When cut, the result is a subList view of a fresh local list.
     */
    public static List<String> getNewStickers(int limit) {
        if (limit < 1) {
            limit = 1;
        }
        List<String> idList = new ArrayList<>(Arrays.asList(Prefs.getStore().getStringArray("NewStickerKey")));
        Collections.reverse(idList);
        if (idList.size() > limit) {
            return idList.subList(0, limit);
        }
        return idList;
    }

    public static List<String> getOnlineDiyIds() {
        return new ArrayList<>(Arrays.asList(Prefs.getStore().getStringArray("OnlineDIYDownloaded")));
    }

    public static String[] getUsedStickers() {
        return Prefs.getStore().getStringArray("used_stickers");
    }

    /**
     * True when there is at least one new sticker id or the "new_gallery_sticker" flag is set.
     * clearNewStickerMarks clears both.
     */
    public static boolean hasNewStickers() {
        return !getRecentNewStickers().isEmpty() || Prefs.getStore().getBoolean("new_gallery_sticker", false);
    }

    public static void clearNewStickerMarks() {
        Prefs.getStore().remove("NewStickerKey");
        Prefs.getStore().remove("new_gallery_sticker");
    }

    public static void insertNewSticker(String key) {
        Logger.info("LocalStickerHelper", "insertNewSticker: " + key);
        Prefs.getStore().addString("NewStickerKey", key);
    }

    public static void addLocalSticker(String key) {
        moveLocalSticker(key, false, false);
    }

    public static boolean isLocalSticker(String key) {
        return Prefs.getStore().containsInArray("LocalStickerKey", key);
    }

    public static String[] getLocalStickerIds() {
        return Prefs.getStore().getStringArray("LocalStickerKey");
    }

    public static String[] getMyShowStickerIds() {
        return Prefs.getStore().getStringArray("MyShowStickerKey");
    }

    /**
     * While the sticker gallery is off, ids containing "sticker_photo_" are left out of the count.
     * For example, 5 local ids with 2 photo ids gives 3; with the gallery on it gives 5.
     */
    public static int getLocalStickerCount() {
        String[] ids = getLocalStickerIds();
        int size = ids.length;
        if (!ActivityFlags.isStickerGalleryEnabled()) {
            for (int i = ids.length - 1; i >= 0; --i) {
                String id = ids[i];
                if (id.contains("sticker_photo_")) {
                    size--;
                }
            }
        }
        return size;
    }

    public static void insertEmotionSticker(String stickerId) {
        Logger.info("LocalStickerHelper", "insertEmotionSticker: " + stickerId);
        Prefs.getStore().addString("EmotionStickerKey", stickerId);
    }

    public static void insertTextSticker(String stickerId) {
        Logger.info("LocalStickerHelper", "insertTextSticker: " + stickerId);
        Prefs.getStore().addString("TextStickerKey", stickerId);
    }

    public static void deleteEmotionSticker(String stickerId) {
        Logger.info("LocalStickerHelper", "deleteEmotionSticker: " + stickerId);
        Prefs.getStore().removeFromArray("EmotionStickerKey", stickerId);
    }

    public static void deleteTextSticker(String stickerId) {
        Logger.info("LocalStickerHelper", "deleteTextSticker: " + stickerId);
        Prefs.getStore().removeFromArray("TextStickerKey", stickerId);
    }

    /**
     * Clears both the id's entry in the downloaded list and its "online_info_" record.
     * saveOnlineDiyInfo writes that same pair.
     */
    public static void deleteOnlineDiy(String id) {
        if (StringUtils.isEmpty(id)) {
            return;
        }
        try {
            Prefs.getStore().removeFromArray("OnlineDIYDownloaded", id);
            Prefs.getStore().remove("online_info_" + id);
        } catch (Throwable ignored) {
        }
    }

    public static void addCreatedSticker(String id) {
        if (StringUtils.isEmpty(id)) {
            return;
        }
        Prefs.getStore().addString("CreateStickerKey", id);
    }

    public static void addOnlineStickerDownloaded(String id) {
        Prefs.getStore().addString("OnlineStickersDownloaded", id);
    }

    /**
     * Nothing is stored when templateId is empty. Otherwise the id is added to the list and
     * {"templateId": ...} is stored, which getOnlineTemplateId reads back.
     */
    public static void saveOnlineDiyInfo(String stickerId, String templateId) {
        if (StringUtils.isEmpty(templateId)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("templateId", templateId);
            Prefs.getStore().addString("OnlineDIYDownloaded", stickerId);
            Prefs.getStore().putString("online_info_" + stickerId, jsonObject.toString());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Writes to both report keys, then rewrites the report file through ThreadUtils.execute so the
     * file I/O runs off the calling thread.
     */
    public static void reportSticker(String id) {
        if (StringUtils.isEmpty(id)) {
            return;
        }
        Prefs.getStore().addString("ReportStickers", id);
        Prefs.getStore().addString("report_sticker_ids", id);
        ThreadUtils.execute(() -> {
            writeReportFile();
        });
    }

    /**
     * info_<id> is written before templateId is added to the JSON object, so only
     * emotion_info_<id> holds the template id. addLocalSticker runs after the try block, so the id
     * goes into the local list even if building the JSON fails.
     */
    public static void saveStickerInfo(String id, String tag, String emotion, String templateId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("text", tag);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(tag);
            jsonObject.put("tags", jsonArray);
            jsonObject.put("emotion", emotion);
            Logger.info("LocalStickerHelper", "sticker info = " + jsonObject.toString());
            Prefs.getStore().putString("info_" + id, jsonObject.toString());
            if (!StringUtils.isEmpty(templateId)) {
                jsonObject.put("templateId", templateId);
            }
            Prefs.getStore().putString("emotion_info_" + id, jsonObject.toString());
            addCreatedSticker(id);
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        }
        LocalStickerHelper.addLocalSticker(id);
    }

    /**
     * Replaces any earlier info_ record with {"info": ""} and keeps the id in the local list.
     */
    public static void clearStickerInfo(String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("info", "");
            Logger.info("LocalStickerHelper", "sticker info = " + jsonObject.toString());
            Prefs.getStore().putString("info_" + id, jsonObject.toString());
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        }
        LocalStickerHelper.addLocalSticker(id);
    }

    /**
     * Unlike the other save methods, this one only overwrites info_<id>; it adds nothing to the
     * created or local lists.
     */
    public static void saveStickerTexts(String id, String text1, String text2) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("text1", text1);
            jsonObject.put("text2", text2);
            Logger.info("LocalStickerHelper", "sticker info = " + jsonObject.toString());
            Prefs.getStore().putString("info_" + id, jsonObject.toString());
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        }
    }

    /**
     * With null or no tags, info_<id> is left as it was. The id is still added to the created and
     * local lists.
     */
    public static void saveStickerTags(String id, String... tags) {
        try {
            if (tags != null && tags.length > 0) {
                JSONObject jsonObject = new JSONObject();
                JSONArray arrays = new JSONArray();
                for (String tag : tags) {
                    arrays.put(tag);
                }
                jsonObject.put("tags", arrays);
                Logger.info("LocalStickerHelper", "sticker info = " + jsonObject.toString());
                Prefs.getStore().putString("info_" + id, jsonObject.toString());
            }
            addCreatedSticker(id);
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        }
        LocalStickerHelper.addLocalSticker(id);
    }

    /**
     * Does nothing for a null or empty list. The "emotion" type edits the existing emotion record
     * in place. Any other type replaces info_<id> with a record holding only the tags.
     */
    public static void updateStickerTags(String id, String type, ArrayList<String> tags) {
        if (CollectionUtils.isNullOrEmpty(tags)) {
            return;
        }
        if (StringUtils.equalsString(type, "emotion")) {
            LocalStickerHelper.updateEmotionTags(id, tags);
        } else {
            String[] tagArray = new String[tags.size()];
            tags.toArray(tagArray);
            LocalStickerHelper.saveStickerTags(id, tagArray);
        }
    }

    /**
     * Runs only when an emotion_info_ record exists. It swaps in the new tags and saves, then
     * removes templateId before writing info_<id>, so both keys keep the layout saveStickerInfo
     * gives them. Any parse or store error is swallowed.
     */
    public static void updateEmotionTags(String id, ArrayList<String> tags) {
        try {
            String info = Prefs.getStore().getString("emotion_info_" + id);
            if (StringUtils.isEmpty(info)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(info);
            jsonObject.remove("tags");
            if (!CollectionUtils.isNullOrEmpty(tags)) {
                JSONArray arrays = new JSONArray();
                for (String tag : tags) {
                    arrays.put(tag);
                }
                jsonObject.put("tags", arrays);
            }
            Prefs.getStore().putString("emotion_info_" + id, jsonObject.toString());
            jsonObject.remove("templateId");
            Prefs.getStore().putString("info_" + id, jsonObject.toString());
        } catch (Throwable ignored) {
        }
    }

    public static void saveStickerText(String id, String text) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("text", text);
            Logger.info("LocalStickerHelper", "sticker info = " + jsonObject.toString());
            Prefs.getStore().putString("info_" + id, jsonObject.toString());
            addCreatedSticker(id);
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        }
        LocalStickerHelper.addLocalSticker(id);
    }

    /**
     * The plain text is also kept under its own key, info_<id>:input_text, when it is non-empty.
     * That key is not part of the JSON record.
     */
    public static void saveStickerTextWithFont(String id, String text, String font) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("text", text);
            jsonObject.put("font", font);
            Logger.info("LocalStickerHelper", "sticker info = " + jsonObject.toString());
            Prefs.getStore().putString("info_" + id, jsonObject.toString());
            if (!TextUtils.isEmpty(text)) {
                Prefs.getStore().putString("info_" + id + ":input_text", text);
            }
            addCreatedSticker(id);
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        }
        LocalStickerHelper.addLocalSticker(id);
    }


    /**
     * The second argument is stored as "md5" and the third as "wa_path". The first argument is
     * used as the key suffix and as the id added to the local list.
     */
    public static void saveWhatsAppInfo(String stickerId, String text, String path) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("wa_path", path);
            jsonObject.put("md5", text);
            Logger.info("LocalStickerHelper", "sticker info = " + jsonObject.toString());
            Prefs.getStore().putString("info_" + stickerId, jsonObject.toString());
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        }
        LocalStickerHelper.addLocalSticker(stickerId);
    }

    /**
     * The id is removed first, so it appears only once in the list. Either top or insert puts it
     * at the front; when both are false it goes to the end. For example, with [a, b, c] and id b,
     * top gives [b, a, c] and no flags gives [a, c, b].
     */
    public static void moveLocalSticker(String stickerId, boolean top, boolean insert) {
        List<String> idList = new ArrayList<>();
        String[] stickers = Prefs.getStore().getStringArray("LocalStickerKey");
        Collections.addAll(idList, stickers);
        idList.remove(stickerId);
        if (top) {
            idList.add(0, stickerId);
        } else if (insert) {
            idList.add(0, stickerId);
        } else {
            idList.add(stickerId);
        }
        Prefs.getStore().putArray("LocalStickerKey", idList.toArray());
    }

    /**
     * Writes the image to internal storage as sticker_wa_<id>.webp. Animated webp bytes are passed
     * to WebpCopyUtils together with the cache directory path. Other images are decoded, trimmed
     * and recompressed at quality 100. With needSaveInfo, the file name is passed to
     * saveWhatsAppInfo as its id, so the record goes to info_sticker_wa_<id>.webp. Any Throwable
     * is logged and gives false. The finally block closes both streams and recycles the bitmap on
     * every path.
     */
    public static boolean saveStickerBitmap(String path, final String stickerId, final boolean needSaveInfo) {
        String name = "sticker_wa_" + stickerId + ".webp";

        Bitmap bitmap = null;
        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            // An existing file is kept; only the info below is written again
            if (!FileUtils.internalFileExists(name)) {
                if (BitmapUtils.isAnimatedWebp(path)) {
                    File file = new File(path);
                    inputStream = new FileInputStream(file);
                    byte[] bytes = new byte[inputStream.available()];
                    inputStream.read(bytes);
                    byte[] ret = WebpCopyUtils.scaleAnimWebpSimple(AppContext.getContext().getCacheDir().getAbsolutePath(), bytes);
                    FileUtils.saveBytes(name, ret);
                } else {
                    bitmap = BitmapFactory.decodeFile(path);
                    bitmap = BitmapUtils.trimBitmap(bitmap);
                    outputStream = new ByteArrayOutputStream();
                    BitmapUtils.compressToStream(bitmap, outputStream, 100.0F);
                    FileUtils.saveBytes(name, outputStream.toByteArray());
                }
            }

            if (needSaveInfo) {
                saveWhatsAppInfo(name, stickerId, path);
            }
        } catch (Throwable e) {
            Logger.error("LocalStickerHelper", e);
            return false;
        } finally {
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(inputStream);
            BitmapUtils.recycleBitmap(bitmap);
        }

        return true;
    }

    /**
     * The value stored under the raw id key is read as the name of another key, and that key is
     * removed as well. The id is then cleared from the local, used, downloaded, online DIY and
     * created lists, together with its per-id keys.
     */
    public static void deleteLocalSticker(String stickerId) {
        List<String> idList = new ArrayList<>(Arrays.asList(Prefs.getStore().getStringArray("LocalStickerKey")));
        idList.remove(stickerId);
        String sourceId = Prefs.getStore().getString(stickerId);
        if (!TextUtils.isEmpty(sourceId)) {
            Prefs.getStore().remove(sourceId);
        }
        Prefs.getStore().remove(stickerId);
        Prefs.getStore().remove("page_url_" + stickerId);
        Prefs.getStore().remove("keyword_" + stickerId);
        Prefs.getStore().remove("info_" + stickerId);
        Prefs.getStore().putArray("LocalStickerKey", idList.toArray());
        Prefs.getStore().remove("used_" + stickerId);
        Prefs.getStore().removeFromArray("used_stickers", stickerId);
        Prefs.getStore().removeFromArray("OnlineStickersDownloaded", stickerId);
        deleteOnlineDiy(stickerId);
        Prefs.getStore().removeFromArray("CreateStickerKey", stickerId);
    }


    /**
     * A null or empty id gives null, and so does a missing record, bad JSON or a record without
     * "templateId", since org.json throws in those cases and the error is swallowed.
     */
    public static String getOnlineTemplateId(String sourceId) {
        if (StringUtils.isEmpty(sourceId)) {
            return null;
        }
        try {
            String infoString = Prefs.getStore().getString("online_info_" + sourceId);
            JSONObject jsonObject = new JSONObject(infoString);
            return jsonObject.getString("templateId");
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Works only for ids that start with "sticker_emotion_". It maps the four known emotion names
     * in the emotion_info_ record to fixed emoji strings. An unknown name, a missing field or a
     * parse error gives null.
     */
    public static String getEmotionEmoji(String sourceId) {
        if (!StringUtils.startsWith(sourceId, "sticker_emotion_")) {
            return null;
        }
        String emotionId = sourceId;
        String infoString = Prefs.getStore().getString("emotion_info_" + emotionId);
        if (!StringUtils.isEmpty(infoString)) {
            try {
                JSONObject object = new JSONObject(infoString);
                if (object.has("emotion")) {
                    String emotion = object.getString("emotion");
                    switch (emotion) {
                        case "angry":
                            return "\uD83D\uDCA2";
                        case "happy":
                            return "\uD83D\uDE00";
                        case "love":
                            return "❤";
                        case "sad":
                            return "☹";
                        default:
                            return null;
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Decodes an internal file, scales it to 96x96 and writes it as PNG under the same name with
     * ".webp" replaced by ".png", so "empty_sticker.webp" becomes "empty_sticker.png". The changed
     * name is returned. If an error happens before the rename, the original name is returned
     * unchanged.
     */
    public static String savePngCopy(String fileName) {
        FileInputStream input = null;
        ByteArrayOutputStream output = null;
        FileOutputStream fos = null;
        Bitmap bitmap = null;
        try {
            input = AppContext.getContext().openFileInput(fileName);
            bitmap = BitmapFactory.decodeStream(input);
            bitmap = BitmapUtils.scaleBitmap(bitmap, 96, 96);
            output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            fileName = fileName.replace(".webp", ".png");
            fos = AppContext.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(output.toByteArray());
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        } finally {
            IoUtils.closeQuietly(input);
            BitmapUtils.recycleBitmap(bitmap);
            IoUtils.closeQuietly(output);
            IoUtils.closeQuietly(fos);
        }
        return fileName;
    }
}
