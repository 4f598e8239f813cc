/*
 * Serves sticker pack metadata, per-pack sticker lists and sticker image files to other apps
 * through an Android content provider, and accepts inserts, updates and deletes of user-made packs
 * passed as JSON. Queries and file opens are dispatched by one static UriMatcher. The fixed
 * metadata and stickers routes are added in onCreate, while one stickers_asset route per tray icon
 * and per sticker is added by a background task and again whenever a pack is inserted or updated.
 * The pack list is cached in a field that is built lazily from the bundled contents.json plus the
 * stored user packs, and update resets it to null so the next read rebuilds it. Each query from an
 * allowed caller also runs a rotation check, shared with related apps through cached timestamps,
 * that decides whether this app posts a notification.
 */
package com.bratelio.sticker.pack;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.flash.FlashActivity;
import com.bratelio.sticker.pojo.PackOnlineInfo;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import app.ads.SmartPackUtils;

import app.analytics.EventLogger;

import app.push2.WANotificationHelper;

import app.store.Prefs;

import app.sticker.UgcPackHelper;

import app.config.ConfigLoader;

import app.family.AppFamilyContentUtils;

import app.util2.CollectionUtils;
import app.util2.FileUtils;
import app.util2.StringUtils;

import com.calrolin.common.utils.IoUtils;

import repair.StickerRepairLog;
import repair.StickerRepairer;

import logging.Logger;

import core.AppContext;

