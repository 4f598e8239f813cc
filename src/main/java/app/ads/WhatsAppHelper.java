/*
 * Adds sticker packs to WhatsApp variants by sending the ENABLE_STICKER_PACK intent with request
 * code 200, and onWaActivityResult interprets the answer. The pack being added is kept under the
 * AppContext key "activing_pack_id". That key is set before each launch and read back on the
 * result to log the outcome, record repair data and mark the pack active. Several device checks
 * are cached in AppContext, each with a flag that forces a recheck. UI work, such as link sharing
 * and the upgrade dialog, is posted to the main thread.
 */
package app.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pack.StickerUriHelper;
import com.bratelio.sticker.pojo.StickerPack;

import app.analytics.EventLogger;
import app.analytics.PortalParams;
import app.config.ConfigLoader;
import core.AppContext;
import dialog.ReportDialog;
import event.AppEvent;
import event.AppEventBus;
import logging.Logger;
import app.repair.StickerRepairLog;
import app.store.Prefs;
import app.sticker.api.OnlinePackApi;
import app.sticker.home.HomePrefs;
import app.sticker.home.StickerPackOps;
import task.UiTask;
import app.util2.BitmapUtils;
import app.util2.DebugUtils;
import app.util2.PackageUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.UriUtils;
import app.util2.ViewUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class WhatsAppHelper {
    /**
     * supportsAnimatedStickers checks these packages in this order and stops at the first that
     * qualifies.
     */
    private static final List<String> whatsAppPackages = Arrays.asList(
            "com.whatsapp",
            "com.gbwhatsapp",
            "com.whatsapp.w4b"
    );
    /**
     * Returns true only when an enable intent or chooser was started. Every exception, including
     * one from ensureTrayImage, ends in an error toast and false.
     */
    public static boolean addStickerPackToWA(FragmentActivity activity, StickerPack pack, String from) {
        try {
            Logger.debug("WAHelper", "addStickerPackToWA: " + pack.toString());
            // For an animated pack without animation support, the upgrade dialog appears only when
            // some WhatsApp package is found; otherwise control falls through to the install
            // check, which shows a toast instead.
            if (!DebugUtils.isAnimSupport() && pack.isAnimatedStickerPack() && !ConfigLoader.getInstance().isAnimSupported()) {
                String waPackageName = PackageUtils.getWhatsAppPackageName(activity);
                if (!StringUtils.isEmpty(waPackageName)) {
                    showWaVersionDialog(activity);
                    return false;
                }
            }
            if (!WhitelistCheck.isWhatsAppInstalled(activity.getPackageManager())
                    && !WhitelistCheck.isWhatsApp4BInstalled(activity.getPackageManager())
                    && !WhitelistCheck.isGbWhatsAppInstalled(activity.getPackageManager())) {
                ToastUtils.showLongToastRes(activity, R.string.error_adding_sticker_pack);
                return false;
            }

            // The tray image is repaired and the pack re-saved through StickerUriHelper before
            // WhatsApp is asked to enable it.
            ensureTrayImage(pack);
            String identifier = pack.getIdentifier();
            AppContext.put("activing_pack_id", identifier);
            boolean waWhiteListed = WhitelistCheck.isWhatsAppWhitelisted(activity, identifier);
            boolean wa4bProvider = WhitelistCheck.isGbWhatsAppWhitelisted(activity, identifier);
            boolean wa4bWhiteListed = WhitelistCheck.isWhatsApp4BWhitelisted(activity, identifier);
            boolean waStarted = false;
            // The branches follow which whitelist checks failed. If only isGbWhatsAppWhitelisted
            // is true, the first startEnableIntent runs. If all three checks are true, a toast
            // shows and false is returned. If neither isWhatsAppWhitelisted nor
            // isGbWhatsAppWhitelisted holds, the chooser is used whatever the 4B check says.
            if (waWhiteListed || wa4bProvider) {
                if (!waWhiteListed) {
                    waStarted = startEnableIntent(activity, identifier, pack.getName(), WhitelistCheck.whatsAppPackage, from);
                } else if (!wa4bProvider) {
                    waStarted = startEnableIntent(activity, identifier, pack.getName(), WhitelistCheck.whatsAppBusinessPackage, from);
                } else if (!wa4bWhiteListed) {
                    waStarted = startEnableIntent(activity, identifier, pack.getName(), WhitelistCheck.gbWhatsAppPackage, from);
                } else {
                    ToastUtils.showLongToastRes(activity, R.string.error_adding_sticker_pack);
                }
            } else {
                waStarted = startWaChooser(activity, identifier, pack.getName(), from);
            }
            return waStarted;
        } catch (Exception exception) {
            Logger.error("WAHelper", "error adding sticker pack to WhatsApp", exception);
            ToastUtils.showLongToastRes(activity, R.string.error_adding_sticker_pack);
            return false;
        }
    }

    // The tray image must be a 96x96 file of at most 50 KB, otherwise one is made from the first sticker.
    private static void ensureTrayImage(StickerPack pack) {
        // Any failure while checking, such as an unreadable image size, leaves need true and
        // forces a regenerated tray image.
        boolean need = true;
        try {
            if (!StringUtils.isEmpty(pack.getTrayImageFile())) {
                String dataDir = AppContext.getContext().getFilesDir().getAbsolutePath();
                File file = new File(dataDir, pack.getTrayImageFile());
                if (file.exists() && file.length() <= 50 * 1024L) {
                    Pair<Integer, Integer> size = BitmapUtils.getImageSize(file.getAbsolutePath());
                    if (size.first == 96 && size.second == 96) {
                        need = false;
                    }
                }
            }
        } catch (Throwable th) {
        }
        if (need) {
            // The copy is made from the first sticker, so a pack with no stickers throws here and
            // addStickerPackToWA reports an error.
            pack.setTrayImageFile(LocalStickerHelper.savePngCopy(pack.getStickers().get(0).getImageFileName()));
            StickerUriHelper.updateStickerPack(AppContext.getContext(), pack);
        }
    }

    /**
     * For example, "box_separate_anim_1" with "Succ" logs Install/Box/Succ and then a second
     * Install event with portal "sticker". Ids without the box prefix use "Pack" and "pack".
     */
    private static void reportInstallResult(Activity activity, String identifier, String result) {
        String portal = "Pack";
        if (StringUtils.startsWith(identifier, "box_separate")) portal = "Box";
        EventLogger.logEvent(activity, "Install", portal, result);
        if (result.equals("Succ")) {
            portal = portal.equals("Box") ? "sticker" : "pack";
            EventLogger.logWithParams(activity, "Install", new PortalParams()
                    .setPortal(portal), "Succ");
        }
    }

    /**
     * Logs one Install/Exist/Pkg event per installed package in the configured detect map, using
     * the map value as the portal, then one Install/Exist/App event with the total. Any Throwable
     * stops the scan silently.
     */
    public static void reportExistingApps() {
        try {
            int count = 0;
            Map<String, String> map = ConfigLoader.getInstance().getPackageInstallDetectMap();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (PackageUtils.isAppInstalled(AppContext.getContext(), entry.getKey())) {
                    count++;
                    EventLogger.logWithParamsAndDuration(AppContext.getContext(), "Install", EventLogger.newParamsBuilder()
                            .put("portal", entry.getValue())
                            .build(), Long.MAX_VALUE, "Exist", "Pkg");
                }
            }
            EventLogger.logWithParamsAndDuration(AppContext.getContext(), "Install", EventLogger.newParamsBuilder()
                    .put("count", String.valueOf(count))
                    .build(), Long.MAX_VALUE, "Exist", "App");
        } catch (Throwable th) {
        }
    }

    @NonNull
    private static Intent createEnablePackIntent(String identifier, String pkName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        AppContext.put("activing_pack_id", identifier);
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "com.telegramsticker.tgsticker.stickercontentprovider");
        intent.putExtra("sticker_pack_name", pkName);
        return intent;
    }
    /**
     * A stored status of 0 means decide automatically: enabled only when the config allows it and
     * no WhatsApp variant is installed. A status of 1 forces true, and any other value, such as 2,
     * gives false. The outcome is cached under "wa_to_download_enable".
     */
    private static boolean computeWaToDownloadEnabled() {
        boolean downloadToWA = false;
        Prefs prefs = Prefs.getInstance();
        int waToDownload = prefs.getInt("super_man:wa_to_download_enable_status", 0);
        if (waToDownload == 0) {
            if (ConfigLoader.getInstance().isWaToDownload()) {
                boolean b = !WhitelistCheck.isWhatsAppInstalled(AppContext.getContext().getPackageManager())
                        && !WhitelistCheck.isWhatsApp4BInstalled(AppContext.getContext().getPackageManager())
                        && !WhitelistCheck.isGbWhatsAppInstalled(AppContext.getContext().getPackageManager());
                downloadToWA = b;
            }
            AppContext.put("wa_to_download_enable", downloadToWA);
            return downloadToWA;
        } else {
            AppContext.put("wa_to_download_enable", waToDownload == 1);
            return waToDownload == 1;
        }
    }

    /**
     * With calc false, the cached value is returned. If nothing is cached yet, a background
     * recompute is scheduled and false is returned meanwhile. With calc true, the value is
     * computed on the calling thread. calc is unboxed, so it must be non-null.
     */
    public static boolean getWaToDownloadEnabled(Boolean calc) {
        Object enabled = AppContext.get("wa_to_download_enable");
        if (!calc) {
            if (enabled instanceof Boolean) {
                return (boolean) enabled;
            } else {
                ThreadUtils.runInBackground(() -> {
                    refreshWaDownloadStatus();
                });
                return false;
            }
        } else {
            return computeWaToDownloadEnabled();
        }
    }

    /**
     * Opens the group URL in a new task. Errors are only logged.
     */
    public static void joinWhatsAppGroup(Context context, String url) {
        try {
            Logger.debug("WAHelper", "joinWhatAppGroup: " + url);
            Intent intent = new Intent(Intent.ACTION_VIEW, UriUtils.parseUri(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception exception) {
            Logger.logException("WAHelper", exception);
        }
    }
    /**
     * packName carries the pack identifier and authKey the display name, as called from
     * addStickerPackToWA. Request code 200 is what onWaActivityResult matches.
     */
    private static boolean startWaChooser(FragmentActivity activity, String packName, String authKey, String from) {
        Intent intent = createEnablePackIntent(packName, authKey);
        try {
            AppContext.put("activing_pack_id", packName);
            EventLogger.logWithParams(activity, "Install", EventLogger.newParamsBuilder()
                    .put("portal", from)
                    .build(), "Start");
            activity.startActivityForResult(Intent.createChooser(intent,
                    activity.getString(R.string.add_to_whatsapp)), 200);
            return true;
        } catch (ActivityNotFoundException e) {
            EventLogger.logWithParams(activity, "Install", EventLogger.newParamsBuilder()
                    .put("reason", "WA uninstalled")
                    .build(), "Failed");
            ToastUtils.showLongToastRes(activity, R.string.error_adding_sticker_pack);
        }
        return false;
    }

    /**
     * Launches the same enable action without a chooser. On ActivityNotFoundException it logs the
     * failure but shows no toast, unlike startWaChooser.
     */
    private static boolean startEnableIntent(FragmentActivity activity, String identifier, String pkName, String waPackage, String from) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "com.telegramsticker.tgsticker.stickercontentprovider");
        intent.putExtra("sticker_pack_name", pkName);
        try {
            AppContext.put("activing_pack_id", identifier);
            EventLogger.logWithParams(activity, "Install", EventLogger.newParamsBuilder()
                    .put("portal", from)
                    .build(), "Start");
            activity.startActivityForResult(intent, 200);
            return true;
        } catch (ActivityNotFoundException e) {
            EventLogger.logWithParams(activity, "Install", EventLogger.newParamsBuilder()
                    .put("reason", "WA uninstalled")
                    .build(), "Failed");
        }
        return false;
    }
    /**
     * Result code 0 is Activity.RESULT_CANCELED. With data it is treated as a failure, and without
     * data as a user cancel. RESULT_OK is the success branch. Other request codes are ignored.
     */
    public static void onWaActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 200) {
            if (resultCode == 0) {
                if (data != null) {
                    String msg = data.getStringExtra("validation_error");
                    if (msg != null) {
                        Logger.warn("WAHelper", "Validation failed:" + msg);
                        if (AppContext.get("activing_pack_id") instanceof String) {
                            String packId = (String) AppContext.get("activing_pack_id");
                            // An empty stored id returns before any failure event or
                            // onEditorResult call is made.
                            if (StringUtils.isEmpty(packId)) {
                                return;
                            }
                            StickerRepairLog.record(activity, packId, msg);
                            // The damaged-pack list is kept free of duplicates.
                            if (!Arrays.asList(Prefs.getInstance().getStringArray("pack_add_damage_ids")).contains(packId)) {
                                Prefs.getInstance().addToArray("pack_add_damage_ids", packId);
                            }
                            // The pack id doubles as a preference key holding sticker ids. Only
                            // the first id that StringUtils.containsAny matches in the error
                            // message is removed. For example, a message naming "s3" with [s1, s3]
                            // stored drops s3.
                            String stickerIds[] = Prefs.getInstance().getStringArray(packId);
                            for (String stickerId : stickerIds) {
                                if (StringUtils.containsAny(msg, stickerId)) {
                                    Prefs.getInstance().removeFromArray(packId, stickerId);
                                    break;
                                }
                            }
                        }
                    }
                    if (AppContext.get("activing_pack_id") instanceof String) {
                        reportInstallResult(activity, (String) AppContext.get("activing_pack_id"), "Failed");
                        // Box packs also broadcast the outcome on the app event bus with event id
                        // 500000.
                        if (StringUtils.startsWith((String) AppContext.get("activing_pack_id"), "box")) {
                            AppEventBus.getInstance().post(new AppEvent(500000, "Failed"));
                        }
                    }
                    // This event is logged even when the data carried no validation_error, in
                    // which case the reason ends in "null".
                    EventLogger.logWithParams(activity, "Install", EventLogger.newParamsBuilder()
                            .put("reason", "Validation failed:" + msg)
                            .build(), "Failed");
                    // Each branch passes its own code to onEditorResult: 3002 here for failure,
                    // 3001 for cancel and 3000 for success.
                    StickerPackOps.onEditorResult(3002);
                } else {
                    EventLogger.logEvent(activity, "Install", "Cancel");
                    if (AppContext.get("activing_pack_id") instanceof String) {
                        reportInstallResult(activity, (String) AppContext.get("activing_pack_id"), "Cancel");
                        if (StringUtils.startsWith((String) AppContext.get("activing_pack_id"), "box")) {
                            AppEventBus.getInstance().post(new AppEvent(500000, "Cancel"));
                        }
                    }
                    StickerPackOps.onEditorResult(3001);
                }
            } else if (resultCode == Activity.RESULT_OK) {
                // The editor is notified before the id check, so it hears of success even when no
                // pack id is stored.
                StickerPackOps.onEditorResult(3000);
                if (!(AppContext.get("activing_pack_id") instanceof String)) {
                    return;
                }
                String packId = String.valueOf(AppContext.get("activing_pack_id"));
                if (StringUtils.startsWith(packId, "box")) {
                    AppEventBus.getInstance().post(new AppEvent(500000, "Ok"));
                }
                // Marks the pack active locally and persists a once-activated flag. The
                // server-side activation then runs off the UI thread.
                HomePrefs.markPackActivated(packId);
                Prefs.getInstance().put("pack_activated_once", true);
                ThreadUtils.runInBackground(() -> {
                    setPackActive(packId);
                });
                reportInstallResult(activity, packId, "Succ");
                // A null message records the successful install in the repair log.
                StickerRepairLog.record(activity, packId, null);
            }
        }
    }

    /**
     * Caches whether the WhatsApp stickers folder exists under Android/media in external storage.
     * Any error counts as absent, and that result is cached too.
     */
    public static boolean isPrivateStorageWay(boolean refresh) {
        if (!refresh && AppContext.get("private_storage_way") instanceof Boolean) {
            return (boolean) AppContext.get("private_storage_way");
        }
        try {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator
                    + "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Stickers";
            if (new File(dir).exists()) {
                AppContext.put("private_storage_way", true);
                return true;
            }


        } catch (Throwable th) {
        }
        AppContext.put("private_storage_way", false);
        return false;
    }
    /**
     * Cached like isPrivateStorageWay, and refresh forces a recheck. It is true when any listed WhatsApp package is
     * installed.
     */
    public static boolean isWaAppInstalled(boolean refresh) {
        if (!refresh && AppContext.get("wa_installed") instanceof Boolean) {
            return (boolean) AppContext.get("wa_installed");
        }
        boolean installed = !StringUtils.isEmpty(PackageUtils.getWhatsAppPackageName(AppContext.getContext()));
        AppContext.put("wa_installed", installed);
        return installed;
    }
    /**
     * True when any listed package reports a version code of at least 210319000. An exception or
     * no match caches false.
     */
    public static boolean supportsAnimatedStickers(boolean check) {
        if (!check && AppContext.get("support_anim") instanceof Boolean) {
            return (boolean) AppContext.get("support_anim");
        }
        try {
            for (String packageName : whatsAppPackages) {
                Integer versionCode = PackageUtils.getVersionCode(AppContext.getContext(), packageName);
                if (!StringUtils.isNullOrEmpty(versionCode) && versionCode >= 210319000) {
                    AppContext.put("support_anim", true);
                    return true;
                }
            }
        } catch (Throwable th) {
        }
        AppContext.put("support_anim", false);
        return false;
    }
    /**
     * Recomputes only to refresh the cached AppContext value; the result is discarded.
     */
    private static void refreshWaDownloadStatus() {
        computeWaToDownloadEnabled();
    }
    private static void setPackActive(String id) {
        OnlinePackApi.operatePack(id, OnlinePackApi.PackOperation.ACTIVE);
    }
    /**
     * Shares without analytics extras, so the share event carries no content type or item id.
     */
    public static void sendWhatsAppLink(Context context, String optional) {
        sendWhatsAppLinkWithExtras(context, optional, null);
    }
    public static void sendWhatsAppLinkWithExtras(Context context, String url, Pair<String, String> extraInfo) {
        // Posts the send task to the UI thread with zero delay values.
        ThreadUtils.postOnUi(new SendLinkTask(url, context, extraInfo), 0L, 0L);
    }
    /**
     * Shows a non-cancelable dialog, but only while the activity is still valid. Confirming opens
     * the Play Store page for whichever WhatsApp package is installed, and each choice is logged.
     */
    private static void showWaVersionDialog(FragmentActivity activity) {
        ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void execute() {
                if (ViewUtils.isContextInvalid(activity)) {
                    return;
                }
                EventLogger.logEvent(activity, "Main", "WAVersion", "Dlg");
                ReportDialog dialog = new ReportDialog(activity);
                dialog.setTitleText(activity.getString(R.string.anim_wasupport_tip_title));
                dialog.setMessageText(activity.getString(R.string.anim_wasupport_tip_content));
                dialog.setCancelable(false);
                dialog.setOnCancelClick(v -> {
                    dialog.dismiss();
                    EventLogger.logEvent(activity, "Main", "WAVersion", "Dlg", "Cancel");
                });
                dialog.setOnConfirmClick(v -> {
                    dialog.dismiss();
                    EventLogger.logEvent(activity, "Main", "WAVersion", "Dlg", "Submit");
                    GooglePlayHelper.openPlayStore(activity, PackageUtils.getWhatsAppPackageName(activity));
                });
                dialog.show();
            }
        }, 0L, 0L);
    }
}
