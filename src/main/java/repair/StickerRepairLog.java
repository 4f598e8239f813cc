package repair;

import android.content.Context;

import logging.Logger;

/**
 * Logs sticker repairs and the outcome of adding a pack to WhatsApp (a validation error or none).
 */
public final class StickerRepairLog {
    private StickerRepairLog() {
    }

    public static void record(String stickerName) {
        Logger.w("StickerRepairLog", "repair sticker " + stickerName);
    }

    public static void record(Context context, String packId, String validationError) {
        if (validationError == null) {
            Logger.i("StickerRepairLog", "pack " + packId + " added");
        } else {
            Logger.w("StickerRepairLog", "pack " + packId + " failed: " + validationError);
        }
    }
}
