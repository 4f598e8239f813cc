/*
 * Answers whether a sticker pack identifier is whitelisted in any of three WhatsApp package
 * variants by querying each variant's whitelist content provider. isWhitelisted returns false at
 * once for box_ identifiers when WhatsAppUtils.needsReAdd reports that packs need re-adding. It
 * then requires at least one variant to be installed and enabled, queries all three variants and
 * ORs the results. Each query builds a content URI from the variant's package name plus a fixed
 * suffix and passes the sticker provider authority and the identifier as query parameters.
 */
package app.ads;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import logging.Logger;

public class WhitelistCheck {

    /**
     * Passed as the authority query parameter in every whitelist query.
     */
    private static String stickerProviderAuthority = "com.telegramsticker.tgsticker.stickercontentprovider";

    public static String whatsAppPackage ="com.whatsapp";
    public static String whatsAppBusinessPackage ="com.whatsapp.w4b";
    public static String gbWhatsAppPackage ="com.gbwhatsapp";

    /**
     * Appended to a variant's package name to form its provider authority; for example,
     * com.whatsapp gives com.whatsapp.provider.sticker_whitelist_check.
     */
    private static String providerPathSuffix = ".provider.sticker_whitelist_check";
    private static String whitelistedPath = "is_whitelisted";
    private static String resultColumn = "result";

    public static boolean isWhatsAppInstalled(PackageManager pm) {
        return isPackageEnabled(whatsAppPackage, pm);
    }

    public static boolean isWhatsApp4BInstalled(PackageManager pm) {
        return isPackageEnabled(whatsAppBusinessPackage, pm);
    }

    public static boolean isGbWhatsAppInstalled(PackageManager pm) {
        return isPackageEnabled(gbWhatsAppPackage, pm);
    }

    /**
     * Being installed is not enough: a disabled app returns false, as does a package that is not
     * found.
     */
    public static boolean isPackageEnabled(String packageName, PackageManager pm) {
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            if (ai != null) {
                return ai.enabled;
            }
        } catch (PackageManager.NameNotFoundException ignored) {}
        return false;
    }

    public static boolean isWhitelisted(@NonNull Context context, @NonNull String identifier) {
        try {
            // Only identifiers with the box_ prefix go through the re-add check; all others skip
            // it.
            if (identifier.startsWith("box_")) {
                if (WhatsAppUtils.needsReAdd())
                    return false;
            }
            PackageManager manager = context.getPackageManager();
            if (!isWhatsAppInstalled(manager) && !isWhatsApp4BInstalled(manager) && !isGbWhatsAppInstalled(manager)) {
                return false;
            }
            // All three variants are queried even when an earlier one returns true, because the
            // results are ORed only afterwards.
            boolean waWhitelisted = isWhatsAppWhitelisted(context, identifier);
            boolean waBizWhitelisted = isWhatsApp4BWhitelisted(context, identifier);
            boolean gbWhitelisted = isGbWhatsAppWhitelisted(context, identifier);
            return waWhitelisted || waBizWhitelisted || gbWhitelisted;
        } catch (Exception ignored) {
        }
        // Reached when none of the checks above returned, that is, after any exception from
        // needsReAdd or the package checks.
        return false;
    }

    // Asks the given WhatsApp variant's content provider whether the sticker pack is whitelisted
    private static boolean queryWhitelistProvider(@NonNull Context context, @NonNull String identifier, String packageName) {
        PackageManager manager = context.getPackageManager();

        // A disabled or missing variant is not queried and counts as not whitelisted.
        if (isPackageEnabled(packageName, manager)) {
            String providerAuthority = packageName + providerPathSuffix;
            ProviderInfo providerInfo = manager.resolveContentProvider(providerAuthority, PackageManager.GET_META_DATA);
            // The variant is enabled but has no provider under that authority, which counts as not
            // whitelisted.
            if (providerInfo == null) {
                return false;
            }
            Uri uri = new Uri.Builder().scheme("content").authority(providerAuthority).appendPath(whitelistedPath).appendQueryParameter("authority", stickerProviderAuthority).appendQueryParameter("identifier", identifier).build();
            try {
                ContentResolver resolver = context.getContentResolver();
                // Try-with-resources closes the cursor on every exit and skips the close when
                // query returns null.
                try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        // Only the first row's result column is read, and only the value 1 means
                        // whitelisted. A missing column throws; the exception is logged and the
                        // method returns false.
                        return cursor.getInt(cursor.getColumnIndexOrThrow(resultColumn)) == 1;
                    }
                }
            } catch (Exception e) {
                Logger.error("WhitelistCheck", e);
            }
        }
        return false;
    }

    public static boolean isWhatsAppWhitelisted(@NonNull Context context, @NonNull String identifier) {
        return queryWhitelistProvider(context, identifier, whatsAppPackage);
    }

    public static boolean isWhatsApp4BWhitelisted(@NonNull Context context, @NonNull String identifier) {
        return queryWhitelistProvider(context, identifier, whatsAppBusinessPackage);
    }

    public static boolean isGbWhatsAppWhitelisted(@NonNull Context context, @NonNull String identifier) {
        return queryWhitelistProvider(context, identifier, gbWhatsAppPackage);
    }
}
