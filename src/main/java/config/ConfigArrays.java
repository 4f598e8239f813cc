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

    // The brand frames (assets brand/) and the box and default stickers (assets stickers/): none in this build either.
    public static final String[] DEFAULT_BRAND_LIST = {};
    public static final String[] BOX_ANIM_STICKERS = {};
    public static final String[] BOX_STATIC_STICKERS = {};
    public static final String[] insertedStickerFiles = {};
    public static final String[] plainStickerFiles = {};
}
