// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only the members the
// app calls. Loads succeed on the main looper; full-screen ads log their show. See README.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** What the stand-in's app-open and interstitial ads share: loading and showing. */
public abstract class StandInFullScreenAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;

    protected StandInFullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Hands the ad to the callback on the main looper, as the SDK does. */
    protected static <AdT> void deliver(AdT ad, AdLoadCallback<AdT> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Logs the show and reports it shown at once, then dismissed on the main looper. */
    public void show(Activity activity) {
        // Never fails to show, where the SDK can call onAdFailedToShowFullScreenContent instead.
        Log.i("Ads", "full-screen ad shown: " + adUnitId + " over " + activity);
        if (callback != null) {
            FullScreenContentCallback shown = callback;
            shown.onAdShowedFullScreenContent();
            new Handler(Looper.getMainLooper()).post(shown::onAdDismissedFullScreenContent);
        }
    }
}
