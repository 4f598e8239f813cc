/*
 * Tracks sticker-box pack updates reaching WhatsApp with a persisted pending flag, "WAIT_QUERY:"
 * plus the pack id. insertBoxStickers and updateBoxStickers set the flag and log
 * SmartPack_Update_Start when a "box_separate" pack holds at least one real sticker.
 * onStickersQueried clears the flag and logs SmartPack_Update_Succ when a listed WhatsApp package
 * queries that pack. While the flag is set, further starts are ignored, so each start event is
 * followed by at most one success event.
 */
package app.ads;

import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import app.analytics.EventLogger;
import core.AppContext;
import logging.Logger;
import app.store.Prefs;
import app.util2.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmartPackUtils {
    /**
     * Only queries coming from these package names can complete a pending update.
     */
    private static final List<String> whatsAppPackages = new ArrayList<>();
    private static String logTag = "SmartPackUtils";

    static {
        whatsAppPackages.add("com.whatsapp");
        whatsAppPackages.add("com.whatsapp.w4b");
        whatsAppPackages.add("com.gbwhatsapp");
    }
    /**
     * Maps the id prefix to the "portal" event parameter. For example, "box_separate_anim_2" gives
     * "anim", and any other "box_separate" id gives "unknown".
     */
    private static HashMap<String, String> portalFor(String packId) {
        HashMap<String, String> params = new HashMap<>();
        if (packId.startsWith("box_separate_static")) {
            params.put("portal", "static");
        } else if (packId.startsWith("box_separate_anim")) {
            params.put("portal", "anim");
        } else {
            params.put("portal", "unknown");
        }
        return params;
    }

    public static void insertBoxStickers(StickerPack fnewPack) {
        Logger.debug(logTag, "insertBoxStickers : " + fnewPack);
        if (fnewPack == null) return;
        String packId = fnewPack.getIdentifier();
        if (!packId.startsWith("box_separate")) return;
        // A pack already waiting for WhatsApp's query is not restarted, so a repeated call logs no
        // second start event.
        if (Prefs.getInstance().getBoolean("WAIT_QUERY:" + packId, false)) {
            return;
        }
        boolean hasSticker = false;
        if (fnewPack.getStickers() != null) {
            // hasSticker becomes true if any file name lacks "empty_sticker". Stickers
            // [empty_sticker_1, a.webp] give true, while a pack of placeholders only, or with no
            // sticker list, logs nothing.
            for (Sticker s : fnewPack.getStickers()) {
                if (!StringUtils.containsAny(s.getImageFileName(), "empty_sticker")) {
                    hasSticker = true;
                }
            }
        }
        if (!hasSticker) return;
        Prefs.getInstance().put("WAIT_QUERY:" + packId, true);
        EventLogger.logWithParams(AppContext.getContext(), "SmartPack_Update_Start", portalFor(packId));
    }
    /**
     * Each guard returns silently: the package must be listed, the id must be a box id, and a
     * pending flag must exist.
     */
    public static void onStickersQueried(String packageName, String identifier) {
        Logger.debug(logTag, "queryStickers : " + packageName + " -> " + identifier);
        if (!whatsAppPackages.contains(packageName)) return;
        if (!identifier.startsWith("box_separate")) return;
        if (!Prefs.getInstance().getBoolean("WAIT_QUERY:" + identifier, false)) return;
        // The flag is removed before logging, so a second query for the same pack logs no second
        // success.
        Prefs.getInstance().remove("WAIT_QUERY:" + identifier);
        EventLogger.logWithParams(AppContext.getContext(), "SmartPack_Update_Succ", portalFor(identifier));
    }
    /**
     * Applies the same checks and effects as insertBoxStickers and shares the same flag, so
     * whichever runs first for a pack blocks the other until onStickersQueried clears it.
     */
    public static void updateBoxStickers(StickerPack fnewPack) {
        Logger.debug(logTag, "updateBoxStickers : " + fnewPack);
        if (fnewPack == null) return;
        String packId = fnewPack.getIdentifier();
        if (!packId.startsWith("box_separate")) return;
        if (Prefs.getInstance().getBoolean("WAIT_QUERY:" + packId, false)) {
            return;
        }
        boolean hasSticker = false;
        if (fnewPack.getStickers() != null) {
            for (Sticker s : fnewPack.getStickers()) {
                if (!StringUtils.containsAny(s.getImageFileName(), "empty_sticker")) {
                    hasSticker = true;
                }
            }
        }
        if (!hasSticker) return;
        Prefs.getInstance().put("WAIT_QUERY:" + packId, true);
        EventLogger.logWithParams(AppContext.getContext(), "SmartPack_Update_Start", portalFor(packId));
    }

}
