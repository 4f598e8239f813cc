package admodel;

import ads.AdWrapper;

/**
 * A placeholder ad with nothing loaded: binding it clears the ad slot.
 */
public class EmptyAd extends AdWrapper {
}
