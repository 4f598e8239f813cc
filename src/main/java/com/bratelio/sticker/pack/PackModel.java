/*
 * Reads the whole stream into a UTF-8 string, then parses it with org.json and builds each pack
 * through StickerPack.fromJson. Malformed JSON or a missing "sticker_packs" key throws, and the
 * stream is left open.
 */
package com.bratelio.sticker.pack;

import com.bratelio.sticker.pojo.StickerPack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads sticker packs from JSON: a {"sticker_packs": [...]} list (contents.json, the stored UGC
 * packs) or one pack as StickerPack.toJson writes it.
 */
final class PackModel {
    private PackModel() {
    }

    static List<StickerPack> parseStickerPacks(InputStream in) throws Exception {
        JSONArray array = new JSONObject(read(in)).getJSONArray("sticker_packs");
        List<StickerPack> packs = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // One bad entry throws, so the whole list fails rather than being returned in part.
            packs.add(StickerPack.fromJson(array.getJSONObject(i)));
        }
        return packs;
    }

    static StickerPack parseStickerPack(InputStream in) throws Exception {
        return StickerPack.fromJson(new JSONObject(read(in)));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
