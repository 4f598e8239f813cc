/*
 * Holds the local and online forms of one sticker pack for a detail screen and answers each query
 * from whichever form is loaded, preferring the local pack for id, name, size, tray image,
 * publisher and sticker list. loadPack fills both forms from an object kept in AppContext, and
 * fetchOnlinePack fetches the online form lazily. Two store listeners, attached by resetListeners
 * and removed by unregisterListeners, turn the store's upload and download events for this pack
 * into DetailListener calls on two registered callback sets. Those sets are synchronized and
 * copied before each fan-out, so a callback can add or remove listeners while it is being
 * notified.
 */
package app.packdetail;

import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.calrolin.user.UserManager;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.OnlineUserInfo;
import com.bratelio.sticker.pojo.PojoUtils;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import app.ads.LocalStickerHelper;
import app.ads.PackHelper;

import app.util2.ArrayUtils;
import app.util2.CollectionUtils;
import app.util2.DateUtils;
import app.util2.StringUtils;
import app.util2.ThreadUtils;
import app.util2.UriUtils;

import app.collect.NonNullHashSet;
import app.sticker.AppSession;
import app.sticker.PackListener;
import app.sticker.UgcPackHelper;
import app.sticker.api.OnlinePackApi;
import app.store.Prefs;

import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.TaskUtils;
import com.bratelio.sticker.pack.StickerUriHelper;
import com.bratelio.sticker.moudle.main.mine.download.MineDownloadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import logging.Logger;
import files.FileHandle;
import core.AppContext;
import core.BooleanPair;

public class PackDetailModelImpl implements PackDetailModel {
    private final static String TAG = "PackDetailMdl";
    /**
     * Installed copy of the pack, if any; replaced by loadPack, loadLocalPack or a finished
     * download.
     */
    private StickerPack localPack;
    /**
     * Server copy of the pack; set by loadPack, fetchOnlinePack or a successful upload, and null
     * for a purely local pack until then.
     */
    private OnlineStickerPack onlinePack;
    /**
     * Where the screen was opened from; read by isFromPush and isFromEditor and passed along with
     * downloads and online fetches.
     */
    private String source;
    /**
     * Receives events from uploadListener; the synchronized wrapper guards add and remove, and
     * copySet locks it while it takes a snapshot.
     */
    private final Set<DetailListener> uploadCallbacks = Collections.synchronizedSet(new NonNullHashSet<>());
    /**
     * Receives events from downloadListener, guarded the same way as uploadCallbacks.
     */
    private final Set<DetailListener> downloadCallbacks = Collections.synchronizedSet(new NonNullHashSet<>());
    private ChangeListener changeListener;
    /**
     * Copied from the local pack by updateWhitelist; stays false until refresh finds a matching
     * entry.
     */
    private boolean whitelisted;
    /**
     * When true, onDownloaded records the downloaded pack through MineDownloadHelper; uploadPack
     * resets it to true before each download.
     */
    private boolean autoSave = true;
    /**
     * True only while uploadPrivatePack runs; volatile so that isUploading, read on another thread
     * while that method blocks, sees the change.
     */
    private volatile boolean uploading;

    @Override
    public boolean canEdit() {
        // An online pack in any state other than 300 is editable when the current user's id
        // differs from getAuthorId(). An online pack without author info makes getAuthorId return
        // that same user id, so it skips this branch.
        if (onlinePack != null && onlinePack.getState() != 300 && !StringUtils.equalsString(UserManager.getInstance().getUserOrDefault().getId(), getAuthorId())) {
            return true;
        } else if (localPack != null) {
            BooleanPair<Boolean, Boolean, Boolean> flags = UgcPackHelper.getPackFlags(localPack.getIdentifier());
            // The first or third flag allows editing on its own; the second allows it only when
            // the current user's id equals the publisher field.
            return flags.first || flags.third || (flags.second && TextUtils.equals(UserManager.getInstance().getUserOrDefault().getId(), localPack.getPublisher()));
        }
        // With neither pack loaded, editing is allowed.
        return true;
    }

    @Override
    public boolean canRemove() {
        if (onlinePack != null && onlinePack.getState() != 300 && !StringUtils.equalsString(UserManager.getInstance().getUserOrDefault().getId(), getAuthorId())) {
            return true;
        } else if (localPack != null) {
            BooleanPair<Boolean, Boolean, Boolean> flags = UgcPackHelper.getPackFlags(localPack.getIdentifier());
            // Same rule as canEdit except that the third flag is not consulted, so a pack with
            // only that flag set can be edited but not removed.
            return flags.first || (flags.second && TextUtils.equals(UserManager.getInstance().getUserOrDefault().getId(), localPack.getPublisher()));
        }
        return true;
    }

