package pangle;

import ads.AdWrapper;

/**
 * A wrapper holding a Pangle ad.
 */
public class PangleAdWrapper extends AdWrapper {
}
