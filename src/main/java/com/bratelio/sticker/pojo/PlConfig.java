package com.bratelio.sticker.pojo;

import com.calrolin.common.data.BaseDataModel;

/**
 * Remote look of the pack list: its ui style.
 */
public class PlConfig extends BaseDataModel {
    private int uiStyle;

    public int getUiStyle() {
        return uiStyle;
    }
}
