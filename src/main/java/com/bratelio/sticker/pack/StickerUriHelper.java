package com.bratelio.sticker.pack;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.bratelio.sticker.pojo.StickerPack;

import java.util.ArrayList;
import java.util.List;

import app.util2.StringUtils;
import logging.Logger;

/**
 * The app's side of its own sticker provider: the URIs under which the provider serves sticker
 * files, and the packs it holds, read and written through it.
 */
public class StickerUriHelper {
    private static final String TAG = "StickerUriHelper";
    private static final String AUTHORITY = "com.telegramsticker.tgsticker.stickercontentprovider";

    // ---- URIs

    private static Uri.Builder base() {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY);
    }

    /**
     * A file of the app's files folder, served by the provider; a string that already is a URI
     * (it has a scheme) is parsed as it is.
     */
    public static Uri getStickerUri(String path) {
        if (path != null && path.contains("://")) {
            return Uri.parse(path);
        }
        return base().appendPath("stickers_file").appendPath(path).build();
    }

    public static Uri getUri(String path) {
        return getStickerUri(path);
    }

    public static Uri resolveUri(String path) {
        return getStickerUri(path);
    }

    public static Uri toUri(String path) {
        return getStickerUri(path);
    }

    public static Uri buildUri(String path) {
        return getStickerUri(path);
    }

    /**
     * A sticker (or tray image) of a pack, as WhatsApp reads it.
     */
    public static Uri getStickerUri(String packId, String fileName) {
        return base().appendPath("stickers_asset").appendPath(packId).appendPath(fileName).build();
    }

    public static Uri getStickerAssetUri(String packId, String fileName) {
        return getStickerUri(packId, fileName);
    }

    public static Uri getTrayUri(String packId, String trayFileName) {
        return getStickerUri(packId, trayFileName);
    }

    // ---- packs

    private static StickerContentProvider provider(Context context) {
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(AUTHORITY);
        if (client == null) {
            return null;
        }
        try {
            return (StickerContentProvider) client.getLocalContentProvider();
        } finally {
            client.close();
        }
    }

    public static List<StickerPack> getAllPacks(Context context) {
        StickerContentProvider provider = provider(context);
        return provider == null ? new ArrayList<>() : new ArrayList<>(provider.getStickerPackList());
    }

    /**
     * Makes the provider read its packs again on next use.
     */
    public static void refreshPacks(Context context) {
        context.getContentResolver().update(StickerContentProvider.metadataUri, null, null, null);
    }

    public static StickerPack findPack(Context context, String identifier) {
        for (StickerPack pack : getAllPacks(context)) {
            if (StringUtils.equalsString(pack.getIdentifier(), identifier)) {
                return pack;
            }
        }
        return null;
    }

    public static StickerPack find(Context context, String identifier) {
        return findPack(context, identifier);
    }

    /**
     * A copy of the stored pack, as a query of the provider gives one: changing it before
     * updatePack leaves the packs that screens hold as they are.
     */
    public static StickerPack getPack(Context context, String identifier) {
        StickerPack pack = findPack(context, identifier);
        try {
            return pack == null ? null : StickerPack.fromJson(pack.toJson());
        } catch (Exception e) {
            Logger.error(TAG, "getPack", e);
            return pack;
        }
    }

    public static StickerPack getPackById(Context context, String identifier) {
        return findPack(context, identifier);
    }

    public static StickerPack getStickerPack(Context context, String identifier) {
        return findPack(context, identifier);
    }

    public static StickerPack loadPack(Context context, String identifier) {
        return findPack(context, identifier);
    }

    public static boolean isInstalled(Context context, StickerPack pack) {
        return pack != null && findPack(context, pack.getIdentifier()) != null;
    }

    private static ContentValues values(StickerPack pack) throws Exception {
        ContentValues values = new ContentValues();
        values.put("pack_json", pack.toJson().toString());
        return values;
    }

    /**
     * Adds a new pack; the pack's provider URI, or null when it could not be added.
     */
    public static Uri insertPack(Context context, StickerPack pack) {
        try {
            return context.getContentResolver().insert(StickerContentProvider.metadataUri, values(pack));
        } catch (Exception e) {
            Logger.error(TAG, "insertPack", e);
            return null;
        }
    }

    public static Uri addPack(Context context, StickerPack pack) {
        return insertPack(context, pack);
    }

    /**
     * Writes the pack, adding it when the provider does not hold it yet; the number of packs
     * written (0 on failure).
     */
    public static int updatePack(Context context, StickerPack pack) {
        try {
            return context.getContentResolver().update(StickerContentProvider.metadataUri, values(pack), null, null);
        } catch (Exception e) {
            Logger.error(TAG, "updatePack", e);
            return 0;
        }
    }

    public static int updateStickerPack(Context context, StickerPack pack) {
        return updatePack(context, pack);
    }

    /**
     * True when the pack was written, null when it was not.
     */
    public static Boolean savePack(Context context, StickerPack pack) {
        return updatePack(context, pack) > 0 ? Boolean.TRUE : null;
    }
}