    @Override
    public void saveToLibrary(@NonNull FragmentActivity fm) {
        if (localPack == null) {
            return;
        }
        // Upload callbacks get onStart synchronously, before any network work begins.
        uploadListener.onStarted(localPack);
        // A pack already uploaded as private is switched to searchable through the API on a
        // background job instead of being uploaded again.
        if (UgcPackHelper.isPrivateUploaded(localPack.getIdentifier())) {
            TaskUtils.runAsync(new TaskUtils.AsyncJob() {
                // Shadows the outer onlinePack field; it holds only the API result until callback
                // passes it to onUploaded, which then stores it on the model.
                OnlineStickerPack onlinePack;
                @Override
                public void execute() throws Exception {
                    onlinePack = OnlinePackApi.changePackAllowSearch(localPack.getIdentifier(), true);
                }

                @Override
                public void callback(Exception e) {
                    // A null result, including the case where execute threw and left the field
                    // unset, falls back to a full store upload.
                    if (onlinePack == null) {
                        AppSession.getInstance().getStore().uploadPack(fm, localPack, false);
                    } else {
                        uploadListener.onUploaded(localPack, onlinePack);
                    }
                }
            });
        } else {
            AppSession.getInstance().getStore().uploadPack(fm, localPack, false);
        }
    }

    @Override
    public int getStickerCount() {
        // Counts come only from the online pack, so a local-only pack reports 0.
        return onlinePack == null ? 0 : (int) onlinePack.getsCount();
    }

    @Override
    public void loadLocalPack() {
        // getId() is empty when neither pack is loaded, so there is nothing to look up.
        if (StringUtils.isEmpty(getId())) {
            return;
        }

        localPack = StickerUriHelper.findPack(AppContext.get(), getId());
        if (localPack == null) {
            return;
        }
        // Overwrites publisher and avatar with the user info UgcPackHelper keeps for this pack
        // identifier.
        OnlineUserInfo user = UgcPackHelper.getPackUser(localPack.getIdentifier());
        localPack.setPublisher(user.getName());
        localPack.setAvatar(user.getAvatar());
    }

    @Override
    public String getAuthorId() {
        // Falls back to the current user's id, so canEdit and canRemove treat an online pack
        // without author info as the user's own.
        if (onlinePack == null || onlinePack.getAuthorInfo() == null) {
            return UserManager.getInstance().getUserOrDefault().getId();
        }
        return onlinePack.getAuthorInfo().getId();
    }

    @Override
    public String getSizeText() {
        // Stays empty when neither pack is loaded; otherwise the local pack's total size is
        // preferred over the online one.
        String text = "";
        if (localPack != null) {
            text = Formatter.formatShortFileSize(AppContext.get(), localPack.getTotalSize());
        } else if (onlinePack != null) {
            text = Formatter.formatShortFileSize(AppContext.get(), onlinePack.getTotalSize());
        }
        return text;
    }

    @Override
    public void unregisterListeners() {
        // Detaches both listeners that resetListeners attached, then has the store notify the
        // listeners that remain.
        AppSession.getInstance().getStore().removeListener(uploadListener);
        AppSession.getInstance().getStore().removeListener(downloadListener);
        AppSession.getInstance().getStore().notifyAllListeners();
    }

    @Override
    public void addUploadListener(DetailListener callback) {
        uploadCallbacks.add(callback);
    }

