/*
 * Unpacks a bundled pack_preset.zip asset into a preset folder under the app cache, then moves
 * each pack's image files into a single DayOne sticker folder. A marker file makes this
 * preparation run once, until deleteCache removes the preset folder. containsPack checks a pack's
 * identifier against the names of the unpacked group directories.
 */
package app.sticker;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.ads.AssetPathResolver;

import app.util2.FileUtils;
import app.util2.StringUtils;

import java.io.File;

import files.FileHandle;

import logging.Logger;

import core.AppContext;

public class PackPresetHelper {
    public static String getPresetDir() {
        return AppContext.getContext().getCacheDir().getAbsolutePath() + "/preset";
    }

    public static String getPackPresetDir() {
        return getPresetDir() + "/pack_preset";
    }

    /**
     * Keeps only the entries that match the predicate; the input array must not be null, since
     * Arrays.stream rejects null.
     */
    private static FileHandle[] filter(FileHandle[] files, java.util.function.Predicate<FileHandle> keep) {
        return java.util.Arrays.stream(files).filter(keep).toArray(FileHandle[]::new);
    }

    private static boolean isImageFile(FileHandle file) {
        String name = file.getName();
        return StringUtils.endsWith(name, ".webp") || StringUtils.endsWith(name, ".png");
    }

    public static void preparePackPresetData() {
        try {
            String cacheDir = getPresetDir();
            final File okFile = new File(cacheDir, "preparePackPresetData.ok");
            // The marker is written only after every step succeeds, so a run that returns early or
            // throws is retried on the next call.
            if (okFile.exists()) {
                return;
            }
            File cacheFolder = new File(cacheDir);
            if (!cacheFolder.exists()) {
                if (!cacheFolder.mkdir()) {
                    Logger.info("PackPresetHelper", "preparePackPresetData: create cache dir failed");
                    return;
                }
            }
            String zipFilePath = cacheDir + "/pack_preset.zip";
            boolean result = FileUtils.copyAssetToFile(AssetPathResolver.resolveAssetPath("pack_preset.zip"), zipFilePath);
            if (!result) {
                Logger.info("PackPresetHelper", "preparePackPresetData: copy pack_preset.zip failed");
                return;
            }
            // The unzip result is only logged; the later steps run whether or not the unzip
            // succeeded.
            result = FileUtils.unzip(cacheDir, zipFilePath);
            Logger.info("PackPresetHelper", "preparePackPresetData: result=" + result);
            String cacheDirpresetSticker = AppContext.getContext().getCacheDir().getAbsolutePath() + "/DayOne";
            String categoryName = "dayones";
            String stickerroot = cacheDirpresetSticker + "/stickers/" + categoryName;
            File file = new File(stickerroot);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    Logger.info("PackPresetHelper", "prepareDayOneData: create cache dir failed");
                    return;
                }
            }
            FileHandle folder = FileHandle.fromPath(getPackPresetDir());
            final FileHandle[] froups = filter(folder.listFiles(), FileHandle::isDirectory);

            // Each group directory's .webp and .png files are copied flat into stickerroot by name
            // and then deleted, which leaves the group directories in place for containsPack.
            for (FileHandle group : froups) {
                final FileHandle[] stickers = filter(group.listFiles(), PackPresetHelper::isImageFile);
                for (FileHandle sticker : stickers) {
                    String fileName = sticker.getName();
                    FileUtils.writeStream(stickerroot + File.separator + fileName, sticker.openStream());
                    sticker.delete();
                }
            }

            result = okFile.createNewFile();

        } catch (Throwable t) {
            Logger.error("PackPresetHelper", t);
        }
    }

    public static void deleteCache() {
        try {
            // Removing the preset folder also removes the marker file, so the next
            // preparePackPresetData call unpacks again; the DayOne folder lies outside it and is
            // kept.
            FileUtils.deletePath(getPresetDir());
        } catch (Throwable t) {
            Logger.error("PackPresetHelper", t);
        }
    }

    public static boolean containsPack(OnlineStickerPack pack) {

        FileHandle folder = FileHandle.fromPath(getPackPresetDir());
        final FileHandle[] froups = filter(folder.listFiles(), FileHandle::isDirectory);
        if(froups == null) return false;

        for (FileHandle group : froups) {
            if(group.getName().equals(pack.getIdentifier())) return true;
        }
        return false;
    }
}
