package app.util2;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts to the maker's other apps.
 */
public class FamilyBroadcaster {
    public static final String ACTION_LITTLE_BOY = "com.bratelio.sticker.littleboy";

    /**
     * Asks the app packageName to start its little-boy service.
     */
    public static void sendLittleBoyBroadcast(Context context, String packageName) {
        context.sendBroadcast(new Intent(ACTION_LITTLE_BOY).setPackage(packageName));
    }
}
