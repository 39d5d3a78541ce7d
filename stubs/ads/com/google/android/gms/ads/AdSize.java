// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only the members the
// app calls. Loads succeed on the main looper; full-screen ads log their show. See README.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private AdSize() {
    }

    /** An anchored banner as wide as asked, in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Ignores context and width, while the SDK's size carries the width asked for.
        return new AdSize();
    }
}
