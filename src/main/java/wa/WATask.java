package wa;

import app.ads.WhatsAppHelper;
import utils.AppState;

/**
 * The background WhatsApp check: refreshes the cached answers whether WhatsApp is installed and
 * whether it keeps its stickers in its own media folder (read from shared storage).
 */
public class WATask {
    public static void run() {
        if (AppState.setBusy(true)) {
            return;
        }
        try {
            WhatsAppHelper.isWaAppInstalled(true);
            WhatsAppHelper.isPrivateStorageWay(true);
        } finally {
            AppState.setBusy(false);
        }
    }
}
