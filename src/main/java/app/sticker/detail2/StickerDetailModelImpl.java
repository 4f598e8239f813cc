/*
 * Keeps the detail screen's sticker in one of three fields, and most queries check the online one,
 * then the virtual one, then the mix one, so the first non-null field decides the answer.
 * downloadSticker follows the same order to fetch or upload the sticker, register its "<id>.webp"
 * name with LocalStickerHelper, log analytics, pad to a configured minimum duration and post an
 * AppEvent. loadRelatedStickers and loadStickerPacks start asynchronous API calls whose answers
 * are forwarded to whichever sticker and pack callbacks are set when they arrive. getSticker
 * fetches the online sticker by id when only setStickerId was called.
 */
package app.sticker.detail2;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.StickerTemplate;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;

import app.ads.GifStickerHelper;
import app.ads.LocalStickerHelper;
import app.ads.OnlineStickerFilter;
import app.ads.PackBoxHelper;
import app.ads.ShareHelper;
import app.ads.WhitelistCheck;

import app.util2.CollectionUtils;
import app.util2.FileUtils;
import app.util2.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.sticker.ActivityFlags;
import app.sticker.StickerHelper;

import app.sticker.feed.OnlineStickerVariantItem;
import app.sticker.feed.StickerItemBase;

import app.sticker.api.OnlinePackApi;
import app.sticker.api.OnlineStickerApi;

import app.store.Prefs;
import app.config.ConfigLoader;
import app.analytics.EventLogger;

import link.BookmarkLinkHelper;
import app.util2.ThreadUtils;
import deeplink.DeepLink;
import event.AppEvent;
import event.EventBus;
import logging.Logger;
import core.AppContext;
import callback.OnlineTagCallback;
import task.Task;

public class StickerDetailModelImpl implements StickerDetailModel {

    /**
     * Last related list handed to stickerCallback; replaced as a whole on each successful load and
     * read by hasRelatedStickers.
     */
    private final List<StickerItemBase> relatedStickers = new ArrayList<>();
    private final List<Uri> sharedUris = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();

    /**
     * Set by setStickerId and read only by getSticker, to fetch the online sticker when no sticker
     * object was given.
     */
    private String stickerId;
    /**
     * Filled by ensureShareLink; getShortId and getStickerId fall back to it when no online
     * sticker is set.
     */
    private String shortId;
    private String deepLink;
    /**
     * Cache for getShareLink; once non-empty it is returned as is, whatever sticker is set later.
     */
    private String shareLink;
    /**
     * Entry label; a value starting with "push" makes isPushSource true, which reportDownload logs
     * under "Noti" instead of "Base".
     */
    private String source;
    private OnlineSticker onlineSticker;
    private VirtualSticker virtualSticker;
    private MixSticker mixSticker;
    private OnlineTagCallback<OnlineStickerPack> packCallback;
    private OnlineTagCallback<StickerItemBase> stickerCallback;
    /**
     * Id of the latest related-stickers request; its success callback compares against this so an
     * answer for an older request is dropped.
     */
    private String relatedStickerId;

    /**
     * Keeps the sticker's own link when it is non-empty and DeepLink.isNlLink accepts it;
     * otherwise builds a bookmark link from id and short id. Only when the builder reports success
     * (first is true) is the link stored on the sticker and sent through updateShareLink; on
     * failure the unsaved second value is still returned. Both paths record the sticker's short id
     * in shortId.
     */
    private String ensureShareLink(OnlineSticker sticker) {
        String shareLink = sticker.getShareLink();
        if (!TextUtils.isEmpty(shareLink) && DeepLink.INSTANCE.isNlLink(shareLink)) {
            shortId = sticker.getShortId();
            return sticker.getShareLink();
        }
        Pair<Boolean, String> linkInfo = BookmarkLinkHelper.buildShareLink(BookmarkLinkHelper.BookmarkLinkType.STICKER,
                sticker.getId(), sticker.getShortId());
        if (linkInfo.first) {
            sticker.setShareLink(linkInfo.second);
            OnlineStickerApi.updateShareLink(sticker);
        }
        shortId = sticker.getShortId();
        return linkInfo.second;
    }

