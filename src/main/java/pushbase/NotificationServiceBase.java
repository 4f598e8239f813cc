package pushbase;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Push service base: a notification message is built here, its image loaded, and handed to
 * onShowNotification to post; every other message goes the usual way to onMessageReceived.
 */
public class NotificationServiceBase extends FirebaseMessagingService {

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            PushPayload payload = new PushPayload(intent.getExtras());
            if (payload.isNotification()) {
                NotificationParts.NotificationSpec spec = NotificationParts.build(this, payload);
                Bitmap image = ImageLoader.loadBitmap(this, payload.getString("gcm.notification.image"));
                if (image != null) {
                    spec.builder.setLargeIcon(image);
                }
                onShowNotification(payload, spec, image);
                return;
            }
        }
        super.handleIntent(intent);
    }

    public void onShowNotification(PushPayload pushMessage, NotificationParts.NotificationSpec spec, Bitmap bitmap) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(spec.tag, spec.id, spec.builder.build());
    }
}
