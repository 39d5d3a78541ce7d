/*
 * Sets up the Mobile Ads SDK when the process starts and shows an app open ad each time the whole
 * app returns to the foreground. The class tracks the most recently started activity through
 * activity lifecycle callbacks and watches process-wide ON_START events through
 * ProcessLifecycleOwner. On each such event AppOpenAdManager shows a held ad over that activity if
 * the ad is less than four hours old. Otherwise it starts a load, so an ad shows only on a later
 * return. After an ad is dismissed or fails to show, the manager drops it and loads another.
 */
package calvora.hinditotamiltranslator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Date;
import java.util.Map;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private AppOpenAdManager appOpenAdManager;

    /**
     * Activity most recently started while no app open ad was on screen; the ad is shown over it.
     */
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first, so onActivityStarted tracks every activity from the first one onward.
        registerActivityLifecycleCallbacks(this);
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        logAdapterStatuses(initializationStatus);
                    }
                });

        // Process-wide ON_START reaches onMoveToForeground through MyApplication_LifecycleAdapter;
        // appOpenAdManager is created on the next line, before any activity starts.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appOpenAdManager = new AppOpenAdManager();
    }

    private static void logAdapterStatuses(InitializationStatus initStatus) {
        Map<String, AdapterStatus> statusMap = initStatus.getAdapterStatusMap();
        for (String adapter : statusMap.keySet()) {
            AdapterStatus status = statusMap.get(adapter);
        }
    }

    /**
     * Fires once per move of the whole app to the foreground, not once per activity, and tries to
     * show an app open ad over currentActivity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {

        try {
            appOpenAdManager.showAdIfAvailable(currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While an app open ad is on screen, currentActivity keeps the activity the ad was shown
        // over.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    /**
     * Holds at most one loaded app open ad, the time it loaded and a flag telling whether an ad is
     * on screen.
     */
    private class AppOpenAdManager {

        /**
         * 14400000 ms is four hours, the longest a loaded ad is used.
         */
        private static final long TIMEOUT_MS = 14400000;
        private AppOpenAd appOpenAd = null;

        private boolean isShowingAd = false;

        private long loadTime = 0;

        public AppOpenAdManager() {
        }
        /**
         * True only when an ad is held and isAdExpired reports that fewer than TIMEOUT_MS have
         * passed since loadTime.
         */
        private boolean isAdAvailable() {
            return appOpenAd != null && isAdExpired();
        }

        /**
         * Skips loading while a usable ad is held; a failed load leaves appOpenAd unchanged, and
         * the next foreground move tries again.
         */
        private void loadAd(Context context) {
            if (isAdAvailable()) {
                return;
            }

            AdRequest request = new AdRequest.Builder().build();
            String id = getResources().getString(R.string.admob_appopenid);
            AppOpenAd.load(
                    context, id, request,
                    // portrait orientation
                    1,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            // Stamping loadTime on arrival starts the four-hour window here.
                            loadTime = (new Date()).getTime();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                        }

                    });
        }

        /**
         * True while the held ad is young enough: for an ad loaded at time t, it stays true until
         * t + 14400000 ms.
         */
        private boolean isAdExpired() {
            return (new Date()).getTime() - loadTime < TIMEOUT_MS;
        }

        /**
         * Variant with a listener that does nothing, used on foreground moves.
         */
        private void showAdIfAvailable(final Activity activity) {
            showAdIfAvailable(
                    activity,
                    new OnShowAdCompleteListener() {
                        @Override
                        public void onShowAdComplete() {
                            noOp();
                        }
                    });
        }

        private void showAdIfAvailable(
                final Activity activity,
                OnShowAdCompleteListener onShowAdCompleteListener) {
            // A foreground event that arrives while an ad is on screen is ignored.
            if (isShowingAd) {
                return;
            }

            // Without a fresh ad, the listener is told at once and a load starts, so an ad can
            // show on a later foreground move.
            if (!isAdAvailable()) {
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
                return;
            }

            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                            // Dismissal and failure both clear the ad and the flag, notify the
                            // listener and load a replacement.
                            appOpenAd = null;
                            isShowingAd = false;

                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                            appOpenAd = null;
                            isShowingAd = false;

                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                        }
                    });
            // Set before show, so onActivityStarted and repeated calls already treat the ad as on
            // screen.
            isShowingAd = true;
            appOpenAd.show(activity);
        }

        private void noOp(){

        }
    }

}
