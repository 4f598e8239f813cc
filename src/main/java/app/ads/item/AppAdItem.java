package app.ads.item;

import ads.AdWrapper;

/**
 * A wrapper holding an AdMob ad.
 */
public class AppAdItem extends AdWrapper {
}
