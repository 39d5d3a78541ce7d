/*
 * Tests the app-open ad by moving one MainActivity between background and foreground under
 * Robolectric. Before each test it resets the lifecycle dispatcher and recreates
 * lifecycle-process's provider, so the new application receives process events. After each test it
 * stops the activity and idles past the reporting delay. shown counts the app-open log lines that
 * end with this test's activity. ageHeldAd rewrites the held ad's loadTime by reflection to make
 * it older.
 */
package calvora.hinditotamiltranslator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app-open ad, driven by the process lifecycle as on a device. ProcessLifecycleOwner is one
 * per class loader and keeps the apps of earlier tests as observers, so each test leaves the
 * process in the background, and counts only the ads shown over its own activity.
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    /**
     * One hour in milliseconds, the unit of System.currentTimeMillis.
     */
    private static final long HOUR = 3600000;
    private ActivityController<MainActivity> controller;

    @Before
    public void startApp() throws Exception {
        // LifecycleDispatcher starts once per class loader; a new process starts it anew.
        Field initialized = Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        // The host's step: on a device lifecycle-process's provider is created with the app.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.idle();
    }

    /** Past lifecycle-process's delay, so the process is reported stopped. */
    @After
    public void background() {
        controller.pause().stop();
        // A second of looper time runs the delayed stop report without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private long shown() {
        // Shown messages end with the activity's toString. Ads shown for earlier tests'
        // activities, which are still observed, are therefore not counted.
        return AppTestSupport.adsShown().stream()
                .filter(msg -> msg.contains("stand-in/app-open") && msg.endsWith(controller.get().toString())).count();
    }

    private void backgroundAndForeground() {
        background();
        controller.restart().start().resume();
    }

    /** Moves the held ad's load time back by the given age. */
    private static void ageHeldAd(long age) throws Exception {
        Field managerField = MyApplication.class.getDeclaredField("appOpenAdManager");
        managerField.setAccessible(true);
        // The manager and its loadTime are private and reached only by reflection, so renaming
        // either field breaks this helper.
        Object manager = managerField.get(RuntimeEnvironment.getApplication());
        Field loadTime = manager.getClass().getDeclaredField("loadTime");
        loadTime.setAccessible(true);
        loadTime.setLong(manager, System.currentTimeMillis() - age);
    }

    @Test
    public void firstForegroundLoadsAnAdAndTheNextShowsIt() {
        // The first start only loads an ad, so none has been shown yet.
        assertEquals(0, shown());

        backgroundAndForeground();
        assertEquals(1, shown());
        // Idling between rounds lets the looper deliver the shown ad's callbacks before the next
        // foreground.
        AppTestSupport.idle();
        backgroundAndForeground();
        assertEquals(2, shown());
    }

    @Test
    public void noSecondShowWhileOneIsShowing() {
        backgroundAndForeground();
        ((MyApplication) RuntimeEnvironment.getApplication()).onMoveToForeground();
        // The direct call above came while the first ad was still showing, so the count stays at
        // one. After idling, the same call shows another ad.
        assertEquals(1, shown());

        AppTestSupport.idle();
        ((MyApplication) RuntimeEnvironment.getApplication()).onMoveToForeground();
        assertEquals(2, shown());
    }

    @Test
    public void anAdHeldForFourHoursOrMoreIsNotShown() throws Exception {
        // An ad three hours old is still shown.
        ageHeldAd(3 * HOUR);
        backgroundAndForeground();
        assertEquals(1, shown());

        AppTestSupport.idle();
        // Just over four hours old, the held ad is refused. The next round after idling shows one
        // again, so a fresh ad took its place.
        ageHeldAd(4 * HOUR + 1000);
        backgroundAndForeground();
        assertEquals(1, shown());
        AppTestSupport.idle();
        backgroundAndForeground();
        assertEquals(2, shown());
    }
}
