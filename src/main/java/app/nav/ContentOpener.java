/*
 * Opens the app's detail screens for stickers, packs, users, bookmarks, cards and style deep
 * links, and opens outside links, by building Intents and starting activities, mostly with
 * NEW_TASK so any Context works. Sticker, pack, bookmark detail and style deep link opens run in a
 * BackgroundTask. Pack opens look the pack up locally first, then online, and hand the result to
 * the UI thread. Sticker and pack detail opens share one gate: the intent is saved as the last
 * intent, then a page-change ad on the page UriRouter reports as current may take the place of the
 * start. Most failures are caught and logged rather than thrown.
 */
package app.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calrolin.user.User;
import com.bratelio.sticker.moudle.cards.CardActivity;
import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity;
import com.bratelio.sticker.moudle.main.StyleActivity;
import com.bratelio.sticker.moudle.main.bookmark.BookmarkDetailActivity;
import com.bratelio.sticker.moudle.main.style.bookmark.StyleBookmarkDetailActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailPreLoadData;
import com.bratelio.sticker.moudle.user.UserDetailActivity;
import com.bratelio.sticker.moudle.user.follow.UserFollowActivity;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineBookmark;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;

import app.ads.PageChangeAd;

import app.util2.UriUtils;
import app.util2.TextUtil;

import app.sticker.api.OnlinePackApi;
import app.sticker.api.OnlineStickerApi;

import app.util2.ThreadUtils;
import com.calrolin.common.data.BaseDataModel;
import com.bratelio.sticker.pack.StickerUriHelper;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import core.AppContext;
import app.local.LocalStickerStore;
import logging.Logger;
import app.store.Prefs;
import adconfig.PreviewGate;
import task.BackgroundTask;
import task.UiTask;

public class ContentOpener {
    private static final String TAG = "ContentOpener";

    // Marks the client as a robot once the recent open count exceeds the configured threshold.
    private static void updateRobotFlag() {
        // A threshold of zero or below turns the check off. Example: with a threshold of 50, a
        // count of 51 within the window sets the flag, while a count of 50 does not.
        long robotThresh = AppConfig.getInstance().getRobotOpenThreshold();
        if (robotThresh <= 0) {
            return;
        }
        // The count is taken for the "robot_open_count_total" key over a window of 1800000L. Once
        // the flag is set, nothing here clears it.
        long monCnt = Prefs.getInstance().countWithin("robot_open_count_total", 1800000L);
        if (monCnt > robotThresh) {
            Prefs.getInstance().put("i_am_a_robot", Boolean.TRUE);
        }
    }

    /**
     * Package-private entry point that openStickerCore calls before each sticker open whose id
     * passes the empty check.
     */
    static void checkRobotStatus() {
        updateRobotFlag();
    }

    // Gives the current page a chance to show a page-change ad; when it does, the detail page is not opened.
    private static boolean isPreviewBlocked() {
        boolean showPageChangeAd = false;
        TrackedActivity activity = UriRouter.getCurrentPage();
        if (activity != null) {
            showPageChangeAd = PageChangeAd.showPageChangeAd(activity);
        }
        // The result is also published to PreviewGate, so it records whether an ad replaced this
        // open. With no current page, no ad is tried and false is published.
        PreviewGate.setShowing(showPageChangeAd);
        return showPageChangeAd;
    }

