/*
 * Carries the display values for one item: two title strings, a tag, and three int fields named as
 * resources for the type name, background and text colour. Each field has one plain getter and one
 * plain setter. The class extends BaseDataModel, so it can be passed wherever that base type is
 * expected.
 */
package com.bratelio.sticker.moudle.kamoji.entity;

import com.calrolin.common.data.BaseDataModel;

/**
 * Plain holder for britenix display data. The setters store values exactly as given; they do not
 * check for null strings or validate the int fields.
 */
public class BritenixEntity extends BaseDataModel {

    private String smallTitle;
    private String bigTitle;
    private String tag;
    private int typeNameRes;
    private int bgRes;
    private int textColorRes;

    public int getBgRes() {
        return bgRes;
    }

    public String getBigTitle() {
        return bigTitle;
    }

    public String getSmallTitle() {
        return smallTitle;
    }

    public String getTag() {
        return tag;
    }

    public int getTextColorRes() {
        return textColorRes;
    }

    public int getTypeNameRes() {
        return typeNameRes;
    }

    public void setBgRes(int bgRes) {
        this.bgRes = bgRes;
    }

    public void setBigTitle(String bigTitle) {
        this.bigTitle = bigTitle;
    }

    public void setSmallTitle(String smallTitle) {
        this.smallTitle = smallTitle;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTextColorRes(int textColorRes) {
        this.textColorRes = textColorRes;
    }

    public void setTypeNameRes(int typeNameRes) {
        this.typeNameRes = typeNameRes;
    }
}
