/*
 * Holds the pack editor's state in memory and writes it through LocalStickerHelper,
 * StickerUriHelper, Prefs and files in the app files directory. Four lists are kept: the picked
 * stickers, every sticker of the user, and that set split into unused and used ones; reload
 * rebuilds the last three from storage, and loadPack fills the picked list from a stored pack.
 * Getters hand out the live lists, so an adapter holding one sees later changes. Once loadPack or
 * a first buildPack sets editPack, buildPack updates that pack instead of adding a new one.
 */
package mellatia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bratelio.sticker.pack.StickerUriHelper;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.ads.LocalStickerHelper;
import app.sticker.UgcPackHelper;
import app.store.Prefs;
import app.util2.BitmapUtils;
import app.util2.FileUtils;
import com.calrolin.common.utils.IoUtils;
import core.AppContext;
import logging.Logger;

public class PackModelImpl implements PackModel {
    /**
     * Picked stickers, newest first and without duplicates, as addSticker keeps them.
     */
    private final List<String> stickers = new ArrayList<>();
    private final List<String> allStickers = new ArrayList<>();
    /**
     * reload, saveSticker and removeLocalSticker keep these two lists together holding exactly the
     * entries of allStickers.
     */
    private final List<String> unusedStickers = new ArrayList<>();
    private final List<String> usedStickers = new ArrayList<>();
    private String packName = "";
    // The pack being edited; null while a new pack is made.
    private StickerPack editPack;

    @Override
    public List<String> getStickers() {
        return stickers;
    }

    @Override
    public List<String> getAllStickers() {
        return allStickers;
    }

    @Override
    public List<String> getStickerFlags() {
        return unusedStickers;
    }

    @Override
    public List<String> getPackData() {
        return usedStickers;
    }

    @Override
    public List<String> getPackStickers() {
        // A copy, so building from it is not disturbed by later picks or removals.
        return new ArrayList<>(stickers);
    }

    @Override
    public boolean contains(String name) {
        return stickers.contains(name);
    }

    @Override
    public void addSticker(String name) {
        // New names go to the front and repeats are ignored: adding a, then b, then a again leaves
        // [b, a].
        if (!stickers.contains(name)) {
            stickers.add(0, name);
        }
    }

    @Override
    public void addStickers(String[] names) {
        for (String name : names) {
            addSticker(name);
        }
    }

    @Override
    public void removeSticker(String name) {
        stickers.remove(name);
    }

    @Override
    public String removeLocalSticker(String name) {
        // Drops the name from all four lists; List.remove takes out the first match and does
        // nothing when the name is absent.
        LocalStickerHelper.deleteLocalSticker(name);
        stickers.remove(name);
        allStickers.remove(name);
        unusedStickers.remove(name);
        usedStickers.remove(name);
        return name;
    }

    @Override
    public void deleteSticker(String name) {
        removeLocalSticker(name);
        new File(AppContext.get().getFilesDir(), name).delete();
    }

