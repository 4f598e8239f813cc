/*
 * Maps six attribute names to consecutive ids from 0x7f04032a to 0x7f04032f, usable wherever the
 * platform expects an attribute resource id.
 */
package com.dratetia.textsticker;

public final class R$attr {
    public static final int mbridge_click = 0x7f04032a;
    public static final int mbridge_data = 0x7f04032b;
    public static final int mbridge_effect = 0x7f04032c;
    public static final int mbridge_effect_strategy = 0x7f04032d;
    public static final int mbridge_report = 0x7f04032e;
    public static final int mbridge_strategy = 0x7f04032f;

    private R$attr() {}
}
