package app.repair;

import android.content.Context;

import logging.Logger;

/**
 * Logs how adding a pack to WhatsApp ended: error is WhatsApp's validation error, or null when the pack went in.
 */
public class StickerRepairLog {

    public static void record(Context context, String packId, String error) {
        if (error == null) {
            Logger.info("StickerRepairLog", "pack " + packId + " added");
        } else {
            Logger.warn("StickerRepairLog", "pack " + packId + " failed validation: " + error);
        }
    }
}