    public static void openBookmarkDetail(Context context, String id, String portal) {
        // Runs off the calling thread. A blank id is skipped, and any exception from starting the
        // activity is logged, not thrown.
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                if (!TextUtil.isBlank(id)) {
                    try {
                        BookmarkDetailActivity.start(context, id, portal);
                    } catch (Throwable th) {
                        Logger.exception(ContentOpener.TAG, th);
                    }
                }
            }
        }, 0L);
    }

    /**
     * A null bookmark is ignored. NEW_TASK is set because the context may not be an
     * Activity.
     */
    public static void openBookmark(Context context, OnlineBookmark onlineBookmark, String portal) {
        if (onlineBookmark != null) {
            try {
                Intent intent = new Intent(context, StyleBookmarkDetailActivity.class);
                intent.putExtra("portal", portal);
                // The bookmark travels as its JSON form under "bookmark_info".
                intent.putExtra("bookmark_info", onlineBookmark.toJson());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ContextCompat.startActivity(context, intent, new Bundle());
            } catch (Throwable th) {
                Logger.info(TAG, "openCollections : " + th.getMessage());
            }
        }
    }

    /**
     * Builds a User that carries only the id and opens its profile. An empty or null id does
     * nothing.
     */
    public static void openUserById(Context context, String userId, String portal) {
        if (!TextUtils.isEmpty(userId)) {
            User user = new User();
            user.setId(userId);
            openUserProfile(context, user, portal);
        }
    }

    public static void openUserProfile(Context context, User user, String portal) {
        // Opens with valid set to false.
        openUserDetail(context, user, portal, false);
    }

    public static void openMixSticker(Context context, @NonNull MixSticker mixSticker, String portal) {
        openStickerCore(context, mixSticker.getOnlineId(), null, null, new StickerDetailPreLoadData("file://" + mixSticker.getPath(), null), false, portal, null, -1, -1, null, mixSticker);
    }

    /**
     * The overloads below funnel through openStickerCallback into openStickerCore. Unset arguments
     * become null, isHd and isAnim become -1 and the callback is null, with the exception of
     * openStickerWithCallback.
     */
    public static void openStickerSized(Context context, String id, String templateId, String docName, StickerDetailPreLoadData stickerDetailPreLoadData, boolean mustExist, String portal, int isHd, int isAnim) {
        openStickerCallback(context, id, templateId, docName, stickerDetailPreLoadData, mustExist, portal, null, isHd, isAnim, null);
    }

    public static void openStickerSimple(Context context, String id, boolean mustExist, String portal) {
        openStickerTagged(context, id, null, null, null, mustExist, portal, null);
    }

    public static void openStickerWithCallback(Context context, String id, String portal, OpenCallback openCallback) {
        // Always requires the sticker to exist and passes 0, not -1, for isHd and isAnim.
        openStickerCallback(context, id, null, null, null, true, portal, null, 0, 0, openCallback);
    }

    public static void openStickerById(Context context, String id, String portal) {
        openStickerSimple(context, id, true, portal);
    }

    public static void openStickerPreload(Context context, String id, String templateId, String docName, StickerDetailPreLoadData stickerDetailPreLoadData, boolean mustExist, String portal) {
        openStickerTagged(context, id, templateId, docName, stickerDetailPreLoadData, mustExist, portal, null);
    }

    public static void openStickerTagged(Context context, String id, String templateId, String docName, StickerDetailPreLoadData stickerDetailPreLoadData, boolean mustExist, String portal, List<String> tenorTags) {
        openStickerCallback(context, id, templateId, docName, stickerDetailPreLoadData, mustExist, portal, tenorTags, -1, -1, null);
    }

    public static void openStickerTaggedSized(Context context, String id, String templateId, String docName, StickerDetailPreLoadData stickerDetailPreLoadData, boolean mustExist, String portal, List<String> tenorTags, int isHd, int isAnim) {
        openStickerCallback(context, id, templateId, docName, stickerDetailPreLoadData, mustExist, portal, tenorTags, isHd, isAnim, null);
    }

    /**
     * Tells a caller of openStickerCore whether the open went through. Both methods are called
     * from inside the BackgroundTask.
     */
    public interface OpenCallback {
        void onFailure();

        void onSuccess();
    }

    public static void openStickerCallback(Context context, String id, String templateId, String docName, StickerDetailPreLoadData stickerDetailPreLoadData, boolean mustExist, String portal, List<String> tenorTags, int isHd, int isAnim, OpenCallback callback) {
        // Passes no MixSticker.
        openStickerCore(context, id, templateId, docName, stickerDetailPreLoadData, mustExist, portal, tenorTags, isHd, isAnim, callback, null);
    }

    /**
     * The order matters. An empty id fails first. Next the robot counter is checked. When mustExist is
     * true, a sticker that is not stored locally must resolve online, or the open fails.
     */
    public static void openStickerCore(Context context, @Nullable String id, @Nullable String templateId, @Nullable String docName, @Nullable StickerDetailPreLoadData stickerDetailPreLoadData, boolean mustExist, @Nullable String portal, @Nullable List<String> tenorTags, int isHd, int isAnim, @Nullable OpenCallback openCallback, @Nullable MixSticker mixSticker) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                Logger.info(TAG, "openSticker. id: " + id + ", portal: " + portal);
                // Example: a null or "" id calls onFailure when a callback is given and returns
                // before any robot check or lookup.
                if (TextUtils.isEmpty(id)) {
                    if (openCallback != null) {
                        openCallback.onFailure();
                        return;
                    }
                    return;
                }
                checkRobotStatus();
                // The online lookup runs only when mustExist is true and no local copy exists, so local
                // stickers never wait on the 10000L timeout.
                if (!LocalStickerStore.find(id).exists() && mustExist && OnlineStickerApi.loadOnlineStickerInfoDefault(id, portal, 10000L) == null) {
                    if (openCallback != null) {
                        openCallback.onFailure();
                        return;
                    }
                    return;
                }
                // A null context falls back to the app context, which is why NEW_TASK is set
                // below.
                Context ctx = context;
                if (ctx == null) {
                    ctx = AppContext.getContext();
                }
                try {
                    Intent intent = new Intent(ctx, StickerDetailActivity.class);
                    intent.putExtra("sticker", id);
                    // Only "tenor" and "AnimSearch" opens with preload data get a VirtualSticker
                    // built from the preload urls, with the id stored as its tenor id. A
                    // MixSticker is attached only when that branch is not taken.
                    if (("tenor".equals(portal) || "AnimSearch".equals(portal)) && stickerDetailPreLoadData != null) {
                        VirtualSticker virtualSticker = new VirtualSticker(stickerDetailPreLoadData.getUrl());
                        virtualSticker.setSecondPath(stickerDetailPreLoadData.getSecondUrl());
                        virtualSticker.setTenorId(id);
                        intent.putExtra("virtualSticker", virtualSticker);
                        // tenorTags must be an ArrayList or null. Any other List type throws
                        // ClassCastException here, and the catch turns that into onFailure.
                        intent.putStringArrayListExtra("tenorTags", (ArrayList) tenorTags);
                    } else if (mixSticker != null) {
                        intent.putExtra("mixToolSticker", mixSticker);
                    }
                    // isHd and isAnim are passed as given, so -1 reaches the detail page
                    // unchanged.
                    intent.putExtra("portal", portal);
                    intent.putExtra("templateId", templateId);
                    intent.putExtra("isHd", isHd);
                    intent.putExtra("isAnim", isAnim);
                    if (!TextUtil.isBlank(docName)) {
                        intent.putExtra("docName", docName);
                    }
                    if (stickerDetailPreLoadData != null) {
                        intent.putExtra("preview", stickerDetailPreLoadData);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The intent is saved before the ad check, so an open replaced by a
                    // page-change ad can still be started later through resumeLastIntent.
                    saveLastIntent(intent);
                    if (!isPreviewBlocked()) {
                        ContextCompat.startActivity(ctx, intent, new Bundle());
                        // The count grows only when the page is really started.
                        Prefs.getInstance().increment("sticker_detail_preview_count");
                    }
                    // onSuccess is called whether the activity was started or an ad took its
                    // place.
                    if (openCallback != null) {
                        openCallback.onSuccess();
                    }
                } catch (Throwable th) {
                    // Any exception from building or starting the intent becomes onFailure, and
                    // its message is logged.
                    if (openCallback != null) {
                        openCallback.onFailure();
                    }
                    Logger.info(TAG, th.getMessage());
                }
            }
        }, 0L);
    }

    /**
     * The user is sent as JSON under "info", with valid and portal as extras. Errors are logged
     * together with the throwable.
     */
    public static void openUserDetail(Context context, User user, String portal, boolean valid) {
        try {
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.putExtra("info", BaseDataModel.model2Json(user));
            intent.putExtra("valid", valid);
            intent.putExtra("portal", portal);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextCompat.startActivity(context, intent, new Bundle());
        } catch (Throwable th) {
            Logger.error("ContentOpener", "open failed: ", th);
        }
    }

    public static void openPackById(Context context, final String packId, final String portal) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                // An empty id returns before any lookup.
                if (TextUtils.isEmpty(packId)) {
                    return;
                }
                Logger.info(TAG, "openPack " + packId);
                Context ctx = context;
                if (ctx == null) {
                    ctx = AppContext.getContext();
                }
                // A locally loaded pack wins. The online lookup, with its 10000L timeout, runs
                // only when loadPack returns null, and a null online result ends the open without
                // a log.
                StickerPack pack = StickerUriHelper.loadPack(ctx, packId);
                if (pack != null) {
                    // openPackObject reposts to the UI thread, so the pack detail is started from
                    // there.
                    openPackObject(ctx, pack, portal);
                    return;
                }
                OnlineStickerPack onlinePack = OnlinePackApi.loadPackInfo(packId, portal, 10000L);
                if (onlinePack == null) {
                    return;
                }
                Logger.info(TAG, "openPack " + onlinePack.getIdentifier());
                openPackObject(ctx, onlinePack, portal);
            }
        }, 0L);
    }

    /**
     * A blank link does nothing, and any failure, including a null
     * context, is only logged.
     */
    public static void openExternalLink(Context context, String url, String chooserTitle) {
        try {
            if (TextUtil.isBlank(url)) {
                return;
            }
            // The url is normalized, turned into a Uri and offered through a chooser titled
            // chooserTitle.
            Intent intent = new Intent(Intent.ACTION_VIEW, UriUtils.toUri(UriUtils.normalizeUrl(url)));
            context.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
    }

    public static void openPackObject(final Context context, final Object pack, final String portal) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                // Only a StickerPack or an OnlineStickerPack is opened. Any other object, null
                // included, is dropped without a log.
                if (!(pack instanceof StickerPack) && !(pack instanceof OnlineStickerPack)) {
                } else {
                    openStylePack(context, pack, null, portal);
                }
            }
        }, 0L, 0L);
    }

    public static void openStylePack(Context context, Object pack, String preLocalId, String portal) {
        try {
            if (context == null) {
                context = AppContext.getContext();
            }
            Intent intent = new Intent(context, StylePackDetailsActivity.class);
            // The pack is handed over through AppContext under "trans_pack_data", and the intent
            // carries only that key name. Each open therefore replaces the previously stored pack.
            AppContext.put("trans_pack_data", pack);
            intent.putExtra("trans_pack", "trans_pack_data");
            intent.putExtra("trans_pack_portal", portal);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // preLocalId is added only when it is not empty. openPackObject always passes null
            // here.
            if (!TextUtils.isEmpty(preLocalId)) {
                intent.putExtra("TRANS_OBJ_PRE_LOCAL_ID", preLocalId);
            }
            // Same order as in openStickerCore: the intent is saved first, then gated by the ad
            // check, and the pack counter is bumped only on a real start.
            saveLastIntent(intent);
            if (!isPreviewBlocked()) {
                ContextCompat.startActivity(context, intent, new Bundle());
                Prefs.getInstance().increment("pack_detail_preview_count");
            }
        } catch (Throwable th) {
            Logger.info(TAG, th.getMessage());
        }
    }

    public static void openCard(final Context context, final String id, final Uri uri, final String portal, final Bundle bundle) {
        // An empty id ends the call before the try block.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        try {
            Intent intent = new Intent(context, CardActivity.class);
            intent.putExtra("portal", portal);
            intent.putExtra("id", id);
            // The style query parameter must be a number. A missing or non-numeric value throws
            // NumberFormatException, which the catch logs, and no card opens.
            intent.putExtra("style", Integer.valueOf(uri.getQueryParameter("style")));
            if (bundle != null) {
                // Extras from the bundle are added last, so a "portal", "id" or "style" key in it
                // replaces the value set above.
                intent.putExtras(bundle);
            }
            // NEW_TASK is added only for a non-Activity context. An Activity context starts the
            // card without extra flags.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat.startActivity(context, intent, new Bundle());
        } catch (Exception e) {
            Logger.info(TAG, e.getMessage());
        }
    }

    /**
     * Overwrites any earlier saved intent, so only the latest one can be resumed.
     */
    public static void saveLastIntent(Intent intent) {
        AppContext.put("last_intent", intent);
    }

    private static Intent getLastIntent() {
        Object obj = AppContext.get("last_intent");
        // Anything else stored under the key, or nothing at all, yields null.
        if (obj instanceof Intent) {
            return (Intent) obj;
        }
        return null;
    }

    /**
     * Starts the saved intent again without clearing it, so repeated calls replay the same open.
     * With nothing saved it does nothing.
     */
    public static void resumeLastIntent(Context context) {
        Intent lastIntent = getLastIntent();
        if (lastIntent != null) {
            ContextCompat.startActivity(context, lastIntent, new Bundle());
        }
    }

    /**
     * Followers pass false to createIntent, while openFollowing passes true. Neither method
     * catches errors, and an empty id does nothing.
     */
    public static void openFollowers(Context context, String id, String portal) {
        if (!TextUtils.isEmpty(id)) {
            context.startActivity(UserFollowActivity.Companion.createIntent(context, id, false, portal));
        }
    }

    public static void openFollowing(Context context, String id, String portal) {
        if (!TextUtils.isEmpty(id)) {
            context.startActivity(UserFollowActivity.Companion.createIntent(context, id, true, portal));
        }
    }

    /**
     * Runs in the background and hands the whole uri to StyleActivity as "deep_link". A null uri
     * does nothing.
     */
    public static void openStyleDeepLink(final Context context, final Uri uri, final String portal) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                if (uri == null) {
                    return;
                }
                try {
                    uri.getQueryParameter("path");
                    Intent intent = new Intent(context, StyleActivity.class);
                    intent.putExtra("deep_link", uri);
                    if (!(context instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    ContextCompat.startActivity(context, intent, new Bundle());
                } catch (Exception e) {
                    Logger.info(TAG, e.getMessage());
                }
            }
        }, 0L);
    }
}
