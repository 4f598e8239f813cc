package adloader;

import aderror.AdError2;
import ads.AdWrapper;

/**
 * Outcome of one load: the loaded wrapper, or null with the error.
 */
public class AdLoadResult {
    private final AdWrapper adWrapper;
    private final AdError2 error;

    public AdLoadResult(AdWrapper adWrapper, AdError2 error) {
        this.adWrapper = adWrapper;
        this.error = error;
    }

    public AdWrapper getAdWrapper() {
        return adWrapper;
    }

    public AdError2 getError() {
        return error;
    }
}
