// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only the members the
// app calls. Loads succeed on the main looper; full-screen ads log their show. See README.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener listener;

    private AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    /** Delivers a native ad on the main looper. */
    public void loadAd(AdRequest request) {
        // Ignores the request and never fails, unlike the SDK, which fetches over the network and
        // can fail.
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onNativeAdLoaded(new NativeAd("Test ad: " + adUnitId)));
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, listener);
        }
    }
}
