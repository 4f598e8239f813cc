/*
 * Holds one bottom-tab record, a tab string and an enabled flag, exposed through plain getters and
 * setters on top of BaseDataModel.
 */
package com.bratelio.sticker.moudle.main.entity;

import com.calrolin.common.data.BaseDataModel;

public class BottomTabEntity extends BaseDataModel {
    private String tab;
    private boolean enabled;

    public String getTab() {
        return tab;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }
}
