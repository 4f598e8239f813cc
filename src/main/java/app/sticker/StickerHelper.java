/*
 * Keeps the user's sticker state in the shared Prefs store as arrays and values: likes,
 * per-operation id lists, comment ids and counts, and favorite books with their thumbnails. Book
 * changes are written locally first and then mirrored to the server through BookmarkApiHelper on a
 * background task, and sticker operations are reported through OnlineStickerApi. The sync
 * callbacks only satisfy the Kotlin Unit return. uploadSticker blocks on a count-down gate until
 * the asynchronous upload reports back or the wait runs out. loadStickerFromFile and syncSticker
 * both call it after preparing the file.
 */
package app.sticker;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.ads.LocalStickerHelper;

import core.AppContext;

import callback.OnlineTagCallback;

import event.AppEvent;
import event.AppEventBus;

import files.FileCopier;
import files.FileHandle;

import logging.Logger;

import app.sticker.api.BookmarkApiHelper;
import app.sticker.api.OnlineStickerApi;

import app.store.Prefs;

import task.Task;

import app.util2.BitmapUtils;
import app.util2.CollectionUtils;
import app.util2.FileUtils;
import app.util2.StringUtils;
import app.util2.SyncUtils;
import app.util2.UriUtils;

import com.calrolin.common.utils.IoUtils;
import app.util2.ThreadUtils;
import com.calrolin.user.UserManager;
import com.bratelio.sticker.pojo.OnlineSticker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * 仓库管理对象操作实用程序。
 */
public class StickerHelper {

    /**
     * Used when a sticker leaves a book. With a cached server bookmark id, the sticker is deleted
     * from that bookmark; without one, the bookmark is created and the sticker list is not sent.
     */
    private static void syncBookAdd(final String label, final String sticker) {
        final BookmarkApiHelper api = BookmarkApiHelper.INSTANCE;
        String bookmarkId = api.getCachedBookmarkId(label);
        final List<String> ids = new ArrayList<>();
        ids.add(sticker);
        if (StringUtils.isEmpty(bookmarkId)) {
            api.createBookmarkAsync(label, StickerHelper::onThumbSynced);
        } else {
            api.deleteStickersAsync(bookmarkId, ids, StickerHelper::onStickerSynced);
        }
    }

    /**
     * These callbacks ignore their argument and return Unit.INSTANCE, because the API expects
     * Kotlin functions that return Unit.
     */
    private static Unit onThumbSynced(String thumb) {
        return Unit.INSTANCE;
    }

    private static Unit onLikeSynced(Boolean success) {
        return Unit.INSTANCE;
    }

    private static Unit onFavorSynced(Boolean success) {
        return Unit.INSTANCE;
    }

    private static Unit onStickerSynced(Boolean success) {
        return Unit.INSTANCE;
    }

    /**
     * Runs after createBookmarkAsync hands back the new bookmark id; an empty id means nothing is
     * added.
     */
    private static Unit pushBookmarks(final List<String> ids, final String bookmarkId) {
        if (!StringUtils.isEmpty(bookmarkId)) {
            BookmarkApiHelper.INSTANCE.addStickersAsync(bookmarkId, ids, StickerHelper::onLikeSynced);
        }
        return Unit.INSTANCE;
    }

    private static String thumbKey(String lable) {
        return "bookmark_thumb:" + lable;
    }

    public static String getBookmarkThumb(String lable) {
        // Any stored value that is not a String, including a missing one, gives null.
        Object uri = Prefs.getInstance().get(thumbKey(lable));
        if (uri instanceof String) {
            return (String) uri;
        }
        return null;
    }

    /**
     * 添加贴纸到本地评论列表
     */
    public static void addComment(String id) {
        Prefs.getInstance().addToArray("sticker_comment_ids", id);
    }

    public static void removeComment(String id) {
        Prefs.getInstance().removeFromArray("sticker_comment_ids", id);
    }

    public static int clearCommentCount(final String id) {
        // Shares the sticker_comment_ key with the two methods below; this one increases the
        // counter and returns the result of increase.
        return Prefs.getInstance().increase("sticker_comment_" + id);
    }

    public static int getCommentCount(final String id) {
        return Prefs.getInstance().getInt("sticker_comment_" + id, 0);
    }

    public static int getCachedCommentCount(final String id) {
        // A positive count is decremented in storage and the result of decrease is returned. A
        // count of 0 is returned as it is with no write, so this method never decrements from
        // zero.
        int count = getCommentCount(id);
        if (count > 0) {
            return Prefs.getInstance().decrease("sticker_comment_" + id);
        }
        return count;
    }

