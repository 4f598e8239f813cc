/*
 * Builds and annotates sticker pack objects for the UI on top of the pack storage reached through
 * StickerUriHelper. Loaded packs get flags taken from the Prefs id lists "download_packs" and
 * "upload_packs" and from WhitelistCheck. New packs are saved there and recorded in those lists.
 * Whitelist checks for a batch run later through ThreadUtils and hand their results to a
 * PackCallback. Default sticker files are copied once from assets into internal storage, and some
 * are registered in LocalStickerHelper's local list.
 */
package app.ads;

import android.content.res.AssetManager;

import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.OnlineUserInfo;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import app.sticker.UgcPackHelper;
import app.store.Prefs;
import app.util2.FileUtils;
import app.util2.StringUtils;

import com.calrolin.common.utils.IoUtils;
import app.util2.ThreadUtils;
import com.bratelio.sticker.pack.StickerUriHelper;

import config.ConfigArrays;
import logging.Logger;
import core.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PackHelper {

    /**
     * Placeholder sticker files for a new pack, three animated and three still. createPack picks
     * one list by the pack type.
     */
    private static final List<String> animEmptyStickers = Arrays.asList("anim_empty_sticker.webp", "anim_empty_sticker1.webp", "anim_empty_sticker2.webp");
    private static final List<String> emptyStickers = Arrays.asList("empty_sticker.webp", "empty_sticker1.webp", "empty_sticker2.webp");

    /**
     * Each pack can get its publisher name and avatar replaced from UgcPackHelper. It is then
     * marked as cloud or uploaded by whether its id is in "download_packs" or "upload_packs", and
     * checked with WhitelistCheck. With withVerify, StickerUriHelper.updatePack is called on it.
     * Both Prefs arrays are read again for each pack. Any exception gives an empty list instead of
     * a partial one.
     */
    public static ArrayList<StickerPack> loadPacks(boolean withTruthName, boolean withVerify) {
        try {
            Logger.info("PackHelper", "loadPacks withTruthName=" + withTruthName + "; withVerify=" + withVerify);
            ArrayList<StickerPack> packs = new ArrayList<>(StickerUriHelper.getAllPacks(AppContext.getContext()));
            for (StickerPack pack : packs) {
                if (withTruthName) {
                    OnlineUserInfo user = UgcPackHelper.getPackUserInfo(pack.getIdentifier(), pack.getPublisher());
                    pack.setPublisher(user.getName());
                    pack.setAvatar(user.getAvatar());
                }
                pack.setCloudPack(Arrays.asList(Prefs.getStore().getStringArray("download_packs")).contains(pack.getIdentifier()));
                pack.setUploaded(Arrays.asList(Prefs.getStore().getStringArray("upload_packs")).contains(pack.getIdentifier()));
                pack.setIsWhitelisted(WhitelistCheck.isWhitelisted(AppContext.getContext(), pack.getIdentifier()));

                if (withVerify) {
                    StickerUriHelper.updatePack(AppContext.getContext(), pack);
                }
            }
            return packs;
        } catch (Exception e) {
            Logger.error("PackHelper", e);
            return new ArrayList<>(Collections.<StickerPack>emptyList());
        }
    }

    /**
     * The tray image is always the PNG copy of "empty_sticker.webp", even for animated packs. Only
     * a null result from savePack stops the method before the id is added to "download_packs" and
     * "gen_packs", and that list membership is what later makes loadPacks mark the pack as a cloud
     * pack.
     */
    public static StickerPack createPack(String identifier, String publisher, boolean animSticker) {
        List<Sticker> emojis = new ArrayList<>();
        List<String> stickers = animSticker ? animEmptyStickers : emptyStickers;
        for (String s : stickers) {
            emojis.add(new Sticker(s));
        }
        StickerPack newStickerPack = new StickerPack(identifier, LocalStickerHelper.savePngCopy("empty_sticker.webp"), emojis);
        newStickerPack.setAnimatedStickerPack(animSticker);
        newStickerPack.setPublisher(publisher);
        Boolean saved = StickerUriHelper.savePack(AppContext.getContext(), newStickerPack);
        if (saved == null) {
            return null;
        }
        Prefs.getStore().addString("download_packs", newStickerPack.getIdentifier());
        Prefs.getStore().addString("gen_packs", newStickerPack.getIdentifier());
        return newStickerPack;
    }

    /**
     * Keeps only packs whose identifier starts with "box_", sets their whitelist flag, and
     * reverses their order compared with getAllPacks.
     */
    public static List<StickerPack> getBoxPacks() {
        List<StickerPack> packs = StickerUriHelper.getAllPacks(AppContext.getContext());
        List<StickerPack> boxPacks = new ArrayList<>();
        for (StickerPack pack : packs) {
            if (!StringUtils.startsWith(pack.getIdentifier(), "box_")) {
                continue;
            }
            pack.setIsWhitelisted(WhitelistCheck.isWhitelisted(AppContext.getContext(), pack.getIdentifier()));
            boxPacks.add(pack);
        }
        Collections.reverse(boxPacks);
        return boxPacks;
    }

    public static int getPackCount() {
        return StickerUriHelper.getAllPacks(AppContext.getContext()).size();
    }

    /**
     * Checks every pack in place, then passes the same objects to the callback as a list view over
     * the array.
     */
    private static void applyWhitelist(StickerPack[] packs, PackCallback<StickerPack> callback) {
        for (StickerPack pack : packs) {
            pack.setIsWhitelisted(WhitelistCheck.isWhitelisted(AppContext.getContext(), pack.getIdentifier()));
        }
        callback.onPacks(Arrays.asList(packs));
    }

    private static void applyOnlineWhitelist(OnlineStickerPack[] packs, PackCallback<OnlineStickerPack> callback) {
        for (OnlineStickerPack pack : packs) {
            pack.setWhitelisted(WhitelistCheck.isWhitelisted(AppContext.getContext(), pack.getIdentifier()));
        }
        callback.onPacks(Arrays.asList(packs));
    }

    /**
     * A null or empty batch returns at once and the callback is never called. Otherwise the check
     * is posted through ThreadUtils with a 100 ms delay.
     */
    public static void checkAlnoZoWhitelist(PackCallback<OnlineStickerPack> callback, OnlineStickerPack... packs) {
        if (packs == null || packs.length == 0) {
            return;
        }
        ThreadUtils.postDelayed(() -> {
            applyOnlineWhitelist(packs, callback);
        }, 100);
    }

    /**
     * Same flow as checkAlnoZoWhitelist, but for local StickerPack objects.
     */
    public static void checkPacksWhitelist(PackCallback<StickerPack> callback, StickerPack... packs) {
        if (packs == null || packs.length == 0) {
            return;
        }
        ThreadUtils.postDelayed(() -> {
            applyWhitelist(packs, callback);
        }, 100);
    }

    /**
     * Reads the asset in 100-byte chunks until read returns -1 and saves the bytes under the same
     * file name in internal storage. With needSave, the file name is moved to the front of the
     * local sticker list. Errors are logged, not rethrown.
     */
    private static void copyAssetPack(String file, String assetFile, boolean needSave) {
        AssetManager assetManager = AppContext.getContext().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(assetFile);
            ByteArrayOutputStream bytesOutputStream = new ByteArrayOutputStream();
            byte[] oneBytes = new byte[100];
            int num = 0;
            while ((num = inputStream.read(oneBytes, 0, oneBytes.length)) > 0) {
                bytesOutputStream.write(oneBytes, 0, num);
            }
            byte[] bytes = bytesOutputStream.toByteArray();
            FileUtils.saveBytes(file, bytes);
            if (needSave) {
                LocalStickerHelper.moveLocalSticker(file, true, false);
            }
        } catch (Exception e) {
            Logger.error("PackHelper", e);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    private static void copyAndRegisterPack(String file, String assetFile) {
        copyAssetPack(file, assetFile, true);
    }

    /**
     * The boolean flag makes this run only once. Listed stickers are copied and put at the front
     * of the local list; plain ones are only copied. copyAssetPack logs its own failures without
     * rethrowing, so the flag is set even when some files fail to copy.
     */
    public static void copyDefaultStickers() {
        try {
            boolean has = Prefs.getStore().getBoolean("default_sticker_7100400", false);
            if (has) {
                return;
            }
            for (String item : ConfigArrays.insertedStickerFiles) {
                copyAndRegisterPack(item, "stickers/" + item);
            }
            for (String item : ConfigArrays.plainStickerFiles) {
                copyAssetPack(item, "stickers/" + item, false);
            }
            Prefs.getStore().putBoolean("default_sticker_7100400", true);
        } catch (Exception e) {
            Logger.error("PackHelper", e);
        }
    }

    /**
     * Receives the packs once their whitelist flags are set.
     */
    public interface PackCallback<T> {
        void onPacks(List<T> packList);
    }
}
