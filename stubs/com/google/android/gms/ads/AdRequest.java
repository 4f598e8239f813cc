// Stand-in for the Google Mobile Ads SDK (no Maven package serves it): a plain placeholder ad, no ad service.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    final Bundle networkExtras;

    AdRequest(Builder builder) {
        networkExtras = builder.extras;
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.putAll(networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
