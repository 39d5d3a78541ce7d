// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only the members the
// app calls. Loads succeed on the main looper; full-screen ads log their show. See README.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