    @Override
    public String saveSticker(InputStream input) throws IOException {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(input);
            // Undecodable data returns null with nothing saved; the finally block still closes the
            // input.
            if (bitmap == null) {
                return null;
            }
            bitmap = BitmapUtils.prepareForSticker(bitmap);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BitmapUtils.compress(bitmap, out, 100.0F);
            String name = "sticker_photo_" + UUID.randomUUID() + ".webp";
            if (!FileUtils.saveBytes(name, out.toByteArray())) {
                throw new IOException("save failed: " + name);
            }
            // Records the file among the user's stickers.
            LocalStickerHelper.clearStickerInfo(name);
            // Front of both lists, matching the newest-first order reload builds; a new sticker
            // counts as unused.
            allStickers.add(0, name);
            unusedStickers.add(0, name);
            return name;
        } finally {
            // Runs on every path, so the caller's stream is closed whether or not a sticker was
            // saved.
            IoUtils.closeQuietly(input);
            BitmapUtils.recycleBitmap(bitmap);
        }
    }

    @Override
    public String getPackName() {
        return packName;
    }

    @Override
    public void setPackName(String name) {
        packName = name == null ? "" : name;
    }

    @Override
    public void loadPack(String packId) {
        // A null or unknown id leaves every field as it was, including any earlier picks and
        // editPack.
        StickerPack pack = packId == null ? null : StickerUriHelper.findPack(AppContext.get(), packId);
        if (pack == null) {
            return;
        }
        editPack = pack;
        packName = pack.getName();
        // Replaces the picks with the pack's stickers in the pack's own order.
        stickers.clear();
        for (Sticker sticker : pack.getStickers()) {
            stickers.add(sticker.getImageFileName());
        }
    }

    @Override
    public void reload() {
        // Stored oldest first; shown newest first. Files gone from disk are left out.
        List<String> ids = new ArrayList<>(Arrays.asList(LocalStickerHelper.getLocalStickerIds()));
        Collections.reverse(ids);
        List<String> used = Arrays.asList(LocalStickerHelper.getUsedStickers());
        File dir = AppContext.get().getFilesDir();
        allStickers.clear();
        unusedStickers.clear();
        usedStickers.clear();
        for (String id : ids) {
            if (!new File(dir, id).exists()) {
                continue;
            }
            allStickers.add(id);
            (used.contains(id) ? usedStickers : unusedStickers).add(id);
        }
    }

    @Override
    public void clear() {
        // Only the editing state is reset; the user's sticker lists stay until the next reload.
        stickers.clear();
        packName = "";
        editPack = null;
    }

    @Override
    public StickerPack buildPack(String name, boolean animated) {
        // An empty pick list returns null before anything is written.
        if (stickers.isEmpty()) {
            return null;
        }
        try {
            File dir = AppContext.get().getFilesDir();
            List<Sticker> list = new ArrayList<>();
            for (String fileName : stickers) {
                Sticker sticker = new Sticker(fileName, Collections.emptyList());
                sticker.setSize(new File(dir, fileName).length());
                list.add(sticker);
            }
            // The tray image is made from the first pick, which is the most recently added one.
            StickerPack pack = new StickerPack(name, LocalStickerHelper.savePngCopy(stickers.get(0)), list);
            pack.setAnimatedStickerPack(animated);
            if (editPack != null) {
                // Keeping the old identifier makes updatePack replace the stored pack instead of
                // adding another.
                pack.setIdentifier(editPack.getIdentifier());
                StickerUriHelper.updatePack(AppContext.get(), pack);
            } else {
                StickerUriHelper.addPack(AppContext.get(), pack);
                // A made pack is the user's own, as PackHelper.createPack's are: Mine lists it under the created packs.
                Prefs.getInstance().addString("gen_packs", pack.getIdentifier());
            }
            UgcPackHelper.saveUgcPack(pack);
            // Each use is counted, so removing one pack frees a sticker only when no other pack
            // holds it.
            for (String fileName : stickers) {
                // When editing, only stickers new to the pack raise their count: pack [a, b]
                // rebuilt as [b, c] counts c once, leaves b alone, and does not lower a's count.
                if (editPack == null || !containsImage(editPack, fileName)) {
                    Prefs.getInstance().increase("used_" + fileName);
                }
                Prefs.getInstance().addToSet("used_stickers", fileName);
            }
            // From here on the built pack is the one edited, so building again updates it and does
            // not count its stickers twice.
            editPack = pack;
            packName = name;
            return pack;
        } catch (Exception e) {
            // Any failure returns null, but steps already done, such as adding the pack, stay in
            // place.
            Logger.error("PackModelImpl", "buildPack", e);
            return null;
        }
    }

    private static boolean containsImage(StickerPack pack, String fileName) {
        for (Sticker sticker : pack.getStickers()) {
            if (fileName.equals(sticker.getImageFileName())) {
                return true;
            }
        }
        return false;
    }
}
