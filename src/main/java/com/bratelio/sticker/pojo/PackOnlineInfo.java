/*
 * Wraps one key and turns it into links. create stores the key, getAndroidUrl builds a Google Play
 * link through GooglePlayHelper using a package name from StickerPackCatalog, and
 * getAndroidPkgName and getIOSUrl read ConfigLoader. None of these calls changes mKey after
 * creation.
 */
package com.bratelio.sticker.pojo;

import app.ads.GooglePlayHelper;

import app.util2.StringUtils;

import logging.Logger;

import app.config.ConfigLoader;

import app.stickers.StickerPackCatalog;

public class PackOnlineInfo {
    private static final String TAG = "PackOnlineInfo";
    private String mKey;


    /**
     * Keys starting with "box" build a sticker link with campaign "box_return"; all other keys build
     * a pack link. The key is used as both term and content.
     */
    public String getAndroidUrl() {
        Logger.debug(TAG, "getAndroidUrl : " + mKey);
        if (StringUtils.startsWith(mKey, "box")){
            return GooglePlayHelper
                    .newUrlBuilder()
                    .setPackageName(StickerPackCatalog.INSTANCE.get("sticker").asString())
                    .setMedium("sticker")
                    .setTerm(getKey())
                    .setContent(getKey())
                    .setCampaign("box_return")
                    .build();
        }
        return GooglePlayHelper
                .newUrlBuilder()
                .setPackageName(StickerPackCatalog.INSTANCE.get("pack").asString())
                .setMedium("pack")
                .setTerm(getKey())
                .setContent(getKey())
                .setCampaign("pack_return")
                .build();
    }

    public String getAndroidPkgName() {
        return ConfigLoader.getInstance().getAndroidPackage();
    }

    public String getIOSUrl() {
        return ConfigLoader.getInstance().getIosLink();
    }

    public String getKey(){
        return mKey;
    }

    /**
     * A key containing ".", such as "a.b", returns an object whose mKey stays null. A null key
     * throws NullPointerException inside the try, which is logged, and the result again has a null
     * mKey.
     */
    public static PackOnlineInfo create(String key) {
        PackOnlineInfo onLineInfo = new PackOnlineInfo();
        try {
            if (key.contains(".")) {
                return onLineInfo;
            }
            onLineInfo.mKey = key;
        }catch (Exception e) {
            Logger.logException(TAG, e);
        }

        return onLineInfo;
    }

}
