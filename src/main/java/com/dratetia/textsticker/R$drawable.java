/*
 * Maps drawable resource names to integer ids that are looked up through the platform's resources.
 * The 154 entries share the upper half 0x7f08 and rise in steps of one from 0x7f08049d to
 * 0x7f080536, in the order the fields are listed. Fields are compile-time constants that get
 * inlined into readers, and the private constructor keeps the class from being instantiated.
 */
package com.dratetia.textsticker;

public final class R$drawable {
    /**
     * The first id is 0x7f08049d, and any entry's offset from it gives its position:
     * mbridge_banner_close at 0x7f0804a1 is the fifth field.
     */
    public static final int mbridge_arrow_down_white = 0x7f08049d;
    public static final int mbridge_arrow_down_white_blackbg = 0x7f08049e;
    public static final int mbridge_arrow_up_black = 0x7f08049f;
    public static final int mbridge_arrow_up_white = 0x7f0804a0;
    public static final int mbridge_banner_close = 0x7f0804a1;
    public static final int mbridge_bottom_media_control = 0x7f0804a2;
    public static final int mbridge_cm_alertview_bg = 0x7f0804a3;
    /**
     * The base name and its _nor and _pressed variants are three separate ids, 0x7f0804a4 to
     * 0x7f0804a6, and the confirm group repeats the pattern at 0x7f0804a7 to 0x7f0804a9; picking
     * the base id or a suffixed one names a different resource.
     */
    public static final int mbridge_cm_alertview_cancel_bg = 0x7f0804a4;
    public static final int mbridge_cm_alertview_cancel_bg_nor = 0x7f0804a5;
    public static final int mbridge_cm_alertview_cancel_bg_pressed = 0x7f0804a6;
    public static final int mbridge_cm_alertview_confirm_bg = 0x7f0804a7;
    public static final int mbridge_cm_alertview_confirm_bg_nor = 0x7f0804a8;
    public static final int mbridge_cm_alertview_confirm_bg_pressed = 0x7f0804a9;
    /**
     * Backward, exits, forward and refresh each have a base id plus state-suffixed ids. Backward
     * and forward carry a fourth, _disabled, so those groups hold four ids where the other two
     * hold three.
     */
    public static final int mbridge_cm_backward = 0x7f0804aa;
    public static final int mbridge_cm_backward_disabled = 0x7f0804ab;
    public static final int mbridge_cm_backward_nor = 0x7f0804ac;
    public static final int mbridge_cm_backward_selected = 0x7f0804ad;
    public static final int mbridge_cm_browser = 0x7f0804ae;
    public static final int mbridge_cm_btn_shake = 0x7f0804af;
    public static final int mbridge_cm_circle_50black = 0x7f0804b0;
    public static final int mbridge_cm_end_animation = 0x7f0804b1;
    public static final int mbridge_cm_exits = 0x7f0804b2;
    public static final int mbridge_cm_exits_nor = 0x7f0804b3;
    public static final int mbridge_cm_exits_selected = 0x7f0804b4;
    public static final int mbridge_cm_feedback_btn_bg = 0x7f0804b5;
    public static final int mbridge_cm_feedback_choice_btn_bg = 0x7f0804b6;
    public static final int mbridge_cm_feedback_choice_btn_bg_nor = 0x7f0804b7;
    public static final int mbridge_cm_feedback_choice_btn_bg_pressed = 0x7f0804b8;
    public static final int mbridge_cm_feedback_dialog_view_bg = 0x7f0804b9;
    public static final int mbridge_cm_feedback_dialog_view_btn_bg = 0x7f0804ba;
    public static final int mbridge_cm_forward = 0x7f0804bb;
    public static final int mbridge_cm_forward_disabled = 0x7f0804bc;
    public static final int mbridge_cm_forward_nor = 0x7f0804bd;
    public static final int mbridge_cm_forward_selected = 0x7f0804be;
    public static final int mbridge_cm_head = 0x7f0804bf;
    public static final int mbridge_cm_highlight = 0x7f0804c0;
    /**
     * Three progress ids sit together, 0x7f0804c1 to 0x7f0804c3, and differ only by suffix, so a
     * completion or typing slip lands on a neighbour.
     */
    public static final int mbridge_cm_progress = 0x7f0804c1;
    public static final int mbridge_cm_progress_drawable = 0x7f0804c2;
    public static final int mbridge_cm_progress_icon = 0x7f0804c3;
    public static final int mbridge_cm_refresh = 0x7f0804c4;
    public static final int mbridge_cm_refresh_nor = 0x7f0804c5;
    public static final int mbridge_cm_refresh_selected = 0x7f0804c6;
    public static final int mbridge_cm_tail = 0x7f0804c7;
    /**
     * The suffix here is _sel, not _selected as in the groups above; the shorter spelling is the
     * only one declared for this pair.
     */
    public static final int mbridge_demo_star_nor = 0x7f0804c8;
    public static final int mbridge_demo_star_sel = 0x7f0804c9;
    public static final int mbridge_finger_media_control = 0x7f0804ca;
    public static final int mbridge_icon_click_circle = 0x7f0804cb;
    public static final int mbridge_icon_click_hand = 0x7f0804cc;
    public static final int mbridge_icon_play_bg = 0x7f0804cd;
    public static final int mbridge_interstitial_close = 0x7f0804ce;
    public static final int mbridge_interstitial_over = 0x7f0804cf;
    public static final int mbridge_native_advanced_close_icon = 0x7f0804d0;
    public static final int mbridge_native_bg_loading_camera = 0x7f0804d1;
    /**
     * Native-view ids follow, from 0x7f0804d2 to 0x7f0804e9. For the cta ones, land and por each
     * come in _nor and _pre variants, four ids starting at 0x7f0804d3.
     */
    public static final int mbridge_nativex_close = 0x7f0804d2;
    public static final int mbridge_nativex_cta_land_nor = 0x7f0804d3;
    public static final int mbridge_nativex_cta_land_pre = 0x7f0804d4;
    public static final int mbridge_nativex_cta_por_nor = 0x7f0804d5;
    public static final int mbridge_nativex_cta_por_pre = 0x7f0804d6;
    public static final int mbridge_nativex_full_land_close = 0x7f0804d7;
    /**
     * The name must be written exactly as declared; any other spelling does not compile.
     */
    public static final int mbridge_nativex_full_protial_close = 0x7f0804d8;
    public static final int mbridge_nativex_fullview_background = 0x7f0804d9;
    public static final int mbridge_nativex_pause = 0x7f0804da;
    public static final int mbridge_nativex_play = 0x7f0804db;
    public static final int mbridge_nativex_play_bg = 0x7f0804dc;
    public static final int mbridge_nativex_play_progress = 0x7f0804dd;
    /**
     * Eight numbered ids run without gaps, so sound n equals 0x7f0804dd plus n for n from 1 to 8:
     * sound3 is 0x7f0804dd + 3 = 0x7f0804e0. Arithmetic of that kind holds only while the ids stay
     * consecutive and in this order.
     */
    public static final int mbridge_nativex_sound1 = 0x7f0804de;
    public static final int mbridge_nativex_sound2 = 0x7f0804df;
    public static final int mbridge_nativex_sound3 = 0x7f0804e0;
    public static final int mbridge_nativex_sound4 = 0x7f0804e1;
    public static final int mbridge_nativex_sound5 = 0x7f0804e2;
    public static final int mbridge_nativex_sound6 = 0x7f0804e3;
    public static final int mbridge_nativex_sound7 = 0x7f0804e4;
    public static final int mbridge_nativex_sound8 = 0x7f0804e5;
    /**
     * Four more sound ids follow the numbered ones, 0x7f0804e6 to 0x7f0804e9, so an index of 9
     * computed the same way reaches 0x7f0804e6 here instead of a numbered entry.
     */
    public static final int mbridge_nativex_sound_animation = 0x7f0804e6;
    public static final int mbridge_nativex_sound_bg = 0x7f0804e7;
    public static final int mbridge_nativex_sound_close = 0x7f0804e8;
    public static final int mbridge_nativex_sound_open = 0x7f0804e9;
    public static final int mbridge_order_layout_list_bg = 0x7f0804ea;
    /**
     * Reward ids form the longest run sharing one prefix: forty-eight entries from 0x7f0804eb
     * through 0x7f08051a.
     */
    public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 0x7f0804eb;
    public static final int mbridge_reward_close = 0x7f0804ec;
    public static final int mbridge_reward_close_ec = 0x7f0804ed;
    public static final int mbridge_reward_end_card_shape_bg = 0x7f0804ee;
    public static final int mbridge_reward_end_close_shape_oval = 0x7f0804ef;
    public static final int mbridge_reward_end_land_shape = 0x7f0804f0;
    public static final int mbridge_reward_end_pager_logo = 0x7f0804f1;
    public static final int mbridge_reward_end_shape_oval = 0x7f0804f2;
    /**
     * The two flag ids, 0x7f0804f3 and 0x7f0804f4, are separate resources told apart only by
     * suffix; nothing in this class chooses between them.
     */
    public static final int mbridge_reward_flag_cn = 0x7f0804f3;
    public static final int mbridge_reward_flag_en = 0x7f0804f4;
    public static final int mbridge_reward_more_offer_default_bg = 0x7f0804f5;
    public static final int mbridge_reward_notice = 0x7f0804f6;
    public static final int mbridge_reward_popview_close = 0x7f0804f7;
    public static final int mbridge_reward_shape_choice = 0x7f0804f8;
    public static final int mbridge_reward_shape_choice_rl = 0x7f0804f9;
    public static final int mbridge_reward_shape_end_pager = 0x7f0804fa;
    public static final int mbridge_reward_shape_mf_selector = 0x7f0804fb;
    /**
     * This pair spells its states _normal and _pressed, unlike the _nor/_pre and _nor/_pressed
     * pairs elsewhere in the class.
     */
    public static final int mbridge_reward_shape_mof_like_normal = 0x7f0804fc;
    public static final int mbridge_reward_shape_mof_like_pressed = 0x7f0804fd;
    public static final int mbridge_reward_shape_order = 0x7f0804fe;
    public static final int mbridge_reward_shape_order_history = 0x7f0804ff;
    public static final int mbridge_reward_shape_progress = 0x7f080500;
    public static final int mbridge_reward_shape_videoend_buttonbg = 0x7f080501;
    public static final int mbridge_reward_sound_close = 0x7f080502;
    public static final int mbridge_reward_sound_open = 0x7f080503;
    /**
     * Locale title ids come in adjacent _land/_por pairs from 0x7f080504 to 0x7f080511, land
     * first, so within this run land is always the even id and por the odd one.
     */
    public static final int mbridge_reward_two_title_arabia_land = 0x7f080504;
    public static final int mbridge_reward_two_title_arabia_por = 0x7f080505;
    public static final int mbridge_reward_two_title_en_land = 0x7f080506;
    public static final int mbridge_reward_two_title_en_por = 0x7f080507;
    public static final int mbridge_reward_two_title_france_land = 0x7f080508;
    public static final int mbridge_reward_two_title_france_por = 0x7f080509;
    public static final int mbridge_reward_two_title_germany_land = 0x7f08050a;
    public static final int mbridge_reward_two_title_germany_por = 0x7f08050b;
    public static final int mbridge_reward_two_title_japan_land = 0x7f08050c;
    public static final int mbridge_reward_two_title_japan_por = 0x7f08050d;
    public static final int mbridge_reward_two_title_korea_land = 0x7f08050e;
    public static final int mbridge_reward_two_title_korea_por = 0x7f08050f;
    public static final int mbridge_reward_two_title_russian_land = 0x7f080510;
    public static final int mbridge_reward_two_title_russian_por = 0x7f080511;
    /**
     * The two zh ids, 0x7f080512 and 0x7f080513, have no _land/_por split, so the even/odd pairing
     * above does not apply to them.
     */
    public static final int mbridge_reward_two_title_zh = 0x7f080512;
    public static final int mbridge_reward_two_title_zh_trad = 0x7f080513;
    public static final int mbridge_reward_user = 0x7f080514;
    public static final int mbridge_reward_vast_end_close = 0x7f080515;
    public static final int mbridge_reward_vast_end_ok = 0x7f080516;
    public static final int mbridge_reward_video_icon = 0x7f080517;
    public static final int mbridge_reward_video_progress_bg = 0x7f080518;
    public static final int mbridge_reward_video_progressbar_bg = 0x7f080519;
    public static final int mbridge_reward_video_time_count_num_bg = 0x7f08051a;
    public static final int mbridge_shape_btn = 0x7f08051b;
    public static final int mbridge_shape_corners_bg = 0x7f08051c;
    public static final int mbridge_shape_line = 0x7f08051d;
    /**
     * The digits 14 and 10 in these names belong to the names only; the ids 0x7f08051e to
     * 0x7f080520 carry no size.
     */
    public static final int mbridge_shape_splash_circle_14 = 0x7f08051e;
    public static final int mbridge_shape_splash_corners_14 = 0x7f08051f;
    public static final int mbridge_shape_splash_rightbottom_corners_10 = 0x7f080520;
    public static final int mbridge_slide_hand = 0x7f080521;
    public static final int mbridge_slide_rightarrow = 0x7f080522;
    /**
     * The corner pair has both _en and _zh ids, while the pop ad further down has a base id and an
     * _en variant but no _zh one.
     */
    public static final int mbridge_splash_ad_right_bottom_corner_en = 0x7f080523;
    public static final int mbridge_splash_ad_right_bottom_corner_zh = 0x7f080524;
    public static final int mbridge_splash_btn_arrow_right = 0x7f080525;
    public static final int mbridge_splash_btn_circle = 0x7f080526;
    public static final int mbridge_splash_btn_finger = 0x7f080527;
    public static final int mbridge_splash_btn_go = 0x7f080528;
    public static final int mbridge_splash_btn_light = 0x7f080529;
    public static final int mbridge_splash_button_bg_gray = 0x7f08052a;
    public static final int mbridge_splash_button_bg_gray_55 = 0x7f08052b;
    public static final int mbridge_splash_button_bg_green = 0x7f08052c;
    public static final int mbridge_splash_close_bg = 0x7f08052d;
    public static final int mbridge_splash_m_circle = 0x7f08052e;
    public static final int mbridge_splash_notice = 0x7f08052f;
    public static final int mbridge_splash_pop_ad = 0x7f080530;
    public static final int mbridge_splash_pop_ad_en = 0x7f080531;
    public static final int mbridge_splash_popview_close = 0x7f080532;
    public static final int mbridge_splash_popview_default = 0x7f080533;
    /**
     * Three star ids close the run, ending at 0x7f080536, the last and highest id in the class.
     */
    public static final int mbridge_video_common_full_star = 0x7f080534;
    public static final int mbridge_video_common_full_while_star = 0x7f080535;
    public static final int mbridge_video_common_half_star = 0x7f080536;

    /**
     * The constructor is private and never called, so the class serves only through its static
     * fields.
     */
    private R$drawable() {}
}
