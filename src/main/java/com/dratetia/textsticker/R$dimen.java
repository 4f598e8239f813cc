/*
 * Maps eleven dimension names to ids 0x7f0701fa through 0x7f070204; an id must be resolved through
 * the resources to get a size, since the number itself is no measurement.
 */
package com.dratetia.textsticker;

public final class R$dimen {
    public static final int mbridge_video_common_alertview_bg_padding = 0x7f0701fa;
    public static final int mbridge_video_common_alertview_button_height = 0x7f0701fb;
    public static final int mbridge_video_common_alertview_button_margintop = 0x7f0701fc;
    public static final int mbridge_video_common_alertview_button_radius = 0x7f0701fd;
    public static final int mbridge_video_common_alertview_button_textsize = 0x7f0701fe;
    public static final int mbridge_video_common_alertview_button_width = 0x7f0701ff;
    public static final int mbridge_video_common_alertview_content_margintop = 0x7f070200;
    public static final int mbridge_video_common_alertview_content_size = 0x7f070201;
    /**
     * The max and min width ids sit next to each other, 0x7f070202 and 0x7f070203, and are
     * distinct, so swapping them compiles but reads the other bound.
     */
    public static final int mbridge_video_common_alertview_contentview_maxwidth = 0x7f070202;
    public static final int mbridge_video_common_alertview_contentview_minwidth = 0x7f070203;
    public static final int mbridge_video_common_alertview_title_size = 0x7f070204;

    private R$dimen() {}
}