    /**
     * 记录用户的贴纸操作行为。
     *
     * @param sticker   操作数据。
     * @param operation 操作行为
     */
    public static void recordOperation(final OnlineSticker sticker, final String operation) {
        // The sticker is read only inside the task, so it must be non-null when the task runs.
        ThreadUtils.executeDelayed(new Task() {
            @Override
            public void run() {
                recordStickerAction(sticker.getId(), operation);
                OnlineStickerApi.sendOperation(sticker, OnlineStickerApi.StickerOperation.fromValue(operation));
            }
        }, 0L);
    }

    private static void recordStickerAction(final String sticker, final String operation) {
        ThreadUtils.executeDelayed(new Task() {
            @Override
            public void run() {

                OnlineStickerApi.StickerOperation op = OnlineStickerApi.StickerOperation.fromValue(operation);
                // OTHER operations are never recorded. The list key is built from the operation
                // name. An id already in the list is removed only for LIKE, so a second like
                // toggles it off, while for any other operation repeated calls leave it in place.
                // For example, a like on an unlisted id adds it, and a second like removes it.
                if (op == OnlineStickerApi.StickerOperation.OTHER) return;
                if (Arrays.asList(Prefs.getInstance().getArray(op.getOperation() + "_sticker_ids")).contains(sticker)) {
                    if (op == OnlineStickerApi.StickerOperation.LIKE) {
                        Prefs.getInstance().removeFromArray(op.getOperation() + "_sticker_ids", sticker);
                    }
                } else {
                    Prefs.getInstance().addToArray(op.getOperation() + "_sticker_ids", sticker);
                }
            }
        }, 0L);
    }

    public static void setLikeState(String sticker, boolean like, int subType) {
        List<String> likeIds = Arrays.asList(Prefs.getInstance().getArray("like_sticker_ids"));
        String key = sticker + "_like_subtype";
        // The id array and the per-sticker subtype key are kept in step: liking adds the id once
        // and stores the subtype, and unliking drops both. Repeated calls add no duplicates.
        if (like) {
            if (!likeIds.contains(sticker)) {
                Prefs.getInstance().addToArray("like_sticker_ids", sticker);
            }
            Prefs.getInstance().put(key, subType);
        } else {
            if (likeIds.contains(sticker)) {
                Prefs.getInstance().removeFromArray("like_sticker_ids", sticker);
            }
            Prefs.getInstance().remove(key);
        }
    }

    public static List<String> getLikedStickerIds() {
        return Arrays.asList(Prefs.getInstance().getArray("like_sticker_ids"));
    }

    public static List<String> getCommentedStickerIds() {
        return Arrays.asList(Prefs.getInstance().getArray("sticker_comment_ids"));
    }

    private static OnlineSticker buildOnlineSticker(String id,
                                                    String mode,
                                                    final String template,
                                                    boolean anim,
                                                    final String portal) {
        OnlineSticker data = new OnlineSticker();
        data.setId(id);
        data.setAuthorName(UserManager.getInstance().getUserOrDefault().getName());
        data.setAuthorId(UserManager.getInstance().getUserOrDefault().getId());
        data.setAuthorAvatar(UserManager.getInstance().getPhotoUrl());
        // The mode string is mapped to a StickerOperation and applied with the fixed value self.
        data.operate(OnlineStickerApi.StickerOperation.fromValue(mode), "self");
        data.setPortal(portal);
        data.setAnim(anim ? 1 : 0);
        // The template fields are set only for a non-empty template id, and in that case the
        // template flag is 3.
        if (!StringUtils.isEmpty(template)) {
            data.setIsTemplate(3);
            data.setTemplateId(template);
        }
        return data;
    }

    public static String buildShareUrl(String url, String path, @Nullable String title) {
        if (StringUtils.isEmpty(url)) return "";
        BgUploadData data = new BgUploadData();
        // "https" also starts with "http", so both go to the url. Any other non-empty value is
        // treated as the label.
        if (StringUtils.startsWith(url, "http")) {
            data.setUrl(url);
        } else {
            data.setLabel(url);
        }
        if (!TextUtils.isEmpty(path)) {
            data.setPath(path);
        }
        return StickerDownloader.getStickerPath(data, title);
    }

