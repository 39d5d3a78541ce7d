// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only the members the
// app calls. Loads succeed on the main looper; full-screen ads log their show. See README.
package com.google.ads.mediation.admob;

/** Only its class is named, as the key of a request's network extras. */
public class AdMobAdapter {
}
