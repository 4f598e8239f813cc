/*
 * Holds one tab's label and its selected flag, with plain accessors and no validation.
 */
package com.bratelio.sticker.moudle.maker.anim.entity;

import com.calrolin.common.data.BaseDataModel;

public class MakerEmojiMemeTab extends BaseDataModel {
    private String tab;
    private boolean select;

    public String getTab() {
        return tab;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

}