    @Override
    public void setChangeListener(ChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public String getCreatedTime() {
        return onlinePack == null ? "" : DateUtils.formatRelativeDate(onlinePack.getTimestamp());
    }

    @Override
    public void refresh(DetailListener callback) {
        // With no local pack there is no whitelist to check, so the callback completes at once.
        if (localPack == null) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        // The whitelist result goes to updateWhitelist, which calls onComplete on every path and
        // accepts a null callback.
        PackHelper.checkPacksWhitelist(list -> updateWhitelist(callback, list), localPack);
    }

    private void updateWhitelist(DetailListener callback, List<StickerPack> list) {
        if (CollectionUtils.isNullOrEmpty(list)) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        // Only entries with this pack's identifier change state; if several match, each overwrites
        // whitelisted and the last one wins.
        for (StickerPack pack : list) {
            if (StringUtils.equalsString(pack.getIdentifier(), localPack.getIdentifier())) {
                localPack.setIsWhitelisted(pack.isWhitelisted());
                whitelisted = localPack.isWhitelisted();
            }
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public int getDownloadCount() {
        // Online counter only; 0 without an online pack.
        return onlinePack == null ? 0 : (int) onlinePack.getdCount();
    }

    @Override
    public boolean isOwnPack() {
        BooleanPair<Boolean, Boolean, Boolean> pair = UgcPackHelper.getPackFlags(getId());
        // A pack without the first UGC flag is never treated as the user's own, whoever the author
        // is.
        if (!pair.first) {
            return false;
        }
        // Compares against getUserId(), while getAuthorId's fallback uses
        // getUserOrDefault().getId(), so a pack without author info counts as own only when those
        // two ids match.
        return StringUtils.equalsString(getAuthorId(), UserManager.getInstance().getUserId());
    }

    @Override
    public Rating getRating() {
        return onlinePack != null ? onlinePack.getRating() : null;
    }

    @Override
    public void uploadPack(@NonNull FragmentActivity fm) {
        if (onlinePack == null) {
            return;
        }
        // Tags the online pack with the current source before the store downloads it, and
        // re-enables autoSave so that onDownloaded records the pack.
        onlinePack.getExtras().putExtra("source", source);
        autoSave = true;
        AppSession.getInstance().getStore().downloadPack(fm, onlinePack);
    }

    @Override
    public void loadPack(String id) {
        // The key names an object held in AppContext. An online pack also looks up its installed
        // local copy, and a local pack is used directly.
        Object obj = AppContext.loadObject(id);
        if (obj instanceof OnlineStickerPack) {
            onlinePack = (OnlineStickerPack) obj;
            localPack = StickerUriHelper.findPack(AppContext.get(), onlinePack.getIdentifier());
        } else if (obj instanceof StickerPack) {
            localPack = (StickerPack) obj;
            // Drops, through the iterator, every sticker whose image file name contains "empty".
            Iterator<Sticker> it = localPack.getStickers().iterator();
            while (it.hasNext()) {
                Sticker sticker = it.next();
                if (StringUtils.containsAny(sticker.getImageFileName(), "empty")) {
                    it.remove();
                }
            }
            // Packs whose "from" extra is "wa" (default "local") have their stickers converted and
            // stored by prepareForWhatsapp before they are shown.
            Object from = localPack.getExtras().getExtra("from", "local");
            if (StringUtils.equalsObjects(from, "wa")) {
                prepareForWhatsapp(localPack);
            }
        }
        if (localPack != null) {
            // The publisher is refreshed for either kind of pack; unlike loadLocalPack, the avatar
            // is left unchanged.
            OnlineUserInfo userInfo = UgcPackHelper.getPackUser(localPack.getIdentifier());
            localPack.setPublisher(userInfo.getName());
        }
        // Store listeners are notified first and changeListener afterwards, so both see the pack
        // fields already set.
        AppSession.getInstance().getStore().notifyAllListeners();
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    @Override
    public void addDownloadListener(DetailListener callback) {
        downloadCallbacks.add(callback);
    }

    @Override
    public boolean isUploading() {
        return uploading;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setSource(String source) {
        Logger.log(TAG, "setSource: " + source);
        this.source = source;
    }

    @Override
    public boolean isFromPush() {
        // Any source beginning with "push" counts, for example "push_daily" as well as "push".
        return StringUtils.startsWith(source, "push");
    }

    @Override
    public void resetListeners() {
        // Drops every registered callback before attaching both store listeners, so callbacks must
        // be added after this call or they are lost.
        uploadCallbacks.clear();
        downloadCallbacks.clear();
        AppSession.getInstance().getStore().addListener(uploadListener);
        AppSession.getInstance().getStore().addListener(downloadListener);
    }

    @Override
    public boolean isWhitelisted() {
        return this.whitelisted;
    }

    @Override
    public boolean isSubscribed() {
        // Reads only the second UGC flag for the current id.
        BooleanPair<Boolean, Boolean, Boolean> pair = UgcPackHelper.getPackFlags(getId());
        return pair.second;
    }

    @Override
    public StickerPack getLocalPack() {
        return localPack;
    }

    @Override
    public String[] getTags() {
        // Returns an empty array rather than null when there is no online pack or it has no tags.
        if (onlinePack == null || CollectionUtils.isNullOrEmpty(onlinePack.getTags())) {
            return new String[0];
        }
        return ArrayUtils.toTypedArray(onlinePack.getTags(), String.class);
    }

    @Override
    public String getId() {
        // Local identifier first, then online, then "" when neither pack is loaded; loadLocalPack,
        // isPrivate and the flag checks all key off this value.
        if (localPack != null) {
            return localPack.getIdentifier();
        }
        if (onlinePack != null) {
            return onlinePack.getIdentifier();
        }
        return "";
    }

    @Override
    public String getName() {
        if (localPack != null) {
            return localPack.getName();
        }
        if (onlinePack != null) {
            return onlinePack.getName();
        }
        return "";
    }

    @Override
    public String getShortId() {
        return onlinePack != null ? onlinePack.getShortId() : "";
    }

    @Override
    public List<String> getStickerIds() {
        // Ids come only from the online pack; each call builds a new list, which is empty without
        // one.
        List<String> ids = new ArrayList<>();
        if (onlinePack != null && !CollectionUtils.isNullOrEmpty(onlinePack.getStickers())) {
            for (OnlineStickerPack.Sticker sticker : onlinePack.getStickers()) {
                ids.add(sticker.getId());
            }
        }
        return ids;
    }

    @Override
    public int getLikeCount() {
        return onlinePack == null ? 0 : (int) onlinePack.getlCount();
    }

    @Override
    public List<Uri> getStickerUris() {
        List<Uri> landscapes = new ArrayList<>();
        if (localPack != null) {
            // A pack listed in the "gen_packs" preference gets a res-scheme URI for the add icon
            // as its first entry, ahead of its sticker images.
            List<String> gens = Arrays.asList(Prefs.getInstance().getStringArray("gen_packs"));
            if (gens.contains(localPack.getIdentifier())) {
                landscapes.add(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.add_icon)).build());
            }
            for (Sticker sticker : localPack.getStickers()) {
                landscapes.add(StickerUriHelper.getStickerUri(localPack.getIdentifier(), sticker.getImageFileName()));
            }
        } else if (onlinePack != null) {
            // Online stickers are shown from their original image URL.
            for (OnlineStickerPack.Sticker sticker : onlinePack.getStickers()) {
                landscapes.add(UriUtils.parseUri(sticker.getOriginal()));
            }
        }
        // Any URI whose text contains "brand_preset" is removed afterwards, whichever pack it came
        // from. Collecting matches first and then calling removeAll avoids changing the list while
        // iterating it, and removeAll also drops duplicate equal entries.
        List<Uri> linkUris = new ArrayList<>();
        for (Uri uri : landscapes) {
            if (StringUtils.containsAny(uri.toString(), "brand_preset")) {
                linkUris.add(uri);
            }
        }
        landscapes.removeAll(linkUris);
        return landscapes;
    }

    @Override
    public OnlineStickerPack getOnlinePack() {
        return onlinePack;
    }

    @Override
    public boolean isFromEditor() {
        return StringUtils.equalsString(source, "editor");
    }

    @Override
    public boolean isInLibrary() {
        return com.bratelio.sticker.pack.StickerUriHelper.isInstalled(AppContext.get(), localPack);
    }

    @Override
    public boolean isUgc() {
        if (localPack != null) {
            // A local pack counts only when its identifier starts with "ugc_"; otherwise any
            // loaded online pack counts, and with nothing loaded the result is false.
            return StringUtils.startsWith(localPack.getIdentifier(), "ugc_");
        }
        return onlinePack != null;
    }

    @Override
    public Uri getTrayImageUri() {
        if (localPack != null) {
            return StickerUriHelper.getStickerUri(localPack.getIdentifier(), localPack.getTrayImageFile());
        }
        if (onlinePack != null) {
            return UriUtils.parseUri(onlinePack.getTrayImageFile());
        }
        // Null when neither pack is loaded, unlike the string getters, which return "".
        return null;
    }

    @Override
    public String getPublisherName() {
        if (localPack != null) {
            return localPack.getPublisher();
        }
        if (onlinePack != null && onlinePack.getAuthorInfo() != null) {
            return onlinePack.getAuthorInfo().getName();
        }
        // With neither a local pack nor author info, the current user's name is used, matching
        // getAuthorId's fallback.
        return UserManager.getInstance().getUserOrDefault().getName();
    }

    // Blocks the calling thread until the upload reports back or 20 seconds pass.
    @Override
    public void uploadPrivatePack(FragmentActivity fm, DetailListener detailListener) {
        if (localPack == null) {
            return;
        }

        // One-count gate, released by whichever of onError or onSuccess arrives first.
        ThreadUtils.CountDownGate gate = ThreadUtils.createGate(1);
        uploading = true;
        // Forwards only errors and success to the caller; start and progress events are not passed
        // on.
        DetailListener listener = new DetailListenerAdapter(){
            @Override
            public void onError(int err, String msg) {
                Logger.log(TAG, "upload private pack FAILED");
                detailListener.onError(err, msg);
                gate.release();
            }

            @Override
            public void onSuccess() {
                Logger.log(TAG, "upload private pack SUCCESS");
                detailListener.onSuccess();
                gate.release();
            }
        };
        // Registered in uploadCallbacks so that uploadListener's fan-out reaches it; the store
        // call below passes true, where saveToLibrary passes false.
        uploadCallbacks.add(listener);
        // The store upload is handed to TaskUtils.runAsync rather than called here, because this
        // thread is about to block in await.
        TaskUtils.runAsync(new TaskUtils.AsyncCallback() {
            @Override
            public void callback(Exception e) {
                AppSession.getInstance().getStore().uploadPack(fm, localPack, true);
            }
        });
        // Returns after 20_000 ms even without an answer, in which case detailListener gets no
        // call; on either path uploading is cleared and the wrapper is unregistered afterwards.
        gate.await(20_000L);
        uploading = false;
        uploadCallbacks.remove(listener);
    }

    @Override
    public void setAutoSave(boolean save) {
        this.autoSave = save;
    }

    @Override
    public OnlineStickerPack fetchOnlinePack() {
        // Cached after the first non-null load; a null result is not kept, so the next call asks
        // the API again.
        if (onlinePack != null) {
            return onlinePack;
        }
        onlinePack = OnlinePackApi.loadPackInfo(getId(), source, 5000L);
        return onlinePack;
    }

    @Override
    public boolean isPrivate() {
        // Privacy means membership of category 2 for the current id.
        return UgcPackHelper.isPackInCategory(getId(), 2);
    }

    /**
     * Turns store upload events into upload callback calls; accepts limits it to events whose pack
     * equals localPack.
     */
    private PackListener.EmptyPackListener uploadListener = new PackListener.EmptyPackListener() {
        @Override
        public void onProgress(StickerPack pack, long progress, long total) {
            Logger.log(TAG, "onProcess: ");
            for (DetailListener callback : copySet(uploadCallbacks)) {
                callback.onProgress(progress, total);
            }
        }

        @Override
        public void onUploaded(StickerPack pack, OnlineStickerPack onlinePack) {
            Logger.log(TAG, "onUploadSucc: " + onlinePack.toString());
            // Stores the returned online pack before notifying, so callbacks already see it
            // through getOnlinePack.
            PackDetailModelImpl.this.onlinePack = onlinePack;
            for (DetailListener callback : copySet(uploadCallbacks)) {
                callback.onSuccess();
            }
        }

        @Override
        public void onFailed(StickerPack pack, Throwable e) {
            Logger.log(TAG, "onFailed: ");
            for (DetailListener callback : copySet(uploadCallbacks)) {
                // Error codes sent to callers: 4 with the throwable's message here, 1 on
                // permission denial and 3 on onUploadFailed.
                callback.onError(4, e.getMessage());
            }
        }

        @Override
        public void onPermissionDenied(StickerPack pack) {
            Logger.log(TAG, "onRequestPermissionFailed: ");
            for (DetailListener callback : copySet(uploadCallbacks)) {
                callback.onError(1, "permission deny");
            }
        }

        @Override
        public void onUploadFailed(StickerPack pack) {
            Logger.log(TAG, "onUploadFailed: ");
            for (DetailListener callback : copySet(uploadCallbacks)) {
                callback.onError(3, "upload failed");
            }

        }

        @Override
        public void onStarted(StickerPack pack) {
            Logger.log(TAG, "onStart: ");
            for (DetailListener callback : copySet(uploadCallbacks)) {
                callback.onStart();
            }
        }

        @Override
        public boolean accepts(StickerPack pack) {
            return PojoUtils.isEquals(localPack, pack);
        }
    };

    /**
     * Turns store download events into download callback calls; every failure kind arrives as
     * onError(0, null), so callers cannot tell the kinds apart.
     */
    private PackListener.OnlinePackListener<OnlineStickerPack> downloadListener = new PackListener.OnlinePackListener<OnlineStickerPack>() {

        @Override
        public void onDownloadFailed(OnlineStickerPack remotePack) {
            Logger.log(TAG, "onDownloadFailed: ");
            for (DetailListener callback : copySet(downloadCallbacks)) {
                callback.onError(0, null);
            }
        }

        @Override
        public void onStarted(OnlineStickerPack pack) {
            Logger.log(TAG, "onStart: ");
            for (DetailListener callback : copySet(downloadCallbacks)) {
                callback.onStart();
            }
        }

        @Override
        public void onProgress(OnlineStickerPack pack, long progress, long total) {
            Logger.log(TAG, "onProcess: ");
            for (DetailListener callback : copySet(downloadCallbacks)) {
                callback.onProgress(progress, total);
            }
        }

        @Override
        public void onFailed(OnlineStickerPack pack, Throwable e) {
            Logger.log(TAG, "onFailed: ");
            for (DetailListener callback : copySet(downloadCallbacks)) {
                callback.onError(0, null);
            }
        }

        @Override
        public void onPermissionDenied(OnlineStickerPack pack) {
            Logger.log(TAG, "onRequestPermissionFailed: ");
            for (DetailListener callback : copySet(downloadCallbacks)) {
                callback.onError(0, null);
            }
        }

        @Override
        public void onDownloaded(OnlineStickerPack remotePack, StickerPack localPack) {
            Logger.log(TAG, "onSuccess: ");
            // Replaces localPack with the downloaded copy before any callback runs; the snapshot
            // is taken before the optional insert into MineDownloadHelper.
            PackDetailModelImpl.this.localPack = localPack;
            Set<DetailListener> callbacks = copySet(downloadCallbacks);
            if (autoSave) {
                MineDownloadHelper.INSTANCE.insertPack(remotePack);
            }
            for (DetailListener callback : callbacks) {
                callback.onSuccess();
            }
        }

        @Override
        public boolean accepts(OnlineStickerPack pack) {
            // Matches against the current onlinePack, so download events for other packs in the
            // store are ignored.
            return PojoUtils.isEquals(onlinePack, pack);
        }
    };

    private void prepareForWhatsapp(StickerPack pack) {
        // Checked before the loop so that the pack is updated if it is already known and added
        // otherwise.
        boolean existed = StickerUriHelper.findPack(AppContext.get(), pack.getIdentifier()) != null;
        for (Sticker sticker : pack.getStickers()) {
            // Stickers without a "src_path" extra keep their current file name and size.
            String srcPath = sticker.getExtras().getStringExtra("src_path");
            if (StringUtils.isEmpty(srcPath)) {
                continue;
            }
            String hash = IoUtils.getFileHash(new File(srcPath));
            // File names come from the content hash, so identical source images share one name; a
            // hash of abc gives sticker_wa_abc.webp.
            String fileName = "sticker_wa_" + hash + ".webp";
            LocalStickerHelper.saveStickerBitmap(srcPath, hash, false);
            sticker.setImageFileName(fileName);
            sticker.setSize(FileHandle.fromPath(srcPath).length());
            // The pack total grows by each converted sticker's source file length.
            pack.setTotalSize(pack.getTotalSize() + sticker.getSize());
            // Only the first converted sticker supplies the tray image, and only when the pack has
            // none yet.
            if (StringUtils.isEmpty(pack.getTrayImageFile())) {
                pack.setTrayImageFile(LocalStickerHelper.savePngCopy(fileName));
            }
        }
        if (existed) {
            StickerUriHelper.updatePack(AppContext.get(), pack);
        } else {
            StickerUriHelper.addPack(AppContext.get(), pack);
        }
    }

    private Set<DetailListener> copySet(Set<DetailListener> set) {
        // Locks the synchronized set itself, as iterating a synchronizedSet requires, so the copy
        // cannot overlap an add or remove.
        synchronized (set) {
            return new HashSet<>(set);
        }
    }


    /**
     * Called by loadPack once the pack fields have been set.
     */
    public interface ChangeListener {
        void onChanged();
    }
}
