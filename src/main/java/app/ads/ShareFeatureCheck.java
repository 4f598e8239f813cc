package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import app.config.ConfigLoader;
import app.share2.ShareHelper;
import app.util2.PackageUtils;
import core.AppContext;
import logging.Logger;

/**
 * Sending to Telegram: whether Telegram is installed (looked up once, and again on check()), adding a pack to it by
 * its Telegram name and sending it a sticker file. The callback hears the start and the end of each send.
 */
public class ShareFeatureCheck {
    private static final String TELEGRAM_PACKAGE = "org.telegram.messenger";
    private static Boolean installed;

    public interface Callback {
        default void onStart() {
        }

        default void onFinish() {
        }

        default void onError() {
        }

        default void onCancel() {
        }
    }

    public static void init() {
        if (installed == null) {
            check();
        }
    }

    public static void check() {
        installed = PackageUtils.isAppInstalled(AppContext.getContext(), TELEGRAM_PACKAGE);
    }

    public static boolean isInstalled() {
        init();
        return installed;
    }

    public static boolean isTelegramInstalled() {
        return isInstalled();
    }

    public static boolean canSendToTelegram() {
        return isInstalled();
    }

    /**
     * True in the build sent for store review, which offers no adding to WhatsApp.
     */
    public static boolean isRestricted() {
        return ConfigLoader.getInstance().isAuditBuild();
    }

    /**
     * Opens Telegram's add-stickers page of the pack named tgName.
     */
    public static void checkAndRun(Activity activity, String tgName, Callback callback) {
        callback.onStart();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/addstickers/" + tgName));
            intent.setPackage(TELEGRAM_PACKAGE);
            activity.startActivity(intent);
            callback.onFinish();
        } catch (Exception e) {
            Logger.error("ShareFeatureCheck", e);
            callback.onError();
        }
    }

    public static void sendToTelegram(Activity activity, String telegramId, Callback callback) {
        checkAndRun(activity, telegramId, callback);
    }

    /**
     * Shares the sticker file to Telegram.
     */
    public static void show(Activity activity, File file, Callback callback) {
        callback.onStart();
        ShareHelper.INSTANCE.startImageShare(TELEGRAM_PACKAGE, file, activity);
        callback.onFinish();
    }
}
