package app.nav;

import android.content.Context;

import com.bratelio.sticker.pack.StickerUriHelper;
import com.bratelio.sticker.pojo.StickerPack;

import logging.Logger;

/**
 * Adds a pack to the user's library (the sticker provider's packs), from the given portal.
 */
public class PackExporter {
    public static void addPack(Context context, StickerPack pack, String portal) {
        StickerUriHelper.addPack(context, pack);
        Logger.d("PackExporter", "addPack " + pack.getIdentifier() + " from " + portal);
    }
}
