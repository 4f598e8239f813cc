/*
 * Holds billing settings: a key string and a list of SKU entries, each with a key, a store SKU id
 * and an enable flag. The list getters walk the entries in stored order and copy one field into a
 * new list, either for every entry or only for enabled ones, keeping duplicates. The PRO_
 * constants name subscription periods, and KEYS_PRO lists every period except PRO_NO, from
 * shortest to longest.
 */
package com.bratelio.sticker.billing;

import androidx.annotation.NonNull;

import com.calrolin.common.data.BaseDataModel;

import java.util.ArrayList;
import java.util.List;

public class BillingConfig extends BaseDataModel {

    public static final String PRO_NO = "no";
    public static final String PRO_WEEK = "week";
    public static final String PRO_MONTH = "month";
    public static final String PRO_QUARTER = "quarter"; // 3 Month
    public static final String PRO_HALFYEAR = "half_year";
    public static final String PRO_YEAR = "year";

    public static final String[] KEYS_PRO = {PRO_WEEK, PRO_MONTH, PRO_QUARTER, PRO_HALFYEAR, PRO_YEAR};

    private String base64key;
    private List<BillingSku> skus = new ArrayList<>();

    /**
     * Includes disabled entries; for example entries A (enabled) and B (disabled) give both SKU
     * ids here, while getValidBillingSkus gives only A's.
     */
    public List<String> getBillingSkus() {
        List<String> list = new ArrayList<>();
        for (BillingSku billingSku : skus) {
            list.add(billingSku.sku);
        }
        return list;
    }

    public List<String> getValidBillingSkuKeys() {
        List<String> list = new ArrayList<>();
        for (BillingSku billingSku : skus) {
            if (!billingSku.enable) {
                continue;
            }
            list.add(billingSku.key);
        }
        return list;
    }


    public List<String> getValidBillingSkus() {
        List<String> list = new ArrayList<>();
        for (BillingSku billingSku : skus) {
            if (!billingSku.enable) {
                continue;
            }
            list.add(billingSku.sku);
        }
        return list;
    }

    public String getBase64key() {
        return base64key;
    }

    /**
     * Returns the live list, not a copy, so changes made through it show in every getter; after
     * setSkus(null) the list getters throw NullPointerException.
     */
    public List<BillingSku> getSkus() {
        return skus;
    }

    public void setBase64key(String base64key) {
        this.base64key = base64key;
    }

    public void setSkus(List<BillingSku> skus) {
        this.skus = skus;
    }

    @NonNull
    @Override
    public String toString() {
        return "BillingConfig{" +
                "base64key='" + base64key + '\'' +
                ", skus=" + skus +
                '}';
    }

    // sku
    class BillingSku extends BaseDataModel {
        String key;
        String sku;
        /**
         * Defaults to false, so an entry whose enable was never set is left out of both valid
         * lists.
         */
        boolean enable;

        public String getKey() {
            return key;
        }

        public String getSku() {
            return sku;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        @Override
        public String toString() {
            return "BillingSku{" +
                    "key='" + key + '\'' +
                    ", sku='" + sku + '\'' +
                    ", enable=" + enable +
                    '}';
        }
    }
}
