/*
 * Tracks sticker pack downloads and uploads while they run, and passes their lifecycle events on
 * to registered listeners. downloadPack and uploadPack each give StickerPackOps an inner listener.
 * That listener records the pack in alnoZo or localPacks when the transfer starts, relays each
 * event to every registered listener whose accepts admits the pack, logs an analytics event, and
 * drops the pack again when the transfer ends. addListener and removeListener file a listener into
 * the local or online set by the interface it implements. notifyAllListeners replays a zero
 * progress event for every pack still tracked.
 */
package app.sticker;

import androidx.fragment.app.FragmentActivity;

import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

import app.analytics.EventLogger;
import app.collect.NonNullHashMap;
import app.collect.NonNullHashSet;
import app.config.ConfigLoader;
import app.sticker.home.HomePrefs;
import app.sticker.home.StickerPackOps;
import com.calrolin.user.UserManager;
import logging.Logger;
import core.AppContext;

import java.util.HashMap;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CloudPackManager {
    /**
     * Local packs whose upload has started but not yet ended, keyed by pack identifier. Entries
     * are added in onStarted and removed by the upload success and failure callbacks. The
     * synchronized wrapper makes single get, put and remove calls atomic.
     */
    private Map<String, StickerPack> localPacks = Collections.synchronizedMap(new NonNullHashMap<>());
    /**
     * Listeners for upload events, held as a synchronized set, so adding an equal listener twice
     * keeps one entry.
     */
    private Set<PackListener.LocalPackListener<StickerPack>> localListeners = Collections.synchronizedSet(new NonNullHashSet<>());

    /**
     * Online packs whose download has started but not yet ended, keyed by identifier. Entries are
     * added in onStarted and removed by onDownloaded, onDownloadFailed, onFailed and
     * onPermissionDenied.
     */
    private Map<String, OnlineStickerPack> alnoZo = Collections.synchronizedMap(new NonNullHashMap<>());
    /**
     * Listeners for download events, filled by addListener with any OnlinePackListener.
     */
    private Set<PackListener.OnlinePackListener<OnlineStickerPack>> onlineListeners = Collections.synchronizedSet(new NonNullHashSet<>());

    /**
     * Package-private, so only code in app.sticker can create an instance.
     */
    CloudPackManager() {

    }

    /**
     * Starts downloading onlinePack unless its identifier is already in alnoZo. In that case it
     * only replays progress to the listeners and returns. The identifier is recorded only once
     * onStarted fires, so the check covers calls made after that point.
     */
    public void downloadPack(FragmentActivity activity, OnlineStickerPack onlinePack) {
        if (this.alnoZo.containsKey(onlinePack.getIdentifier())) {
            notifyAllListeners();
            return;
        }
        // Analytics label: getAllowSearch equal to 1 gives Public, and any other value gives
        // Private. Every callback below captures this label.
        String tag = onlinePack.getAllowSearch() == 1 ? "Public" : "Private";
        // The anonymous listener collects every event of this one download and relays each of them
        // to the registered online listeners.
        StickerPackOps.addOnlineStickerPack(activity, onlinePack, new PackListener.OnlinePackListener<OnlineStickerPack>() {
            @Override
            public void onDownloaded(OnlineStickerPack onlineStickerPack, StickerPack stickerPack) {
                // Each registered online listener receives only the packs its own accepts admits.
                for (OnlinePackListener<OnlineStickerPack> listener : onlineListeners) {
                    if (listener.accepts(onlineStickerPack)) {
                        listener.onDownloaded(onlineStickerPack, stickerPack);
                    }
                }
                // The success event records the pack id, the source extra, the first-in and
                // first-day flags and the content language, under Pack, Download, the label and
                // Succ.
                EventLogger.logWithParams(AppContext.get(), "Base", EventLogger.newParamsBuilder()
                        .put("pack_id", onlineStickerPack.getIdentifier())
                        .put("source", onlineStickerPack.getExtras().getStringExtra("source"))
                        .put("firstIn", String.valueOf(ActivityFlags.isFirstIn()))
                        .put("firstDay", String.valueOf(ActivityFlags.isFirstDay()))
                        .put("contentLang", String.valueOf(ConfigLoader.getInstance().getContentLang()))
                        .build(), "Pack", "Download", tag, "Succ");
                // Passes the new pack's identifier to HomePrefs.setUnactivedPack before the pack
                // stops being tracked.
                HomePrefs.setUnactivedPack(onlineStickerPack.getIdentifier());
                // Removal comes after the listeners and the logging, so notifyAllListeners can
                // still replay this pack until this point. Once it is removed, a later
                // downloadPack for the same identifier starts a new download.
                alnoZo.remove(onlineStickerPack.getIdentifier());

            }

            @Override
            public void onDownloadFailed(OnlineStickerPack onlineStickerPack) {
                // Listeners are filtered and notified with onlinePack, the pack passed to
                // downloadPack.
                for (OnlinePackListener<OnlineStickerPack> listener : onlineListeners) {
                    if (listener.accepts(onlinePack)) {
                        listener.onDownloadFailed(onlinePack);
                    }
                }
                EventLogger.logWithParams(AppContext.get(), "Base", EventLogger.newParamsBuilder()
                        .put("pack_id", onlinePack.getIdentifier())
                        .put("source", onlinePack.getExtras().getStringExtra("source"))
                        .put("flag", "download_failed")
                        .put("msg", "download failed")
                        .put("firstIn", String.valueOf(ActivityFlags.isFirstIn()))
                        .put("firstDay", String.valueOf(ActivityFlags.isFirstDay()))
                        .put("contentLang", String.valueOf(ConfigLoader.getInstance().getContentLang()))
                        .build(), "Pack", "Download", tag, "Failed");
                // Dropping the identifier lets a later downloadPack call start this pack again
                // instead of only replaying progress.
                alnoZo.remove(onlinePack.getIdentifier());
            }

            @Override
            public void onStarted(OnlineStickerPack onlineStickerPack) {
                // The pack is recorded before any listener is told. This way listeners, and later
                // notifyAllListeners calls, already see it as in flight, and downloadPack stops
                // starting it twice.
                alnoZo.put(onlineStickerPack.getIdentifier(), onlineStickerPack);
                for (OnlinePackListener<OnlineStickerPack> listener : onlineListeners) {
                    if (listener.accepts(onlineStickerPack)) {
                        listener.onStarted(onlineStickerPack);
                    }
                }

                // The start event carries only the label, with no result value, unlike the success
                // and failure events.
                EventLogger.logWithParams(AppContext.get(), "Base", EventLogger.newParamsBuilder()
                        .put("pack_id", onlineStickerPack.getIdentifier())
                        .put("source", onlineStickerPack.getExtras().getStringExtra("source"))
                        .put("contentLang", String.valueOf(ConfigLoader.getInstance().getContentLang()))
                        .put("firstIn", String.valueOf(ActivityFlags.isFirstIn()))
                       .put("firstDay", String.valueOf(ActivityFlags.isFirstDay()))
                       .build(), "Pack", "Download", tag);
            }

            @Override
            public void onProgress(OnlineStickerPack item, long totalProgress, long total) {
                // Debug log of the raw counts. Listeners receive the same values unchanged.
                Logger.log("CloudManager", "onProcess: " + item.getIdentifier() + "; progress=" + totalProgress + "; total=" + total);
                for (OnlinePackListener<OnlineStickerPack> listener : onlineListeners) {
                    if (listener.accepts(item)) {
                        listener.onProgress(item, totalProgress, total);
                    }
                }
            }

            @Override
            public void onFailed(OnlineStickerPack mminxInfo, Throwable throwable) {
                // Generic failure with a throwable. It is logged with the flag failed, unlike the
                // download_failed flag of onDownloadFailed.
                for (OnlinePackListener<OnlineStickerPack> listener : onlineListeners) {
                    if (listener.accepts(mminxInfo)) {
                        listener.onFailed(mminxInfo, throwable);
                    }
                }
                EventLogger.logWithParams(AppContext.get(), "Base", EventLogger.newParamsBuilder()
                        .put("pack_id", mminxInfo.getIdentifier())
                        .put("flag", "failed")
                        .put("msg", "failed")
                        .put("source", mminxInfo.getExtras().getStringExtra("source"))
                        .put("firstIn", String.valueOf(ActivityFlags.isFirstIn()))
                        .put("firstDay", String.valueOf(ActivityFlags.isFirstDay()))
                        .put("contentLang", String.valueOf(ConfigLoader.getInstance().getContentLang()))
                        .build(), "Pack", "Download", tag, "Failed");
                // As with the other failures, removal lets a new downloadPack retry the pack.
                alnoZo.remove(mminxInfo.getIdentifier());
            }

            @Override
            public void onPermissionDenied(OnlineStickerPack mminxInfo) {
                // A permission refusal also ends the download and is logged as Failed with the
                // flag permission_failed.
                for (OnlinePackListener<OnlineStickerPack> listener : onlineListeners) {
                    if (listener.accepts(mminxInfo)) {
                        listener.onPermissionDenied(mminxInfo);
                    }
                }
                EventLogger.logWithParams(AppContext.get(), "Base", EventLogger.newParamsBuilder()
                        .put("pack_id", mminxInfo.getIdentifier())
                        .put("source", mminxInfo.getExtras().getStringExtra("source"))
                        .put("firstIn", String.valueOf(ActivityFlags.isFirstIn()))
                        .put("contentLang", String.valueOf(ConfigLoader.getInstance().getContentLang()))
                        .put("firstDay", String.valueOf(ActivityFlags.isFirstDay()))
                        .put("flag", "permission_failed")
                        .put("msg", "permission failed")
                        .build(), "Pack", "Download", tag, "Failed");
                // The pack stops being tracked, so notifyAllListeners no longer replays it.
                alnoZo.remove(mminxInfo.getIdentifier());
            }

            @Override
            public boolean accepts(OnlineStickerPack item) {
                // Filtering happens per registered listener in the loops above, not here.
                return true;
            }
        });

    }

    /**
     * Files the listener by its sub-interface: a LocalPackListener goes to the upload set, and an
     * OnlinePackListener goes to the download set. Any other PackListener is silently ignored. The
     * casts are unchecked, so the element type the listener was declared with is not verified.
     */
    public void addListener(PackListener l) {
        if (l instanceof PackListener.LocalPackListener) {
            localListeners.add((PackListener.LocalPackListener<StickerPack>) l);
        } else if (l instanceof PackListener.OnlinePackListener) {
            onlineListeners.add((PackListener.OnlinePackListener<OnlineStickerPack>) l);
        }
    }

    /**
     * Calls onProgress with 0 and 0 for every tracked local pack on each local listener that
     * accepts it, then does the same for online packs. For example, two uploading packs and three
     * local listeners that accept everything give six calls. downloadPack and uploadPack call this
     * when asked for a pack that is already running.
     */
    public void notifyAllListeners() {
        for (StickerPack localPack : localPacks.values()) {
            Iterator<PackListener.LocalPackListener<StickerPack>> listeners = localListeners.iterator();
            while (listeners.hasNext()) {
                PackListener.LocalPackListener<StickerPack> next = listeners.next();
                if (next.accepts(localPack)) {
                    // Passes 0 for both progress and total, not the transfer's real counts.
                    next.onProgress(localPack, 0, 0);
                }

            }
        }

        for (OnlineStickerPack onlinePack : alnoZo.values()) {
            Iterator<PackListener.OnlinePackListener<OnlineStickerPack>> listeners = onlineListeners.iterator();
            while (listeners.hasNext()) {
                PackListener.OnlinePackListener<OnlineStickerPack> next = listeners.next();
                if (next.accepts(onlinePack)) {
                    next.onProgress(onlinePack, 0, 0);
                }

            }

        }

    }

    /**
     * Mirrors addListener and removes from the set that matches the listener's sub-interface.
     * Removing a listener that was never added changes nothing.
     */
    public void removeListener(PackListener l) {
        if (l instanceof PackListener.LocalPackListener) {
            localListeners.remove(l);
        } else if (l instanceof PackListener.OnlinePackListener) {
            onlineListeners.remove(l);
        }
    }

    /**
     * Starts uploading localPack unless its identifier is already in localPacks, in which case
     * only notifyAllListeners runs. The inner listener keeps localPacks current and relays each
     * event to the registered local listeners.
     */
    public void uploadPack(FragmentActivity activity, StickerPack localPack, boolean allowSearch) {
        if (localPacks.containsKey(localPack.getIdentifier())) {
            notifyAllListeners();
            return;
        }
        // Upload label: allowSearch true gives Private and false gives Public. Every callback
        // below logs it.
        String tag = allowSearch ? "Private" : "Public";
        // onUploaded and onUploadFailed use this to bucket the elapsed milliseconds. onFailed and
        // onPermissionDenied log no duration.
        final long start = System.currentTimeMillis();
        StickerPackOps.addStickerPack(activity, localPack, allowSearch, new PackListener.LocalPackListener<StickerPack>() {
            @Override
            public void onStarted(StickerPack localPack) {
                // The start event is logged with the activity as context, before the pack is
                // recorded.
                EventLogger.logWithParams(activity, "Base", EventLogger.newParamsBuilder()
                        .put("type", tag)
                        .build(), "Pack", "Upload", tag);

                // The pack is recorded before any listener is notified, so uploadPack rejects a
                // second start from here on.
                localPacks.put(localPack.getIdentifier(), localPack);
                for (PackListener.LocalPackListener<StickerPack> listener : localListeners) {
                    if (listener.accepts(localPack)) {
                        listener.onStarted(localPack);
                    }
                }
            }

            @Override
            public void onUploadFailed(StickerPack localPack) {
                // Here removal comes before notifying, unlike the download path. onUploaded also
                // routes here when its online result is null.
                localPacks.remove(localPack.getIdentifier());

                for (PackListener.LocalPackListener<StickerPack> listener : localListeners) {
                    if (listener.accepts(localPack)) {
                        listener.onUploadFailed(localPack);
                    }
                }
                // coarseDurationBucket turns the elapsed milliseconds since uploadPack into the
                // logged time value.
                EventLogger.logWithParams(AppContext.get(), "Base", EventLogger.newParamsBuilder()
                        .put("flag", "upload_failed")
                        .put("msg", "upload failed")
                        .put("time", EventLogger.coarseDurationBucket(System.currentTimeMillis() - start))
                        .build(), "Pack", "Upload", tag, "Failed");
            }

            @Override
            public void onUploaded(StickerPack localPack, OnlineStickerPack onlineStickerPack) {
                // A null online result is handled as an upload failure.
                if (onlineStickerPack == null) {
                    onUploadFailed(localPack);
                    return;
                }
                // A successful upload stops the tracking of the local pack, so a later uploadPack
                // for it starts afresh.
                localPacks.remove(localPack.getIdentifier());

                for (PackListener.LocalPackListener<StickerPack> listener : localListeners) {
                    if (listener.accepts(localPack)) {
                        listener.onUploaded(localPack, onlineStickerPack);
                    }
                }

                // The params hold the online name and id, the id and name from UserManager's
                // getUserOrDefault, the local sticker count, getTotalSize and the duration bucket.
                HashMap<String, String> params = EventLogger.newParamsBuilder()
                        .put("name", onlineStickerPack.getName())
                        .put("pack_id", onlineStickerPack.getIdentifier())
                        .put("user_id", UserManager.getInstance().getUserOrDefault().getId())
                        .put("user_name", UserManager.getInstance().getUserOrDefault().getName())
                        .put("count", String.valueOf(localPack.getStickers().size()))
                        .put("size", String.valueOf(localPack.getTotalSize()))
                        .put("time", EventLogger.coarseDurationBucket(System.currentTimeMillis() - start))
                        .build();
                // Logged with the activity as context, while the failure events use
                // AppContext.get().
                EventLogger.logWithParams(activity, "Base", params, "Pack", "Upload", tag, "Succ");
            }

            @Override
            public void onProgress(StickerPack localPack, long totalProgress, long total) {
                // Logs only the identifier. The counts go straight to the listeners.
                Logger.log("CloudManager", "onProcess " + localPack.getIdentifier());
                for (PackListener.LocalPackListener<StickerPack> listener : localListeners) {
                    if (listener.accepts(localPack)) {
                        listener.onProgress(localPack, totalProgress, total);
                    }
                }
            }

            @Override
            public void onFailed(StickerPack localPack, Throwable throwable) {
                // Clears tracking first, then notifies, then logs the throwable's message with no
                // pack id or duration.
                localPacks.remove(localPack.getIdentifier());
                for (PackListener.LocalPackListener<StickerPack> listener : localListeners) {
                    if (listener.accepts(localPack)) {
                        listener.onFailed(localPack, throwable);
                    }
                }
                EventLogger.logWithParams(AppContext.get(), "Base", EventLogger.newParamsBuilder()
                        .put("flag", "failed")
                        .put("msg", throwable.getMessage())
                        .build(), "Pack", "Upload", tag, "Failed");
            }

            @Override
            public void onPermissionDenied(StickerPack localPack) {
                // A permission refusal ends the upload the same way as a failure, with the flag
                // permission_failed.
                localPacks.remove(localPack.getIdentifier());
                for (PackListener.LocalPackListener<StickerPack> listener : localListeners) {
                    if (listener.accepts(localPack)) {
                        listener.onPermissionDenied(localPack);
                    }
                }
                EventLogger.logWithParams(AppContext.get(), "Base", EventLogger.newParamsBuilder()
                        .put("flag", "permission_failed")
                        .put("msg", "permission failed")
                        .build(), "Pack", "Upload", tag, "Failed");
            }

            @Override
            public boolean accepts(StickerPack item) {
                // The per-listener filtering happens in the loops above, so this listener admits
                // every pack.
                return true;
            }
        });
    }
}