import task.Task;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerContentProvider extends ContentProvider {

    /**
     * Public URI of the metadata listing; it matches the "metadata" route added in onCreate, so
     * its authority has to stay equal to the one registered there.
     */
    public static Uri metadataUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.telegramsticker.tgsticker.stickercontentprovider").appendPath("metadata").build();
    /**
     * Static and shared by every provider instance, and changed after startup by
     * registerStickerUris, insert and update; matchUri and addStickerUri both lock on it so a
     * match never overlaps an addURI.
     */
    private static UriMatcher uriMatcher;

    /**
     * Match codes returned by matchUri: query answers codes 1 to 3, openAssetFile and openFile
     * handle codes 4 to 6, and getType maps all six to MIME types.
     */
    private static final int METADATA_CODE = 1;
    private static final int METADATA_CODE_FOR_SINGLE_PACK = 2;
    private static final int STICKERS_CODE = 3;
    private static final int STICKER_ASSET_CODE = 4;
    private static final int STICKER_PACK_TRAY_ICON_CODE = 5;
    private static final int STICKER_FILE_CODE = 6;

    /**
     * Cached pack list, where null means not loaded; getStickerPackList rebuilds it on next use,
     * and insert and delete copy it before adding or removing a pack.
     */
    private List<StickerPack> stickerPacks;
    static String memeKey = "meme";
    static String styleKey = "sticker.style";
    static {
        // NO_MATCH is the code for the root, so any URI not registered below matches -1 and falls
        // to the default branches.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    @Override
    public boolean onCreate() {
        // Stays false if any step below throws, so onCreate reports failure to the system instead
        // of crashing the process.
        boolean success = false;
        try {
            Logger.debug(TAG, "onCreate: ");
            Objects.requireNonNull(getContext());
            // The authority has to begin with the app's package name, as the error message states;
            // a mismatch is thrown and then caught, so onCreate returns false.
            if (!StringUtils.startsWith("com.telegramsticker.tgsticker.stickercontentprovider", getContext().getPackageName())) {
                throw new IllegalStateException("your authority (com.telegramsticker.tgsticker.stickercontentprovider) for the content provider should start with your package name: " + getContext().getPackageName());
            }

            //the call to get the metadata for the sticker packs.
            uriMatcher.addURI("com.telegramsticker.tgsticker.stickercontentprovider", "metadata", METADATA_CODE);

            //the call to get the metadata for single sticker pack. * represent the identifier
            uriMatcher.addURI("com.telegramsticker.tgsticker.stickercontentprovider", "metadata/*", METADATA_CODE_FOR_SINGLE_PACK);

            //gets the list of stickers for a sticker pack, * represent the identifier.
            uriMatcher.addURI("com.telegramsticker.tgsticker.stickercontentprovider", "stickers/*", STICKERS_CODE);

            uriMatcher.addURI("com.telegramsticker.tgsticker.stickercontentprovider", "stickers_file/*", STICKER_FILE_CODE);

            // Per-sticker asset routes need the pack list, so a task adds them instead of this
            // method; until it has run, stickers_asset URIs match no code and openAssetFile
            // returns null for them.
            registerStickerUris("com.telegramsticker.tgsticker.stickercontentprovider");
            success = true;
        } catch (Throwable t) {
            //ignored
        }
        return success;
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger.debug(TAG, "query. uri=" + uri
                + ", projection=" + Arrays.toString(projection)
                + ", selection=" + selection
                + ", selectionArgs=" + Arrays.toString(selectionArgs)
                + ", sortOrder=" + sortOrder);

        // A package outside the allowed list gets a null cursor rather than an exception.
        if (!isCallerValid()) {
            return null;
        }

        try {
            // The notification rotation runs before dispatch; any exception from it is only
            // logged, so the query still returns its cursor.
            maybeSendPushNotification();
        } catch (Exception e) {
            Logger.error(TAG, "sendNotification error", e);
        }

        // Dispatch by matched URI: all packs' metadata, a single pack's metadata, or a pack's stickers.
        switch (matchUri(uri)) {
            case METADATA_CODE:
                return queryMetadata(uri);
            case METADATA_CODE_FOR_SINGLE_PACK:
                return queryPackByIdentifier(uri);
            case STICKERS_CODE:
                return buildStickerCursor(uri);
            // Asset and file codes are served only by openAssetFile and openFile, so query throws
            // for them just as it does for an unknown URI.
            case STICKER_ASSET_CODE:
            case STICKER_PACK_TRAY_ICON_CODE:
            case STICKER_FILE_CODE:
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) {
        int matchCode = matchUri(uri);
        // For stickers_asset URIs the bundled asset is tried first and the files directory second.
        if (matchCode == STICKER_ASSET_CODE || matchCode == STICKER_PACK_TRAY_ICON_CODE) {
            AssetFileDescriptor thumbData = openStickerAsset(uri);
            // openStickerAsset returns null when the name is not listed in a pack, the asset is
            // missing, or the name starts with "sticker_"; the same file name is then requested
            // through stickers_file, so stickers_asset/ugc_1/a.webp becomes stickers_file/a.webp.
            if (thumbData == null) {
                try {
                    Uri fileUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                            .authority("com.telegramsticker.tgsticker.stickercontentprovider").appendPath("stickers_file")
                            .appendPath(uri.getLastPathSegment()).build();
                    ParcelFileDescriptor parcelFileDescriptor = openFile(fileUri, mode);
                    if (parcelFileDescriptor != null) {
                        // Length -1 is AssetFileDescriptor.UNKNOWN_LENGTH, so the descriptor spans
                        // from offset 0 to the end of the file.
                        thumbData = new AssetFileDescriptor(parcelFileDescriptor, 0, -1);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "openAssetTray: ", e);
                }
            }
            return thumbData;
        } else if (matchCode == STICKER_FILE_CODE) {
            try {
                ParcelFileDescriptor parcelFileDescriptor = openFile(uri, mode);
                if (parcelFileDescriptor != null) {
                    return new AssetFileDescriptor(parcelFileDescriptor, 0, -1);
                }
            } catch (Exception e) {
                Logger.error(TAG, "openAssetSticker: ", e);
            }
        }
        return null;
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // Only stickers_file URIs are served here; any other code returns null.
        if (matchUri(uri) == STICKER_FILE_CODE) {
            // Segment 1 is the file name that follows "stickers_file", and it is resolved inside
            // the app's files directory.
            String fileName = uri.getPathSegments().get(1);
            File file = new File(getContext().getFilesDir(), fileName);
            // The canonical-path check rejects names such as "../x" that would resolve outside the
            // files directory.
            if (!isInFilesDir(file)) {
                throw new FileNotFoundException("Invalid file name: " + fileName);
            }
            // A missing file is copied once from the bundled asset of the same name in 1024-byte
            // chunks; later opens reuse that copy.
            if (!file.exists()) {
                InputStream assetStream = null;
                FileOutputStream out = null;
                try {
                    assetStream = getContext().getAssets().open(fileName);
                    BufferedInputStream in = new BufferedInputStream(assetStream);
                    out = new FileOutputStream(file);

                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                } catch (IOException e) {
                    Logger.debug(TAG, e.getMessage());
                    IoUtils.closeQuietly(out);
                    file.delete();
                } finally {
                    IoUtils.closeQuietly(assetStream);
                    IoUtils.closeQuietly(out);
                }
            }

            // Try to repair sticker file if needed
            repairSticker(file);

            // The file is opened read-only whatever mode the caller asked for.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);

        }
        return null;
    }

    // Rejects file names that resolve outside the app's files directory.
    private boolean isInFilesDir(@NonNull File file) {
        try {
            // Appending the separator stops a sibling directory that shares the prefix, such as
            // "files2/a", from passing; an IOException while resolving paths counts as outside.
            String filesDir = getContext().getFilesDir().getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(filesDir);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Matches under the same lock that addStickerUri takes, so a lookup never runs during a
     * background addURI.
     */
    private static int matchUri(Uri uri) {
        synchronized (uriMatcher) {
            return uriMatcher.match(uri);
        }
    }

    private static void addStickerUri(String authority, String path, int code) {
        synchronized (uriMatcher) {
            uriMatcher.addURI(authority, path, code);
        }
    }

    /**
     * Builds the list in two parts: bundled packs from contents.json first, then the stored user
     * packs placed in front of them.
     */
    private synchronized void loadStickerPacks(@NonNull Context context) {
        if (!CollectionUtils.isNullOrEmpty(stickerPacks)) {
            stickerPacks.clear();
        }

        try {
            // A parse failure is only logged and leaves the field null or as the cleared list; the
            // null check below turns null into an empty list.
            InputStream contents = context.getAssets().open("contents.json");
            stickerPacks = PackModel.parseStickerPacks(contents);
        } catch (Exception e) {
            Logger.critical(TAG, "contents.json file has some issues: " + e.getMessage(), e);
        }

        if (stickerPacks == null)
            stickerPacks = new ArrayList<>();

        try {
            String smartPacks = UgcPackHelper.getUgcPacksJson();
            InputStream boxStickers = new ByteArrayInputStream(smartPacks.getBytes());
            List<StickerPack> boxPacks = PackModel.parseStickerPacks(boxStickers);
            // Reversing and then inserting at index 0 puts the stored packs ahead of the bundled
            // ones in reverse stored order, so stored [A, B] and bundled [X] give [B, A, X].
            Collections.reverse(boxPacks);
            stickerPacks.addAll(0, boxPacks);
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }

        if (stickerPacks == null)
            stickerPacks = new ArrayList<>();

        for (StickerPack stickerPack : stickerPacks) {
            // Store links are derived from each pack's identifier through PackOnlineInfo,
            // replacing whatever the JSON held.
            stickerPack.setAndroidPlayStoreLink(PackOnlineInfo.create(stickerPack.getIdentifier()).getAndroidUrl());
            stickerPack.setIosAppStoreLink(PackOnlineInfo.create(stickerPack.getIdentifier()).getIOSUrl());
        }
    }

    /**
     * Loads only when the field is null; any Throwable during loading leaves an empty list, so
     * this never returns null, and it returns the live cached list rather than a copy.
     */
    public synchronized List<StickerPack> getStickerPackList() {
        if (stickerPacks == null) {
            try {
                loadStickerPacks(Objects.requireNonNull(getContext()));
            } catch (Throwable e) {
                Logger.critical(TAG, "getStickerPackList: ", e);
                stickerPacks = new ArrayList<>();
            }
        }
        return stickerPacks;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Lists get "dir" types, a single pack gets an "item" type and files get image types; an
        // unknown URI throws, as it does in query.
        final int matchCode = matchUri(uri);

        switch (matchCode) {
            case METADATA_CODE:
                return "vnd.android.cursor.dir/vnd.com.telegramsticker.tgsticker.stickercontentprovider.metadata";
            case METADATA_CODE_FOR_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd.com.telegramsticker.tgsticker.stickercontentprovider.metadata";
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd.com.telegramsticker.tgsticker.stickercontentprovider.stickers";
            case STICKER_ASSET_CODE:
                return "image/webp";
            case STICKER_FILE_CODE:
                return "image/webp";
            case STICKER_PACK_TRAY_ICON_CODE:
                return "image/png";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public synchronized Uri insert(@NonNull Uri uri, ContentValues values) {
        Logger.debug(TAG, "insert. uri=" + uri + ", values=" + values);
        String contents = values.getAsString("pack_json");
        try {
            if (stickerPacks == null) {
                stickerPacks = getStickerPackList();
            }
            InputStream packStream = new ByteArrayInputStream(contents.getBytes());
            StickerPack smartPack = PackModel.parseStickerPack(packStream);

            SmartPackUtils.insertBoxStickers(smartPack);

            smartPack.setAndroidPlayStoreLink(PackOnlineInfo.create(smartPack.getIdentifier()).getAndroidUrl());
            smartPack.setIosAppStoreLink(PackOnlineInfo.create(smartPack.getIdentifier()).getIOSUrl());

            // A new pack starts at image data version "1", and update adds one to it each time.
            smartPack.setImageDataVersion("1");
            // The cache flag is true on API level 29 (Q) and below and false above;
            // buildMetadataCursor reports it as 1 or 0.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                smartPack.setAvoidCache(false);
            } else {
                smartPack.setAvoidCache(true);
            }
            // One route for the tray icon and one per sticker let openAssetFile match this pack's
            // files without waiting for the startup task.
            addStickerUri("com.telegramsticker.tgsticker.stickercontentprovider", "stickers_asset/" + smartPack.getIdentifier() + "/" + smartPack.getTrayImageFile(), STICKER_PACK_TRAY_ICON_CODE);
            for (Sticker sticker : smartPack.getStickers()) {
                addStickerUri("com.telegramsticker.tgsticker.stickercontentprovider", "stickers_asset/" + smartPack.getIdentifier() + "/" + sticker.getImageFileName(), STICKER_ASSET_CODE);
            }
            stickerPacks = new ArrayList<>(stickerPacks);
            stickerPacks.add(0, smartPack);

            UgcPackHelper.saveUgcPack(smartPack);

            Logger.debug(TAG, "insert: " + smartPack.toString());
            return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                    .authority("com.telegramsticker.tgsticker.stickercontentprovider").appendPath("metadata").appendPath(smartPack.getIdentifier()).build();
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }

        return null;
    }

    /**
     * Updates the sticker pack given as "pack_json" and resets the cached pack list.
     */
    @Override
    public synchronized int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.debug(TAG, "update. uri=" + uri + ", values=" + values
                + ", selection=" + selection + ", selectionArgs=" + Arrays.toString(selectionArgs));
        // Null values only drop the cache and return 0, so the next read rebuilds the list.
        if (values == null) {
            stickerPacks = null;
            return 0;
        }

        String contents = values.getAsString("pack_json");
        try {
            if (stickerPacks == null) {
                stickerPacks = getStickerPackList();
            }
            InputStream packStream = new ByteArrayInputStream(contents.getBytes());
            StickerPack smartPack = PackModel.parseStickerPack(packStream);

            SmartPackUtils.updateBoxStickers(smartPack);

            smartPack.setAndroidPlayStoreLink(PackOnlineInfo.create(smartPack.getIdentifier()).getAndroidUrl());
            smartPack.setIosAppStoreLink(PackOnlineInfo.create(smartPack.getIdentifier()).getIOSUrl());

            // The version goes up by one, so "3" becomes "4"; a version that is not an integer is
            // left unchanged.
            if (StringUtils.isInteger(smartPack.getImageDataVersion())) {
                int imageDataVersion = Integer.parseInt(smartPack.getImageDataVersion()) + 1;
                smartPack.setImageDataVersion(String.valueOf(imageDataVersion));
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                smartPack.setAvoidCache(false);
            } else {
                smartPack.setAvoidCache(true);
            }
            addStickerUri("com.telegramsticker.tgsticker.stickercontentprovider", "stickers_asset/" + smartPack.getIdentifier() + "/" + smartPack.getTrayImageFile(), STICKER_PACK_TRAY_ICON_CODE);

            // Stickers whose file name contains "empty_sticker" become removal candidates, but
            // each still gets its asset route.
            List<Sticker> wastedStickers = new ArrayList<>();
            for (Sticker sticker : smartPack.getStickers()) {
                if (StringUtils.containsAny(sticker.getImageFileName(), "empty_sticker")) {
                    wastedStickers.add(sticker);
                }
                addStickerUri("com.telegramsticker.tgsticker.stickercontentprovider", "stickers_asset/" + smartPack.getIdentifier() + "/" + sticker.getImageFileName(), STICKER_ASSET_CODE);
            }

            int stickerCount = smartPack.getStickers().size();
            int brandPresetCount = 0;
            Iterator<Sticker> stickerIterator = smartPack.getStickers().iterator();
            while (stickerIterator.hasNext()) {
                if (StringUtils.startsWith(stickerIterator.next().getImageFileName(), "brand_preset")) {
                    brandPresetCount++;
                }
            }
            final int reservedNeoStickerCount = 3;
            // At least three stickers other than brand presets are kept: with 10 stickers, 2
            // "brand_preset" names and 6 candidates, min(10 − 2 − 3, 6) = 5, so the first 5
            // candidates go and 5 stickers remain; a result of zero or less removes nothing.
            int removeCount = Math.min(stickerCount - brandPresetCount - reservedNeoStickerCount, wastedStickers.size());
            if (removeCount > 0) {
                smartPack.getStickers().removeAll(wastedStickers.subList(0, removeCount));
            }

            boolean found = false;
            // The pack is added in front only when no cached pack has the same identifier; an
            // existing entry with that identifier is not replaced here.
            for (StickerPack pack : stickerPacks) {
                if (TextUtils.equals(pack.getIdentifier(), smartPack.getIdentifier())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                stickerPacks = new ArrayList<>(stickerPacks);
                stickerPacks.add(0, smartPack);
            }

            UgcPackHelper.saveUgcPack(smartPack);

            Logger.debug(TAG, "update: " + smartPack.toJson());
            // The cache is dropped after saving, so the next read rebuilds the list instead of
            // using these in-memory entries; success returns 1 and any exception returns 0.
            stickerPacks = null;
            return 1;
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }

        return 0;
    }

    /**
     * Deletes the UGC pack whose identifier is given as the selection.
     */
    @Override
    public synchronized int delete(@NonNull Uri uri, @Nullable String selection, String[] selectionArgs) {
        Logger.debug(TAG, "delete. uri=" + uri + ", selection=" + selection + ", selectionArgs=" + Arrays.toString(selectionArgs));
        try {
            if (stickerPacks == null) {
                stickerPacks = getStickerPackList();
            }
            // Only selections starting with "ugc_" are handled; anything else returns 0 and leaves
            // the cache as it is.
            if (!StringUtils.isEmpty(selection) && StringUtils.startsWith(selection, "ugc_")) {
                // The first pack with that identifier is removed from a copied list and then from
                // storage, and 0 is returned if removeUgcPack reports failure.
                for (StickerPack pack : stickerPacks) {
                    if (StringUtils.equalsString(pack.getIdentifier(), selection)) {
                        stickerPacks = new ArrayList<>(stickerPacks);
                        stickerPacks.remove(pack);
                        if (!UgcPackHelper.removeUgcPack(pack, selection)) {
                            return 0;
                        }
                        break;
                    }
                }
                // Any "ugc_" selection that reaches this point returns 1, including one that
                // matched no cached pack.
                return 1;
            }
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }

        return 0;
    }

    private Cursor queryMetadata(@NonNull Uri uri) {
        // The full listing reports each pack's own publisher, because privacy is false.
        return buildMetadataCursor(uri, getStickerPackList(), false);
    }

    private Cursor queryPackByIdentifier(@NonNull Uri uri) {
        // The last path segment is the pack identifier; with no match an empty cursor with the
        // same columns comes back, not null.
        String identifier = uri.getLastPathSegment();
        for (StickerPack stickerPack : getStickerPackList()) {
            if (StringUtils.equalsString(identifier, stickerPack.getIdentifier())) {
                return buildMetadataCursor(uri, Collections.singletonList(stickerPack), true);
            }
        }
        return buildMetadataCursor(uri, new ArrayList<>(), true);
    }

    @NonNull
    private Cursor buildMetadataCursor(@NonNull Uri uri, @NonNull List<StickerPack> stickerPackList, boolean privacy) {
        // Column order has to match the order of the builder.add calls below, since each
        // RowBuilder fills columns from left to right.
        MatrixCursor cursor = new MatrixCursor(new String[]{
                "sticker_pack_identifier",
                "sticker_pack_name",
                "sticker_pack_publisher",
                "sticker_pack_icon",
                "android_play_store_link",
                "ios_app_download_link",
                "sticker_pack_publisher_email",
                "sticker_pack_publisher_website",
                "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website",
                "sticker_pack_pkg_name",
                "image_data_version",
                "whatsapp_will_not_cache_stickers",
                "animated_sticker_pack",
        });
        try {
            for (StickerPack stickerPack : stickerPackList) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                builder.add(stickerPack.getIdentifier());
                // Names longer than 13 characters and publishers longer than 17 are cut and given
                // "..." by truncate, so a 20-character name comes out as 16 characters.
                builder.add(truncate(stickerPack.getName(), 13));
                // A single-pack lookup passes privacy as true and shows the app name in place of
                // the pack's publisher.
                if (privacy) {
                    builder.add(AppContext.get().getString(R.string.app_name));
                } else {
                    builder.add(truncate(stickerPack.getPublisher(), 17));
                }
                builder.add(stickerPack.getTrayImageFile());
                builder.add(PackOnlineInfo.create(stickerPack.getIdentifier()).getAndroidUrl());
                builder.add(PackOnlineInfo.create(stickerPack.getIdentifier()).getIOSUrl());
                builder.add(stickerPack.getPublisherEmail());
                builder.add(stickerPack.getPublisherWebsite());
                builder.add(stickerPack.getPrivacyPolicyWebsite());
                builder.add(stickerPack.getLicenseAgreementWebsite());
                builder.add(stickerPack.getPkgName());
                builder.add(stickerPack.getImageDataVersion());
                builder.add(stickerPack.isAvoidCache() ? 1 : 0);
                builder.add(stickerPack.isAnimatedStickerPack() ? 1 : 0);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getStickerPackInfo: ", e);
        }
        // Registers the URI so that observers of it are told when ContentResolver.notifyChange is
        // called for it.
        cursor.setNotificationUri(Objects.requireNonNull(getContext()).getContentResolver(), uri);
        return cursor;
    }

    private AssetFileDescriptor openStickerAsset(Uri uri) throws IllegalArgumentException {
        Context context = Objects.requireNonNull(getContext());
        AssetManager am = context.getAssets();
        List<String> uriPathSegments = uri.getPathSegments();
        if (uriPathSegments.size() != 3) {
            throw new IllegalArgumentException("path segments should be 3, uri is: " + uri);
        }
        String fileName = uriPathSegments.get(uriPathSegments.size() - 1);
        String identifier = uriPathSegments.get(uriPathSegments.size() - 2);
        if (TextUtils.isEmpty(identifier)) {
            throw new IllegalArgumentException("identifier is empty, uri: " + uri);
        }
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("file name is empty, uri: " + uri);
        }

        //making sure the file that is trying to be fetched is in the list of stickers.
        for (StickerPack stickerPack : getStickerPackList()) {
            if (identifier.equals(stickerPack.getIdentifier())) {
                if (fileName.equals(stickerPack.getTrayImageFile())) {
                    return openPackAsset(uri, am, fileName, identifier);
                } else {
                    for (Sticker sticker : stickerPack.getStickers()) {
                        if (fileName.equals(sticker.getImageFileName())) {
                            return openPackAsset(uri, am, fileName, identifier);
                        }
                    }
                }
            }
        }

        return null;
    }

    private AssetFileDescriptor openPackAsset(@NonNull Uri uri, @NonNull AssetManager am, @NonNull String fileName, @NonNull String identifier) {
        try {
            if (StringUtils.startsWith(fileName, "sticker_")) {
                return null;
            }
            return am.openFd(identifier + "/" + fileName);
        } catch (IOException ignore) {
        }
        return null;
    }

    /**
     * Repairs a webp sticker file if it is not valid.
     */
    private void repairSticker(final @NonNull File sticker) {
        // repair sticker file
        try {
            // Only .webp files whose names lack "empty" and which StickerRepairer reports as
            // invalid are repaired; each invalid name is recorded first, and every failure is
            // logged rather than thrown, so openFile still opens the file.
            String ext = FileUtils.getFileExtension(sticker);
            if (!"webp".equalsIgnoreCase(ext))
                return;
            if (sticker.getName().contains("empty")) {
                return;
            }
            // No need to repair
            if (StickerRepairer.isValid(sticker)) {
                return;
            }
            StickerRepairLog.record(sticker.getName());
            try {
                StickerRepairer.repair(sticker);
                Logger.debug(TAG, "repairSticker. Sticker repaired successfully: " + sticker.getName());
            } catch (Exception e) {
                Logger.warn(TAG, "repairSticker. Failed to repair sticker: " + sticker.getName(), e);
            }
        } catch (Exception e) {
            Logger.warn(TAG, "repairSticker. Unknown error encountered while repairing sticker: " + sticker.getName(), e);
        }
    }

    @NonNull
    private Cursor buildStickerCursor(@NonNull Uri uri) {
        // SmartPackUtils is told the calling package and the requested identifier before the rows
        // are built.
        SmartPackUtils.onStickersQueried(getCallingPackage(), uri.getLastPathSegment());

        String identifier = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji", "is_animated_sticker"});
        // Every pack with a matching identifier adds its rows; emojis are joined with commas, and
        // the animated flag comes from the pack rather than from each sticker.
        for (StickerPack stickerPack : getStickerPackList()) {
            if (StringUtils.equalsString(identifier, stickerPack.getIdentifier())) {
                for (final Sticker sticker : stickerPack.getStickers()) {
                    cursor.addRow(new Object[]{sticker.getImageFileName(), TextUtils.join(",", sticker.getEmojis()), stickerPack.isAnimatedStickerPack() ? 1 : 0});
                }
            }
        }
        cursor.setNotificationUri(Objects.requireNonNull(getContext()).getContentResolver(), uri);
        return cursor;
    }

    /**
     * Allows only the four fixed package names; a null caller or an exception from
     * getCallingPackage counts as not allowed.
     */
    private boolean isCallerValid() {
        List<String> callers = new ArrayList<>();
        callers.add("com.whatsapp");
        callers.add("com.whatsapp.w4b");
        callers.add("com.gbwhatsapp");
        callers.add("com.telegramsticker.tgsticker");

        boolean isValid = false;
        String caller = null;
        try {
            caller = getCallingPackage();
            if (caller != null && callers.contains(caller)) {
                isValid = true;
            }
        } catch (Exception e) {
        }
        Logger.debug(TAG, "Caller: " + caller + ", isValid: " + isValid);
        return isValid;
    }

    /**
     * The limit counts characters before "..." is added, so a result can be up to three characters
     * longer than char_limit.
     */
    private String truncate(String s, int char_limit) {
        if (s.length() <= char_limit)
            return s;
        return s.substring(0, char_limit) + "...";
    }

    /**
     * Keep stops the build shrinker from renaming these fields, so the Gson keys "app" and
     * "lastPushTime" written by savePushApp match those read back in selectLastPushApp.
     */
    @Keep
    private static class PushApp {
        String app;
        /**
         * Time of the last push in epoch milliseconds; 0 means the app has not pushed yet.
         */
        long lastPushTime;

        public PushApp(String app, long lastPushTime) {
            this.app = app;
            this.lastPushTime = lastPushTime;
        }
        @NonNull
        @Override
        public String toString() {
            return "PushApp{" +
                    "app='" + app + '\'' +
                    ", lastPushTime=" + lastPushTime +
                    '}';
        }
    }

    @NonNull
    private List<String> getPushEnabledApps() {
        List<String> enabledApps = new ArrayList<>();
        try {
            String apps = ConfigLoader.getInstance().getWaSessionPushApps();
            JSONArray jsonArray = new JSONArray(apps);
            for (int i = 0; i < jsonArray.length(); i++) {
                String app = jsonArray.getString(i);
                String pingTime = AppFamilyContentUtils.getLiteCacheValue(getContext(), app, "wa_push_last_app");
                if (pingTime == null) {
                    continue;
                }
                String config = AppFamilyContentUtils.getRemoteConfigValue(getContext(), app, "wa_session_push");
                boolean notify = AppFamilyContentUtils.getNotificationFlag(getContext(), app);
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    boolean enable = jsonObject.optBoolean("enable", false);

                    String pack_activated_once = AppFamilyContentUtils.getLiteCacheValue(getContext(), app, "pack_activated_once");
                    Logger.debug(TAG, "pack_activated_once = " + pack_activated_once);
                    boolean hadAddToWA = pack_activated_once != null && pack_activated_once.equals("true");
                    Logger.debug(TAG, "hadAddToWA = " + hadAddToWA);

                    if (enable && notify && hadAddToWA) {
                        enabledApps.add(app);
                    }
                } catch (JSONException ignored) {
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getPushEnabledApps error.", e);
        }
        return enabledApps;
    }

    @NonNull
    private PushApp selectLastPushApp(List<String> enabledApps) {
        List<PushApp> apps = new ArrayList<>();
        for (String enabledApp : enabledApps) {
            String json = AppFamilyContentUtils.getLiteCacheValue(getContext(), enabledApp, "wa_push_last_app");
            if (TextUtils.isEmpty(json)) {
                apps.add(new PushApp(enabledApp, 0));
            } else {
                try {
                    apps.add(new Gson().fromJson(json, PushApp.class));
                } catch (Exception ignored) {
                }
            }
        }
        PushApp lastOne = apps.get(0);
        for (PushApp candidate : apps) {
            if (candidate.lastPushTime > lastOne.lastPushTime)
                lastOne = candidate;
        }
        return lastOne;
    }

    private static final AtomicBoolean sessionStarted = new AtomicBoolean(false);
    private void maybeSendPushNotification() {
        // The session start event is logged only once per process, by whichever query first flips
        // the flag.
        if (sessionStarted.compareAndSet(false, true)) {
            Logger.debug(TAG, "WA_Session_Start");
            EventLogger.logEvent(getContext(), "WA", "Session", "Start");
        }

        List<String> enabledApps = getPushEnabledApps();
        Logger.debug(TAG, "enabledApps: " + enabledApps);
        if (enabledApps.isEmpty()) {
            return;
        }
        PushApp lastPushApp = selectLastPushApp(enabledApps);
        Logger.debug(TAG, "lastPushApp: " + lastPushApp);

        long now = System.currentTimeMillis();
        long interval = ConfigLoader.getInstance().getWaSessionPushAppsInterval();
        Logger.debug(TAG, "sendNotification interval: " + interval);
        
        // Nothing happens within the configured interval of the latest push, so with an interval
        // of 60 minutes and a push 30 minutes ago it returns here.
        if (now - lastPushApp.lastPushTime < TimeUnit.MINUTES.toMillis(interval)) {
            return;
        }

        PushApp sendPushApp;
        // After an earlier push the turn passes to the next app in config order, wrapping round,
        // so [A, B, C] with last C gives A; a last app no longer listed has index -1 and gives
        // index 0. When no app has pushed yet, the first enabled app takes the turn.
        if (lastPushApp.lastPushTime != 0) {
            int index = -1;
            for (int i = 0; i < enabledApps.size(); i++) {
                if (enabledApps.get(i).equals(lastPushApp.app)) {
                    index = i;
                    break;
                }
            }
            int nextIndex = index + 1;
            if (nextIndex >= enabledApps.size())
                nextIndex = 0;
            String nextApp = enabledApps.get(nextIndex);
            sendPushApp = new PushApp(nextApp, now);
        } else {
            lastPushApp.lastPushTime = now;
            sendPushApp = lastPushApp;
        }

        // Only the instance whose package is the chosen app acts; the notification is skipped
        // while FlashActivity's session flag is set, but the turn is still saved.
        if (getContext().getPackageName().equals(sendPushApp.app)) {
            if (!FlashActivity.sessionStarted.get())
                WANotificationHelper.sendNotification(getContext());

            savePushApp(sendPushApp);
            Logger.debug(TAG, "pushApp: " + sendPushApp);
        }
    }

    private void savePushApp(PushApp pushApp) {
        // Stored under "wa_push_last_app", the same key that getPushEnabledApps and
        // selectLastPushApp read for each app through AppFamilyContentUtils.
        String json = new Gson().toJson(pushApp);
        Prefs.getInstance().putString("wa_push_last_app", json);
    }

    private static final String TAG = "StickerContentProvider";

    private void registerStickerUris(String authority) {
        // Runs through ThreadUtils with zero delay; the first getStickerPackList call loads the
        // packs, and the route paths use the same format as insert and update.
        ThreadUtils.runDelayed(new Task() {
            @Override
            public void run() {
                for (StickerPack stickerPack : getStickerPackList()) {
                    addStickerUri(authority, "stickers_asset/" + stickerPack.getIdentifier() + "/" + stickerPack.getTrayImageFile(), STICKER_PACK_TRAY_ICON_CODE);
                    for (Sticker sticker : stickerPack.getStickers()) {
                        addStickerUri(authority, "stickers_asset/" + stickerPack.getIdentifier() + "/" + sticker.getImageFileName(), STICKER_ASSET_CODE);
                    }
                }
            }
        }, 0L);
    }
}
