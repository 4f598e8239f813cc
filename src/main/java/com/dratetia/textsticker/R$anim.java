/*
 * Holds two animation resource ids as constants that can serve as switch case labels.
 */
package com.dratetia.textsticker;

public final class R$anim {
    public static final int mbridge_reward_activity_open = 0x7f010029;
    public static final int mbridge_reward_activity_stay = 0x7f01002a;

    private R$anim() {}
}
