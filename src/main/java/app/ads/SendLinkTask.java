/*
 * A UI-thread task that shares a download link as plain text to WhatsApp through a chooser, then
 * logs a "share" event. An empty link falls back to the configured share link. The optional pair
 * supplies the content type and item id for the event, and any exception is only logged.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import app.analytics.EventLogger;
import app.config.ConfigLoader;
import logging.Logger;
import task.UiTask;
import app.util2.StringUtils;

import java.util.HashMap;

class SendLinkTask extends UiTask {
    String link;
    Context context;
    Pair extras;
    @Override
    public void execute() {
        try {
            if (StringUtils.isEmpty(link)) {
                link = ConfigLoader.getInstance().getShareLink();
            }
            Logger.debug("WAHelper", "sendWhatAppLink: " + link);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_TEXT, "Tap to download stickers\n" + link);
            Intent create = Intent.createChooser(intent, "Share with");
            create.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The application context has no activity task, which is why the chooser carries
            // FLAG_ACTIVITY_NEW_TASK.
            context.getApplicationContext().startActivity(create);
            HashMap<String, String> params = new HashMap<>();
            if (extras != null) {
                // Both pair elements are cast to String. A pair holding other types throws, and
                // the catch below absorbs it after the share has already started, so no event is
                // logged.
                params.put("content_type", (String) extras.first);
                params.put("item_id", (String) extras.second);
            }
            EventLogger.logWithParams(context, "share", params);
        } catch (Exception exception) {
            Logger.logException("WAHelper", exception);
        }
    }

    SendLinkTask(String url, Context context, Pair info) {
        this.link = url;
        this.context = context;
        this.extras = info;
    }
}
