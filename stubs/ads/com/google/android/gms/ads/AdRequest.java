// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only the members the
// app calls. Loads succeed on the main looper; full-screen ads log their show. See README.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        /**
         * The class and bundle are dropped here, whereas the SDK attaches them to the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
