/*
 * Maps color resource names to integer ids that are looked up through the platform's resource
 * system. The class holds nothing else and cannot be instantiated. Every id shares the upper half
 * 0x7f06, and the sixty entries run without a gap from 0x7f0601da to 0x7f0601da plus 59, which is
 * 0x7f060215.
 */
package com.dratetia.textsticker;

/**
 * Each field is a static final int with a literal initializer, so Java inlines its value into any
 * class that reads it; if an id changes, those readers must be recompiled or they keep the old
 * number.
 */
public final class R$color {
    /**
     * A field here is an id, not a packed color: a method taking an ARGB int would read 0x7f0601da
     * as color bits, so resolve the id through the resources first.
     */
    public static final int mbridge_black = 0x7f0601da;
    public static final int mbridge_black_66 = 0x7f0601db;
    public static final int mbridge_black_alpha_50 = 0x7f0601dc;
    public static final int mbridge_cm_feedback_dialog_chice_bg_pressed = 0x7f0601dd;
    public static final int mbridge_cm_feedback_rb_text_color_color_list = 0x7f0601de;
    /**
     * Digits in a name are only part of the name; this id is 0x7f0601df and says nothing about the
     * color it resolves to.
     */
    public static final int mbridge_color_999999 = 0x7f0601df;
    public static final int mbridge_color_cc000000 = 0x7f0601e0;
    /**
     * This name differs from the one above only by a trailing 1, yet it maps to the next id,
     * 0x7f0601e1 rather than 0x7f0601e0, so a one-character slip selects another resource with no
     * compile error.
     */
    public static final int mbridge_color_cc0000001 = 0x7f0601e1;
    public static final int mbridge_common_white = 0x7f0601e2;
    public static final int mbridge_cpb_blue = 0x7f0601e3;
    public static final int mbridge_cpb_blue_dark = 0x7f0601e4;
    public static final int mbridge_cpb_green = 0x7f0601e5;
    public static final int mbridge_cpb_green_dark = 0x7f0601e6;
    public static final int mbridge_cpb_grey = 0x7f0601e7;
    public static final int mbridge_cpb_red = 0x7f0601e8;
    public static final int mbridge_cpb_red_dark = 0x7f0601e9;
    public static final int mbridge_cpb_white = 0x7f0601ea;
    public static final int mbridge_dd_grey = 0x7f0601eb;
    public static final int mbridge_ee_grey = 0x7f0601ec;
    public static final int mbridge_interstitial_black = 0x7f0601ed;
    public static final int mbridge_interstitial_white = 0x7f0601ee;
    public static final int mbridge_more_offer_list_bg = 0x7f0601ef;
    public static final int mbridge_nativex_cta_txt_nor = 0x7f0601f0;
    public static final int mbridge_nativex_cta_txt_pre = 0x7f0601f1;
    public static final int mbridge_nativex_land_cta_bg_nor = 0x7f0601f2;
    public static final int mbridge_nativex_por_cta_bg_nor = 0x7f0601f3;
    public static final int mbridge_nativex_por_cta_bg_pre = 0x7f0601f4;
    public static final int mbridge_nativex_sound_bg = 0x7f0601f5;
    public static final int mbridge_purple_200 = 0x7f0601f6;
    public static final int mbridge_purple_500 = 0x7f0601f7;
    public static final int mbridge_purple_700 = 0x7f0601f8;
    public static final int mbridge_reward_black = 0x7f0601f9;
    public static final int mbridge_reward_cta_bg = 0x7f0601fa;
    public static final int mbridge_reward_desc_textcolor = 0x7f0601fb;
    public static final int mbridge_reward_endcard_hor_bg = 0x7f0601fc;
    public static final int mbridge_reward_endcard_land_bg = 0x7f0601fd;
    public static final int mbridge_reward_endcard_line_bg = 0x7f0601fe;
    public static final int mbridge_reward_endcard_vast_bg = 0x7f0601ff;
    public static final int mbridge_reward_kiloo_background = 0x7f060200;
    public static final int mbridge_reward_layer_text_bg = 0x7f060201;
    public static final int mbridge_reward_minicard_bg = 0x7f060202;
    /**
     * The same holds for this name and its two suffixed siblings, which are three adjacent ids
     * from 0x7f060203 to 0x7f060205.
     */
    public static final int mbridge_reward_six_black_transparent = 0x7f060203;
    public static final int mbridge_reward_six_black_transparent1 = 0x7f060204;
    public static final int mbridge_reward_six_black_transparent2 = 0x7f060205;
    public static final int mbridge_reward_title_textcolor = 0x7f060206;
    public static final int mbridge_reward_white = 0x7f060207;
    public static final int mbridge_splash_count_time_skip_text_color = 0x7f060208;
    public static final int mbridge_teal_200 = 0x7f060209;
    public static final int mbridge_teal_700 = 0x7f06020a;
    public static final int mbridge_video_common_alertview_bg = 0x7f06020b;
    public static final int mbridge_video_common_alertview_cancel_button_bg_default = 0x7f06020c;
    public static final int mbridge_video_common_alertview_cancel_button_bg_pressed = 0x7f06020d;
    public static final int mbridge_video_common_alertview_cancel_button_textcolor = 0x7f06020e;
    public static final int mbridge_video_common_alertview_confirm_button_bg_default = 0x7f06020f;
    public static final int mbridge_video_common_alertview_confirm_button_bg_pressed = 0x7f060210;
    public static final int mbridge_video_common_alertview_confirm_button_textcolor = 0x7f060211;
    public static final int mbridge_video_common_alertview_content_textcolor = 0x7f060212;
    public static final int mbridge_video_common_alertview_feedback_rb_bg = 0x7f060213;
    public static final int mbridge_video_common_alertview_title_textcolor = 0x7f060214;
    public static final int mbridge_white = 0x7f060215;

    /**
     * The constructor is private and never called, so no instance exists and fields are read only
     * through the class name.
     */
    private R$color() {}
}
