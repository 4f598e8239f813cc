package mellatia;

import com.bratelio.sticker.pojo.StickerPack;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The pack editor's data: the user's own stickers (file names under the app files directory),
 * the ones picked for the pack, and the pack's name.
 */
public interface PackModel {
    /** The picked stickers, newest first; the list the strip adapter shows. */
    List<String> getStickers();

    List<String> getAllStickers();

    /** Stickers not yet in any pack. */
    List<String> getStickerFlags();

    /** Stickers already in a pack. */
    List<String> getPackData();

    /** A copy of the picked stickers, for building the pack. */
    List<String> getPackStickers();

    boolean contains(String name);

    void addSticker(String name);

    void addStickers(String[] names);

    void removeSticker(String name);

    /** Takes the sticker off the user's sticker list; returns its name. */
    String removeLocalSticker(String name);

    /** Takes the sticker off the list and deletes its file. */
    void deleteSticker(String name);

    /** Saves the image as a new sticker of the user; returns its name, or null when undecodable. */
    String saveSticker(InputStream input) throws IOException;

    String getPackName();

    void setPackName(String name);

    /** Opens a pack of the user for editing: its stickers become the picked ones. */
    void loadPack(String packId);

    void reload();

    void clear();

    /** Builds and stores the pack from the picked stickers; null on failure. */
    StickerPack buildPack(String name, boolean animated);
}