    public static boolean downloadSticker(final OnlineSticker data) {
        // The download operation is recorded only after a successful download.
        if (!StickerDownloader.downloadSticker(data)) return false;
        recordOperation(data, "download");
        return true;
    }

    public static boolean isInFavoriteBook(String sticker) {
        String[] books = Prefs.getInstance().getArray("sticker_book_favors");
        // Each book's ids are stored under sticker_book_<label>_ids, and the list of labels is
        // stored in sticker_book_favors. An empty label list returns false without reading any
        // book.
        if (books.length == 0) return false;
        for (String lable : new ArrayList<>(Arrays.asList(books))) {
            String key = "sticker_book_" + lable + "_ids";
            if (Arrays.asList(Prefs.getInstance().getArray(key)).contains(sticker)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLiked(final String sid) {
        return Arrays.asList(Prefs.getInstance().getArray("like_sticker_ids")).contains(sid);
    }

    public static boolean isArchived(String sticker) {
        List<String> stickers = Arrays.asList(Prefs.getInstance().getArray("archive_sticker_ids"));
        return stickers.contains(sticker);
    }

    /**
     * 从所有收藏夹中移除贴纸，并异步同步到云端
     */
    public static void removeStickerFromBooks(final String sticker) {
        String[] books = Prefs.getInstance().getArray("sticker_book_favors");
        if (books.length == 0) return;
        // The label array is copied into a new list before the loop. For each book that holds the
        // sticker, the id is removed locally and a server sync for that book is queued separately.
        for (final String lable : new ArrayList<>(Arrays.asList(books))) {
            String key = "sticker_book_" + lable + "_ids";
            if (Arrays.asList(Prefs.getInstance().getArray(key)).contains(sticker)) {
                Prefs.getInstance().removeFromArray(key, sticker);
                app.util2.ThreadUtils.execute(() -> syncBookAdd(lable, sticker));
            }
        }
    }

    public static void addStickerToBook(final String id, String label, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            // The thumbnail is stored under the key built from the sticker id, and only when a
            // non-empty uri is given.
            Prefs.getInstance().put(thumbKey(id), uri);
        }

        // Both the label list and the book's id list are checked before adding, so repeating the
        // call stores no duplicates, though the server sync below is queued every time.
        if (!Arrays.asList(Prefs.getInstance().getArray("sticker_book_favors")).contains(label)) {
            Prefs.getInstance().addToArray("sticker_book_favors", label);
        }
        String key = "sticker_book_" + label + "_ids";
        if (!Arrays.asList(Prefs.getInstance().getArray(key)).contains(id)) {
            Prefs.getInstance().addToArray(key, id);
        }
        app.util2.ThreadUtils.execute(() -> syncBookStickers(label, id));
    }

    private static void syncBookStickers(final String label, final String sticker) {
        final BookmarkApiHelper api = BookmarkApiHelper.INSTANCE;
        String bookmarkId = api.getCachedBookmarkId(label);
        final List<String> ids = new ArrayList<>();
        ids.add(sticker);
        // Without a cached bookmark id, the book is created first and the sticker is added in its
        // callback through pushBookmarks; otherwise the sticker is added to the existing bookmark
        // at once.
        if (StringUtils.isEmpty(bookmarkId)) {
            api.createBookmarkAsync(label, id -> pushBookmarks(ids, id));
        } else {
            api.addStickersAsync(bookmarkId, ids, StickerHelper::onFavorSynced);
        }
    }

    public static OnlineSticker loadStickerFromFile(final String path, final String sticker, final String title) {
        try {
            File file = new File(path);
            if (!file.exists()) return null;
            final String fileName = FileCopier.buildFileName(path);
            if (!FileUtils.copyFileTo(file, fileName)) return null;
            // String.replace drops every .webp, so a copied name such as sticker_emotion_7.webp
            // gives the id sticker_emotion_7.
            String id = fileName.replace(".webp", "");
            String template = null;
            try {
                // Only emotion stickers look up a template. Their saved emotion info is parsed as
                // JSON for templateId, and a missing entry, bad JSON or a missing field leaves the
                // template null.
                if (StringUtils.startsWith(id, "sticker_emotion")) {
                    String emotion = Prefs.getInstance().get("emotion_info_" + fileName);
                    final JSONObject json = new JSONObject(emotion);
                    template = json.getString("templateId");
                } else {
                    template = null;
                }
            } catch (final Throwable ignored) {
            }
            // The copied file name is used as the upload path and the derived id as the label,
            // with animation set and the chat portal; any failure before this point returns null.
            return uploadSticker(fileName, sticker, id, template, null, null, true, title, "chat");
        } catch (final Throwable t) {
            return null;
        }
    }

    public static OnlineSticker syncSticker(final String path,
                                            final String sticker,
                                            final String label,
                                            @Nullable final String template,
                                            @Nullable final String name,
                                            @Nullable final String title,
                                            final boolean anim,
                                            final String action,
                                            final String portal,
                                            final boolean move) {
        try {
            final String fileName = FileCopier.buildFileName(path);
            Logger.debug("StickerHelper", "sync fileName = " + fileName);
            // When move is false, nothing is copied and uploadSticker still receives the built
            // file name rather than path.
            if (move) {
                File file = new File(path);
                if (!file.exists()) return null;
                if (!FileUtils.copyFileTo(file, fileName)) return null;
            }
            return uploadSticker(fileName, sticker, label, template, name, title, anim, action, portal);
        } catch (final Throwable t) {
            return null;
        }
    }

    // 上传贴纸，并同步更新服务端贴纸数据
    public static OnlineSticker uploadSticker(final String path,
                                              final String sticker,
                                              final String label,
                                              @Nullable final String template,
                                              @Nullable final String name,
                                              @Nullable final String title,
                                              final boolean anim,
                                              final String op,
                                              final String portal) {
        if (StringUtils.isEmpty(path)) return null;
        if (StringUtils.isEmpty(label)) return null;
        try {
            Logger.debug("StickerHelper", "operate sticker id=" + label + "; path=" + path);
            // The action is queued before the server is asked, so it stays recorded even if this
            // method later returns null.
            recordStickerAction(label, op);
            // If the server already knows this label, the operation is sent for that record and
            // the record is returned without uploading any file.
            final OnlineSticker base = OnlineStickerApi.loadOnlineStickerInfoDefault(label, portal, 8000L);
            if (base != null) {
                OnlineStickerApi.sendOperation(base, OnlineStickerApi.StickerOperation.fromValue(op));
                return base;
            }
            final FileHandle source;
            // Paths on external storage or under /data are used as they are; any other path is
            // taken as relative to the app's files directory.
            if (UriUtils.isSdcardPath(path) || StringUtils.startsWith(path, "/data")) {
                source = FileHandle.fromPath(path);
            } else {
                source = FileHandle.fromFile(new File(AppContext.getContext().getFilesDir(), path));
            }
            if (!StickerDownloader.hasFile(source, label)) return null;
            final String md5 = IoUtils.md5(source.openStream());
            final OnlineSticker base2 = buildOnlineSticker(label, op, template, BitmapUtils.isAnimated(source.getPath()), portal);
            // A gate of count 1 lets this thread block until the callback releases it, and the
            // holder carries the result across threads.
            SyncUtils.CountDownGate gate = SyncUtils.createGate(1);
            final SyncUtils.ValueHolder<OnlineSticker> holder = new SyncUtils.ValueHolder<>();
            OnlineStickerApi.uploadSticker(base2, sticker, template, name, title, anim, md5, op, new OnlineTagCallback<OnlineSticker>() {
                @Override
                public void onSuccess(boolean success, boolean cache, List<OnlineSticker> data) {
                    // The event is posted on every success callback, before the data is checked.
                    AppEventBus.getInstance().post(new AppEvent(400011, String.valueOf(false)));
                    // An empty result releases the gate at once, so the caller gets null without
                    // waiting the full 8000 ms.
                    if (CollectionUtils.isNullOrEmpty(data)) {
                        gate.release();
                        return;
                    }
                    final OnlineSticker result = data.get(0);
                    // Only results with a non-empty id are added to the local uploaded list, but
                    // any non-null first result is still returned.
                    if (result != null && !StringUtils.isEmpty(result.getId())) {
                        LocalStickerHelper.addUploadedSticker(result.getId());
                    }
                    holder.setValue(result);
                    gate.release();
                }

                @Override
                public void onFailure(List<OnlineSticker> data, String error) {
                    Logger.debug("StickerHelper", error);
                    gate.release();
                }
            });
            // If neither callback releases the gate within the wait, the holder is still empty and
            // null is returned; a failure callback also leaves it null.
            gate.await(8000L);
            return holder.getValue();
        } catch (final Throwable t) {
            // Any exception, including one from the md5 read or the server lookup, is logged and
            // gives null.
            Logger.error("StickerHelper", t);
        }
        return null;
    }
}
