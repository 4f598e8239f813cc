/*
 * Holds one search suggestion: a key string, an int hot, and a flag that starts at FLAG_NORMAL (0)
 * and can be set to FLAG_TOP (1); setFlag accepts any int. Extras is created once per object, and
 * getExtras returns that same instance.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.BaseDataModel;

public class SearchSuggest extends BaseDataModel {
    private static final String TAG = "SearchSuggest";
    public static final int FLAG_TOP = 1;
    public static final int FLAG_NORMAL = 0;
    private String key;
    private int hot;
    private int flag = FLAG_NORMAL;

    private Extras extras = new Extras();

    public Extras getExtras() {
        return extras;
    }


    public int getFlag() {
        return flag;
    }

    public int getHot() {
        return hot;
    }

    public String getKey() {
        return key;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Prints key, hot and extras but leaves out flag, and prints hot in quotes although it is an
     * int.
     */
    @Override
    public String toString() {
        return "SearchSuggest{" +
                "key='" + key + '\'' +
                ", hot='" + hot + '\'' +
                ", extras=" + extras +
                '}';
    }
}
