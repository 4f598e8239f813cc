/*
 * Pangle's ad info, built from another AdInfo and adding nothing of its own.
 */
package pangle;

import ads.AdInfo;

public class PangleAdInfo extends AdInfo {
    public PangleAdInfo(AdInfo info) {
        super(info);
    }
}
