// Stand-in for the Google Mobile Ads SDK (no Maven package serves it): a plain placeholder ad, no ad service.
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String adapterClassName;

    public ResponseInfo(String adapterClassName) {
        this.adapterClassName = adapterClassName;
    }

    @Override
    public String toString() {
        return "{ Response ID: null, Mediation Adapter Class Name: " + adapterClassName + " }";
    }
}
