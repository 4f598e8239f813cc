package vunglead;

import ads.AdWrapper;
import ads.admob.VungleAdLoader;

/**
 * A wrapper holding a Vungle ad, with the listener of the load that made it.
 */
public class VungleAdWrapper extends AdWrapper {
    private VungleAdLoader.LoadListener listener;

    public void setListener(VungleAdLoader.LoadListener listener) {
        this.listener = listener;
    }

    public VungleAdLoader.LoadListener getListener() {
        return listener;
    }
}
