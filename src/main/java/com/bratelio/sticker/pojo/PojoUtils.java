/*
 * Compares sticker packs, both local StickerPack and OnlineStickerPack, by identifier. A null
 * pack, or one with an empty identifier, counts as absent.
 */
package com.bratelio.sticker.pojo;

import android.text.TextUtils;

import logging.Logger;

public class PojoUtils {
    private static final String TAG = "PojoUtils";


    /**
     * Returns false when either side is absent, even when both are, so two packs with empty
     * identifiers never match. Otherwise the same instance or equal identifiers match.
     */
    public static boolean isEquals(StickerPack fst, StickerPack snd) {
        if (isNull(fst) || isNull(snd)) {
            return false;
        }
        if (fst == snd) {
            return true;
        }
        return TextUtils.equals(fst.getIdentifier(), snd.getIdentifier());
    }

    public static boolean isNull(StickerPack pack) {
        return pack == null || TextUtils.isEmpty(pack.getIdentifier());
    }


    public static boolean isNull(OnlineStickerPack pack) {
        return pack == null || TextUtils.isEmpty(pack.getIdentifier());
    }

    /**
     * Follows the same rules as the StickerPack overload and logs both identifiers before
     * comparing.
     */
    public static boolean isEquals(OnlineStickerPack fst, OnlineStickerPack snd) {
        if (isNull(fst) || isNull(snd)) {
            return false;
        }
        Logger.debug(TAG, "isEquals fst : " + fst.getIdentifier());
        Logger.debug(TAG, "isEquals snd : " + snd.getIdentifier());
        if (fst == snd) {
            return true;
        }
        return TextUtils.equals(fst.getIdentifier(), snd.getIdentifier());
    }
}
