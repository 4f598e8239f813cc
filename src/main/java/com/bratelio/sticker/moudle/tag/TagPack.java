/*
 * Data holder that pairs an online sticker pack with ad fields: two ad id strings, an index, a
 * loading flag and an ad wrapper.
 */
package com.bratelio.sticker.moudle.tag;

import com.calrolin.common.data.BaseDataModel;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import ads.AdWrapper;

public class TagPack extends BaseDataModel {
  public OnlineStickerPack onlineStickerPack;
  public String adPidReal;
  public String adPid;
  public int onlineIndex;
  public boolean adLoading = false;
  public AdWrapper adWrapper;
}
