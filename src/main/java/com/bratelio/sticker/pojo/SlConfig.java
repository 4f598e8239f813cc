package com.bratelio.sticker.pojo;

import com.calrolin.common.data.BaseDataModel;

/**
 * Remote look of a sticker list: its ui style and its column count.
 */
public class SlConfig extends BaseDataModel {
    private int uiStyle;
    private int sl_column_count;

    public int getUiStyle() {
        return uiStyle;
    }

    public int getSl_column_count() {
        return sl_column_count;
    }
}