    /**
     * Logs one download result. time_used is the coarse duration bucket with a "-" prefix on
     * failure, so failed and successful timings share one field yet stay apart.
     */
    private void reportDownload(boolean success, long startTime, String type, int anim) {
        long time = System.currentTimeMillis() - startTime;
        String timeUsed = (success ? "" : "-") + EventLogger.coarseDurationBucket(time);
        String portal = isPushSource() ? "Noti" : "Base";
        EventLogger.logWithParams(AppContext.getContext(), portal, EventLogger.newParamsBuilder()
                .put("time_used", timeUsed)
                .put("source", source)
                .put("result", success ? "success" : "failed")
                .put("type", type)
                .put("anim", String.valueOf(anim))
                .put("contentLang", String.valueOf(ConfigLoader.getInstance().getContentLang()))
                .put("firstIn", String.valueOf(ActivityFlags.isFirstIn()))
                .put("firstDay", String.valueOf(ActivityFlags.isFirstDay()))
                .build(), "Download", "Sticker");
    }

    // Sleeps until the configured minimum download duration has passed since startTime.
    private void waitRemainTime(long startTime) {
        long expectTime = ConfigLoader.getInstance().getStickerSimulateDelay();
        long remainTime = expectTime - (System.currentTimeMillis() - startTime);
        Logger.debug("SDMdlImpl", "waitRemainTime: " + remainTime + "; expectTime=" + expectTime);
        // Example: with a 3000 ms delay and 1200 ms already spent, remainTime is 1800 and the
        // thread sleeps 1800 ms; after a slower download remainTime is negative and nothing waits.
        // The upper bound skips sleeping when startTime lies in the future, which makes remainTime
        // exceed expectTime.
        if (remainTime > 0 && remainTime <= expectTime) {
            try {
                Thread.sleep(remainTime);
            } catch (Throwable e) {
                Logger.exception("SDMdlImpl", e);
            }
        }
    }

    /**
     * Chooses the id in the order online (only with a non-empty id), virtual, mix; when none
     * yields an id it returns with no request and no callback.
     */
    @Override
    public void loadRelatedStickers() {
        final String stickerIdCopy;
        if (onlineSticker != null && !StringUtils.isEmpty(onlineSticker.getId())) {
            stickerIdCopy = onlineSticker.getId();
        } else if (virtualSticker != null) {
            stickerIdCopy = virtualSticker.getId();
        } else if (mixSticker != null) {
            stickerIdCopy = mixSticker.getOnlineId();
        } else {
            stickerIdCopy = null;
        }
        if (StringUtils.isEmpty(stickerIdCopy)) {
            return;
        }
        Logger.debug("SDMdlImpl", "loadRelatedStickers: stickerId=" + stickerIdCopy);
        // Stored before the request so that any later call supersedes the answer to this one.
        relatedStickerId = stickerIdCopy;
        OnlineStickerApi.loadStickersById(String.valueOf(hashCode()), "onLoadMore", 4, stickerIdCopy,
                false, 0, 0, true, false,
                new OnlineTagCallback<OnlineSticker>() {
                    @Override
                    public void onSuccess(boolean cache, boolean more, List<OnlineSticker> data) {
                        // Ignore results for a sticker that is no longer shown.
                        if (!StringUtils.equalsString(relatedStickerId, stickerIdCopy)) {
                            return;
                        }
                        // Drops the first entry whose id equals the queried sticker, so the shown
                        // sticker is not listed as related to itself; later duplicates stay.
                        if (!CollectionUtils.isNullOrEmpty(data)) {
                            for (Iterator<OnlineSticker> it = data.iterator(); it.hasNext();) {
                                if (StringUtils.equalsString(it.next().getId(), stickerIdCopy)) {
                                    it.remove();
                                    break;
                                }
                            }
                        } else {
                            // An empty or null answer starts the general feed as a fallback and
                            // still continues with an empty list, so stickerCallback may get two
                            // onSuccess calls, one empty and one from the fallback.
                            loadStickersOnResume();
                            if (data == null) {
                                data = new ArrayList<>();
                            }
                        }
                        // Order is randomized before downloaded stickers are removed, and the
                        // callback below reports more as false whatever the API said.
                        Collections.shuffle(data);
                        OnlineStickerFilter.removeDownloadedStickers(data);
                        final List<StickerItemBase> relatedList = new ArrayList<>();
                        for (OnlineSticker item : data) {
                            relatedList.add(new OnlineStickerVariantItem(item));
                        }
                        // The field is replaced only after the whole list is built; the callback
                        // receives relatedList, a separate list from the field.
                        relatedStickers.clear();
                        relatedStickers.addAll(relatedList);
                        if (stickerCallback != null) {
                            stickerCallback.onSuccess(cache, false, relatedList);
                        }
                    }

                    @Override
                    public void onFailure(List<OnlineSticker> data, String msg) {
                        Logger.debug("SDMdlImpl", msg);
                        if (stickerCallback != null) {
                            stickerCallback.onFailure(new ArrayList<>(), msg);
                        }
                    }
                });
    }

