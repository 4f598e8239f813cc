package config;

import com.telegramsticker.tgsticker.R;

/**
 * Fixed lists the makers use: the text sticker fonts (a saved text sticker records its font as the
 * index into fontIds, so the order must stay) and the preset sticker files the app ships into the
 * library, none in this build.
 */
public class ConfigArrays {
    public static final int[] fontIds = {
            R.font.anton, R.font.butcherman, R.font.frijole, R.font.lemonada, R.font.piedra,
            R.font.vt323, R.font.black_and_white_picture, R.font.chewy, R.font.fruktur,
            R.font.permanent_marker, R.font.ranchers, R.font.black_ops_one, R.font.freckle_face,
            R.font.mountains_of_christmas, R.font.rye, R.font.bungee_shade,
            R.font.fredericka_the_great, R.font.knewave, R.font.spicy_rice, R.font.cherry_bomb_one
    };

    public static final String[] PRESET_FILES = {};

    // The brand frames (assets brand/): none in this build.
    public static final String[] DEFAULT_BRAND_LIST = {};
    // A new box pack starts with three plain placeholders of its kind (assets stickers/), which give
    // way as made stickers come in, so WhatsApp always gets at least three.
    public static final String[] BOX_ANIM_STICKERS = {"anim_empty_sticker.webp", "anim_empty_sticker1.webp", "anim_empty_sticker2.webp"};
    public static final String[] BOX_STATIC_STICKERS = {"empty_sticker.webp", "empty_sticker1.webp", "empty_sticker2.webp"};
    public static final String[] insertedStickerFiles = {};
    // Copied from assets stickers/ into the app's files at the start, where the provider reads them.
    public static final String[] plainStickerFiles = {
            "empty_sticker.webp", "empty_sticker1.webp", "empty_sticker2.webp",
            "anim_empty_sticker.webp", "anim_empty_sticker1.webp", "anim_empty_sticker2.webp"
    };

    // The main screen's tab containers in their bar order (home, search, mine), and the index of
    // each tab in that order.
    public static final int[] MAIN_TAB_LIST = {R.id.style_content, R.id.search_content, R.id.mine_content};
    public static final int[] TAB_IDS = MAIN_TAB_LIST;
    public static final int[] tabIndexes = {0, 1, 2};
    // The default stickers that the downloaded-sticker list always offers (assets stickers/).
    public static final String[] defaultStickers = {};
}
