package adloader;

import android.content.Context;

import java.util.Map;

import admanager.AdManager;
import ads.AdInfo;
import ads.AdWrapper;

/**
 * One provider's loader. load blocks until the ad is loaded, fails or times out; the show events
 * of a loaded ad go to AdManager, each impression and click once.
 */
public abstract class AdLoaderBase {
    public abstract AdLoadResult load(Context context, AdInfo adInfo);

    protected void markShown(AdWrapper wrapper) {
        if (wrapper.tryMarkShown()) {
            AdManager.getInstance().recordImpression(wrapper);
        }
    }

    protected void markClicked(AdWrapper wrapper) {
        if (wrapper.tryMarkClicked()) {
            AdManager.getInstance().notifyClicked(wrapper);
        }
    }

    protected void notifyEvent(AdWrapper wrapper, int event, Map<String, Object> extra) {
        AdManager.getInstance().notifyEvent(wrapper, event, extra);
    }
}