    @Override
    public void setSticker(OnlineSticker sticker) {
        this.onlineSticker = sticker;
        this.mixSticker = null;
        this.virtualSticker = null;
    }

    /**
     * Tries online, then virtual, then mix, and returns false when none is set or the chosen path
     * fails. Each success path registers the file name, waits out the configured minimum via
     * waitRemainTime and posts an AppEvent, so the call blocks its thread until that delay has
     * passed.
     */
    @Override
    public boolean downloadSticker() {
        long time = System.currentTimeMillis();
        if (onlineSticker != null) {
            EventLogger.logEvent(AppContext.getContext(), "Base", "Download", "OnlineSticker", "Start");
            // The source travels in the sticker's extras, which StickerHelper.downloadSticker
            // receives along with the sticker.
            onlineSticker.getExtras().putExtra("source", source);
            if (!StickerHelper.downloadSticker(onlineSticker)) {
                EventLogger.logWithParams(AppContext.getContext(), "Base", EventLogger.newParamsBuilder()
                        .put("time_used", EventLogger.coarseDurationBucket(System.currentTimeMillis() - time))
                        .put("source", source)
                        .put("contentLang", String.valueOf(ConfigLoader.getInstance().getContentLang()))
                        .put("firstIn", String.valueOf(ActivityFlags.isFirstIn()))
                        .put("firstDay", String.valueOf(ActivityFlags.isFirstDay()))
                        .build(), "Download", "OnlineSticker", "Failed");
                return false;
            }
            // The local file entry and the new-sticker entry use "<id>.webp", while the downloaded
            // set takes the bare online id.
            LocalStickerHelper.addLocalSticker(onlineSticker.getId() + ".webp");
            LocalStickerHelper.insertNewSticker(onlineSticker.getId() + ".webp");
            LocalStickerHelper.addOnlineStickerDownloaded(onlineSticker.getId());
            // Template stickers (getIsTemplate 1 or 3) also keep their template id beside the
            // sticker id.
            if (isTemplate()) {
                LocalStickerHelper.saveOnlineDiyInfo(onlineSticker.getId(), onlineSticker.getTemplateId());
            }
            EventLogger.logWithParams(AppContext.getContext(), "Base", EventLogger.newParamsBuilder().
                    put("time_used", EventLogger.coarseDurationBucket(System.currentTimeMillis() - time))
                    .put("source", source)
                    .put("firstIn", String.valueOf(ActivityFlags.isFirstIn()))
                    .put("firstDay", String.valueOf(ActivityFlags.isFirstDay()))
                    .build(), "Download", "OnlineSticker", "Succ");
            // The wait follows the success log here, so time_used does not include the padding.
            waitRemainTime(time);
            // EventBus listeners learn of the new local sticker from this event; all three paths
            // post the same code with different messages.
            EventBus.getInstance().post(new AppEvent(400001, "new online wa sticker"));
        } else if (virtualSticker != null) {
            // The virtual sticker's remote path is converted into an internal file named after its
            // id.
            final String fileName = virtualSticker.getId() + ".webp";
            boolean success = GifStickerHelper.downloadGifAsSticker(virtualSticker.getPath(), fileName);
            if (!success) {
                reportDownload(false, time, "TenorSticker", 1);
                return false;
            }
            final File file = FileUtils.getInternalFile(fileName);
            // When the file exists it is also uploaded through loadStickerFromFile; neither a
            // missing file nor a null upload result fails the download.
            if (file != null && file.exists()) {
                final OnlineSticker uploadedSticker = StickerHelper.loadStickerFromFile(file.getPath(), "tenoro", "download");
                if (uploadedSticker != null) {
                    Logger.debug("SDMdlImpl", "tenor upload id : " + uploadedSticker.getId()
                            + " url : " + uploadedSticker.getUrl() + " shareLink = " + uploadedSticker.getShareLink());
                }
            }
            LocalStickerHelper.addLocalSticker(virtualSticker.getId() + ".webp");
            LocalStickerHelper.insertNewSticker(virtualSticker.getId() + ".webp");
            reportDownload(true, time, "TenorSticker", 1);
            waitRemainTime(time);
            EventBus.getInstance().post(new AppEvent(400001, "new tenor sticker"));
        } else if (mixSticker != null) {
            EventLogger.logWithParams(AppContext.getContext(), "Base", EventLogger.newParamsBuilder()
                    .put("type", "MixSticker")
                    .put("firstIn", String.valueOf(ActivityFlags.isFirstIn()))
                    .put("firstDay", String.valueOf(ActivityFlags.isFirstDay()))
                    .put("source", source)
                    .put("contentLang", String.valueOf(ConfigLoader.getInstance().getContentLang()))
                    .put("anim", "0")
                    .build(), "Download", "Start");
            // The mix sticker must already exist at getPath; otherwise the method returns false
            // right after the Start event, with no failure event.
            File file = new File(mixSticker.getPath());
            if (!file.exists()) {
                Logger.debug("SDMdlImpl", "mix sticker not exist ");
                return false;
            }
            // Any throwable from serializing, uploading or registering turns into a false return.
            try {
                final Material material = mixSticker.getMaterial();
                final OnlineSticker uploadedSticker;
                // With a material, a one-material template is serialized to JSON, saved in Prefs
                // under "s_tmpl:" plus the online id, embedded in the share URL and synced with
                // the material's tid; without one, the file is uploaded plainly.
                if (material != null) {
                    List<Material> list = new ArrayList<>();
                    list.add(material);
                    StickerTemplate originalTmpl = new StickerTemplate(list);
                    Gson gson = new Gson();
                    String data = gson.toJson(originalTmpl);
                    Logger.debug("SDMdlImpl", "originalTmpl data: " + data);
                    String shareUrl = StickerHelper.buildShareUrl(mixSticker.getSourceOriginal(), null, data);
                    Prefs.getInstance().putString("s_tmpl:" + mixSticker.getOnlineId(), data);
                    uploadedSticker = StickerHelper.syncSticker(file.getPath(), "mixsticker", mixSticker.getOnlineId(), null,
                            shareUrl, material.getTid(), true,
                            "download", "MixSticker", true);
                } else {
                    uploadedSticker = StickerHelper.loadStickerFromFile(file.getPath(), "mixsticker", "download");
                }
                // A null uploadedSticker does not fail the download; local registration below still runs.
                if (uploadedSticker != null) {
                    EventLogger.logWithParams(AppContext.getContext(), "Sticker", EventLogger.newParamsBuilder()
                            .put("portal", "MixSticker").build(), "Upload", "Succ");
                    Logger.debug("SDMdlImpl", "mix sticker upload id : " + uploadedSticker.getId()
                            + " url : " + uploadedSticker.getUrl() + " shareLink = " + uploadedSticker.getShareLink());
                }
                LocalStickerHelper.addLocalSticker(mixSticker.getOnlineId() + ".webp");
                LocalStickerHelper.insertNewSticker(mixSticker.getOnlineId() + ".webp");
                // Here the wait comes before the success log, so time_used includes the padding,
                // unlike the online path.
                waitRemainTime(time);
                EventLogger.logWithParams(AppContext.getContext(), "Base", EventLogger.newParamsBuilder()
                        .put("time_used", EventLogger.coarseDurationBucket(System.currentTimeMillis() - time))
                        .put("source", source)
                        .put("type", "MixSticker")
                        .put("anim", "0")
                        .put("firstIn", String.valueOf(ActivityFlags.isFirstIn()))
                        .put("firstDay", String.valueOf(ActivityFlags.isFirstDay()))
                        .build(), "Download", "Succ");
                EventBus.getInstance().post(new AppEvent(400001, "new mix sticker"));
            } catch (Throwable e) {
                Logger.error("SDMdlImpl", "mix sticker bitmap error ", e);
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public Pair<String, String> getShareInfo() {
        String packId = onlineSticker != null ? onlineSticker.getId() : "";
        return new Pair<>("", packId);
    }

    @Override
    public boolean isTemplate() {
        return onlineSticker != null &&
                (onlineSticker.getIsTemplate() == 1 || onlineSticker.getIsTemplate() == 3);
    }

    @Override
    public void shareSticker(String app) {
        if (onlineSticker == null) {
            return;
        }
        syncShareSticker(onlineSticker);
    }

    @Override
    public void setSource(String source) {
        this.source = source;
        if (isPushSource()) {
            EventLogger.logEvent(AppContext.getContext(), "Noti", "Sticker", "Detail", "Show");
        }
    }

    @Override
    public void setMixSticker(MixSticker mixSticker) {
        this.mixSticker = mixSticker;
        this.onlineSticker = null;
        this.virtualSticker = null;
    }

    @Override
    public String getShareLink() {
        if (!StringUtils.isEmpty(shareLink)) {
            return shareLink;
        }
        if (onlineSticker != null) {
            shareLink = ensureShareLink(onlineSticker);
            return shareLink;
        }
        return null;
    }

    @Override
    public List<String> getTags() {
        return (onlineSticker == null || CollectionUtils.isNullOrEmpty(onlineSticker.getTags()))
                ? Collections.emptyList() : onlineSticker.getTags();
    }

    @Override
    public Object getSticker() {
        if (onlineSticker != null) {
            return onlineSticker;
        }
        if (virtualSticker != null) {
            return virtualSticker;
        }
        if (mixSticker != null) {
            return mixSticker;
        }
        if (StringUtils.isEmpty(stickerId)) {
            EventLogger.logEvent(AppContext.getContext(), "StickerDetail", "StickerId", "Empty");
            return null;
        }
        onlineSticker = OnlineStickerApi.loadOnlineStickerInfo(stickerId, source, true, 10000L);
        return onlineSticker;
    }

    @Override
    public boolean isDownloaded() {
        if (onlineSticker != null) {
            return LocalStickerHelper.isLocalSticker(onlineSticker.getId() + ".webp");
        }
        if (virtualSticker != null) {
            return LocalStickerHelper.isLocalSticker(virtualSticker.getId() + ".webp");
        }
        if (mixSticker != null) {
            boolean isSticker = LocalStickerHelper.isLocalSticker(mixSticker.getOnlineId() + ".webp");
            Logger.debug("SDMdlImpl", "mix sticker isDownloaded = " + isSticker);
            return isSticker;
        }
        return false;
    }

    @Override
    public boolean isAnimated() {
        if (onlineSticker != null) {
            return onlineSticker.getAnim() == 1;
        }
        if (virtualSticker != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isPackInstalled() {
        StickerPack pack = PackBoxHelper.getBoxPack(isAnimated());
        return pack != null && WhitelistCheck.isWhitelisted(AppContext.getContext(), pack.getIdentifier());
    }

    @Override
    public String getShortId() {
        return onlineSticker != null ? onlineSticker.getShortId() : shortId;
    }

    @Override
    public StickerPack getStickerPack() {
        if (!isDownloaded()) {
            return null;
        }
        String fileName = getFileName();
        if (!StringUtils.isEmpty(fileName)) {
            return PackBoxHelper.buildBoxPack(fileName);
        }
        return null;
    }

    @Override
    public void loadStickerPacks() {
        final String stickerIdCopy;
        if (onlineSticker != null && !StringUtils.isEmpty(onlineSticker.getId())) {
            stickerIdCopy = onlineSticker.getId();
        } else if (virtualSticker != null) {
            stickerIdCopy = virtualSticker.getId();
        } else {
            stickerIdCopy = null;
        }
        if (StringUtils.isEmpty(stickerIdCopy)) {
            return;
        }
        OnlinePackApi.loadStickerPacks(stickerIdCopy, new OnlineTagCallback<OnlineStickerPack>() {
            @Override
            public void onSuccess(boolean cache, boolean more, List<OnlineStickerPack> data) {
                if (packCallback != null) {
                    packCallback.onSuccess(cache, more, data);
                }
            }

            @Override
            public void onFailure(List<OnlineStickerPack> data, String msg) {
                if (packCallback != null) {
                    packCallback.onFailure(data, msg);
                }
            }
        });
    }

    @Override
    public String getFileName() {
        if (onlineSticker != null) {
            return onlineSticker.getId() + ".webp";
        }
        if (virtualSticker != null) {
            return virtualSticker.getId() + ".webp";
        }
        if (mixSticker != null) {
            String filename = mixSticker.getOnlineId() + ".webp";
            Logger.debug("SDMdlImpl", "mix sticker fileName = " + filename);
            return filename;
        }
        return null;
    }

    @Override
    public String getStickerId() {
        if (onlineSticker != null) {
            return onlineSticker.getId();
        }
        return shortId;
    }

    @Override
    public boolean isStickerFileExists() {
        String stickerName = null;
        if (onlineSticker != null) {
            stickerName = onlineSticker.getId() + ".webp";
        } else if (virtualSticker != null) {
            stickerName = virtualSticker.getId() + ".webp";
        }
        return !StringUtils.isEmpty(stickerName) && PackBoxHelper.isStickerBoxed(stickerName);
    }

    /**
     * Hands ShareHelper.recordShareForSticker to ThreadUtils.execute as a Task, with the sticker
     * captured at call time.
     */
    private void syncShareSticker(final OnlineSticker sticker) {
        ThreadUtils.execute(new Task() {
            @Override
            public void run() {
                ShareHelper.recordShareForSticker(sticker);
            }
        }, 0);
    }

    // Fallback feed used when no related stickers were returned.
    private void loadStickersOnResume() {
        OnlineStickerApi.loadOnlineStickerList(String.valueOf(hashCode()),
                "OnResume", 3, "", "", 1, false, true, false,
                new OnlineTagCallback<OnlineSticker>() {
                    @Override
                    public void onSuccess(boolean cache, boolean more, List<OnlineSticker> data) {
                        // Unlike loadRelatedStickers, this answer is neither checked against
                        // relatedStickerId nor shuffled, so a late fallback replaces whatever list
                        // is current.
                        OnlineStickerFilter.removeDownloadedStickers(data);
                        final List<StickerItemBase> relatedList = new ArrayList<>();
                        for (OnlineSticker item : data) {
                            relatedList.add(new OnlineStickerVariantItem(item));
                        }
                        relatedStickers.clear();
                        relatedStickers.addAll(relatedList);
                        if (stickerCallback != null) {
                            stickerCallback.onSuccess(cache, false, relatedList);
                        }
                    }

                    @Override
                    public void onFailure(List<OnlineSticker> data, String msg) {
                        if (stickerCallback != null) {
                            stickerCallback.onFailure(new ArrayList<>(), msg);
                        }
                    }
                });
    }

    @Override
    public void setPackCallback(OnlineTagCallback<OnlineStickerPack> callback) {
        this.packCallback = callback;
    }

    @Override
    public void setStickerCallback(OnlineTagCallback<StickerItemBase> callback) {
        this.stickerCallback = callback;
    }

    @Override
    public boolean isPushSource() {
        return StringUtils.startsWith(source, "push");
    }

    @Override
    public boolean isFileReady() {
        return isStickerFileExists();
    }

    @Override
    public OnlineSticker getOnlineSticker() {
        return onlineSticker;
    }

    @Override
    public void setVirtualSticker(VirtualSticker virtualSticker) {
        this.virtualSticker = virtualSticker;
    }

    @Override
    public void setDeepLink(String link) {
        this.deepLink = link;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void clearPackCallback() {
        packCallback = null;
    }

    @Override
    public void clearStickerCallback() {
        stickerCallback = null;
    }

    @Override
    public void setStickerId(String id) {
        this.stickerId = id;
    }

    @Override
    public boolean isHD() {
        return onlineSticker != null && onlineSticker.getIsHD() == 1;
    }

    @Override
    public boolean hasRelatedStickers() {
        return !CollectionUtils.isNullOrEmpty(relatedStickers);
    }
}
