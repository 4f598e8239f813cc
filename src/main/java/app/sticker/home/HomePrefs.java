/*
 * Reads and writes home-screen values kept in Prefs: pack ids under "hp_pack_unactived", a photo
 * sticker pack id paired with an image URL, and saved status strings. Absent or empty values come
 * back as null or an empty list rather than as a partial result.
 */
package app.sticker.home;

import android.util.Pair;

import com.bratelio.sticker.pojo.StickerPack;

import app.util2.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import core.AppContext;

import app.store.Prefs;

import com.bratelio.sticker.pack.StickerUriHelper;

public class HomePrefs {

    public static StickerPack getUnactivedPack() {
        String[] actives = Prefs.getInstance().getStringArray("hp_pack_unactived");
        if (actives == null || actives.length < 1) {
            return null;
        }
        // Only the last stored id is looked up: with ids [a, b, c] this returns whatever
        // getPackById gives for c.
        return StickerUriHelper.getPackById(AppContext.getContext(), actives[actives.length - 1]);
    }


    public static Pair<String, String> getPhotoStickerPair() {
        String stickerId = Prefs.getInstance().getString("hp_photo_sticker_pack_id", "");
        String url = Prefs.getInstance().getString("hp_photo_sticker_img_url", "");
        // A pair is built only when both values pass the emptiness check; otherwise the method
        // returns null, so callers never get half a pair.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(stickerId)) {
            return null;
        }
        return new Pair<>(stickerId, url);
    }

    public static List<String> getSavedStatuses() {
        String[] statuses = Prefs.getInstance().getStringArray("hp_status_saved");
        if (statuses == null || statuses.length < 1) {
            return Collections.emptyList();
        }
        return Arrays.asList(statuses);
    }

    public static void setUnactivedPack(String stickerId) {
        Prefs.getInstance().putStringArray("hp_pack_unactived", stickerId);
    }

    public static void replaceUnactivedPack(String stickerId) {
        Prefs.getInstance().putString("hp_pack_unactived", stickerId);
    }

    /**
     * A pack now added to WhatsApp is no longer one of the unactivated packs.
     */
    public static void markPackActivated(String packId) {
        Prefs.getInstance().removeFromArray("hp_pack_unactived", packId);
    }

}
