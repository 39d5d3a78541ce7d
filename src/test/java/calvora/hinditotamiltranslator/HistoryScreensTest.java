/*
 * Checks the History and Favourites screens against rows written straight into the database before
 * each test: one favourite pair and one plain pair. Most tests loop over both screen classes
 * inside one sandbox, so rows added or deleted in the first pass are still there in the second.
 * The helpers build rows from the list's adapter, count saved rows through a fresh database read,
 * and test both banner containers together.
 */
package calvora.hinditotamiltranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** History and Favourites: the same layouts, each with code of its own, so each job runs on both. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {
    private static final List<Class<? extends Activity>> SCREENS = List.of(HistoryActivity.class, Favoritectivity.class);

    @Before
    public void saveRows() {
        AppTestSupport.resetState();
        // History lists rows in insertion order, so the favourite is row 0 and the plain pair is
        // row 1.
        AppTestSupport.saveRow(RuntimeEnvironment.getApplication(), "पानी", "தண்ணீர்", "1");
        AppTestSupport.saveRow(RuntimeEnvironment.getApplication(), "घर", "வீடு", "0");
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    private static View row(Activity activity, int position) {
        // Rows are built straight from the adapter, with no convert view, so the checks do not
        // depend on the list having been laid out.
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int rowsSaved() {
        // getHistory counts every saved row whichever screen is open, so deletions made from
        // Favourites show here too.
        return new TranslationDatabase(RuntimeEnvironment.getApplication()).openForRead().getHistory().getCount();
    }

    private static boolean bannersVisible(Activity activity) {
        // Both banners must be visible. The delete dialogs hide them while open.
        return activity.findViewById(R.id.ad_view_container).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.ad_top_view_container).getVisibility() == View.VISIBLE;
    }

    @Test
    public void historyListsEveryRowAndFavouritesOnlyFavourites() {
        Activity history = Robolectric.setupActivity(HistoryActivity.class);
        assertEquals(2, list(history).getAdapter().getCount());
        View first = row(history, 0);
        // The row shows the source text followed by two newlines, and the assertion includes them.
        assertEquals("पानी\n\n", text(first, R.id.transText));
        assertEquals("தண்ணீர்", text(first, R.id.translatedText));
        assertEquals("Hindi --> Tamil", text(first, R.id.lang));
        // Only the timestamp's shape is checked, because its value depends on when the row was
        // saved.
        assertTrue(text(first, R.id.created_at).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(Color.BLACK, ((TextView) first.findViewById(R.id.transText)).getCurrentTextColor());
        // Favourite state is read from the drawable the heart was created from: filled for "1",
        // outline for "0".
        assertEquals(R.drawable.ic_favorite_black_36dp, shadowOf(first.findViewById(R.id.fav).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_favorite_border_black_36dp,
                shadowOf(row(history, 1).findViewById(R.id.fav).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, history.findViewById(R.id.tvHistory).getVisibility());

        Activity favorites = Robolectric.setupActivity(Favoritectivity.class);
        assertEquals(1, list(favorites).getAdapter().getCount());
        assertEquals("தண்ணீர்", text(row(favorites, 0), R.id.translatedText));
        assertEquals("Hindi --> Tamil", text(row(favorites, 0), R.id.lang));
        // The banner request is confirmed through the Ads log, not through a view.
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.contains("stand-in/banner-top")));
    }

    @Test
    public void emptyScreensSayThereIsNothing() {
        // Saving the same pair with "0" clears its mark, as the empty Favourites screen below
        // shows, so duplicates of a pair share one mark.
        AppTestSupport.saveRow(RuntimeEnvironment.getApplication(), "पानी", "தண்ணீர்", "0");
        Activity favorites = Robolectric.setupActivity(Favoritectivity.class);
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.tvHistory).getVisibility());
        assertEquals("No favourites yet", text(favorites.getWindow().getDecorView(), R.id.tvHistory));

        TranslationDatabase db = new TranslationDatabase(RuntimeEnvironment.getApplication());
        db.openForWrite();
        db.clearAll();
        Activity history = Robolectric.setupActivity(HistoryActivity.class);
        assertEquals(View.VISIBLE, history.findViewById(R.id.tvHistory).getVisibility());
        assertEquals(0, list(history).getAdapter().getCount());
    }

    @Test
    public void openingARowShowsItAndTheInterstitial() {
        for (Class<? extends Activity> screen : SCREENS) {
            // The log is cleared on each pass so adsShown counts only this screen's interstitial.
            ShadowLog.clear();
            Activity activity = Robolectric.setupActivity(screen);
            // The looper is idled before the click so the work the screen posted at start-up has
            // run.
            AppTestSupport.idle();
            list(activity).performItemClick(row(activity, 0), 0, 0);

            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(TranslateActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("पानी", intent.getStringExtra("strLang1"));
            assertEquals("தண்ணீர்", intent.getStringExtra("strLang2"));
            assertEquals("hi", intent.getStringExtra("tagLang1"));
            assertEquals("ta", intent.getStringExtra("tagLang2"));
            // Both screens pass the row's own favourite flag, unlike the fixed "0" from the main
            // screen.
            assertEquals("1", intent.getStringExtra("Fav"));
            assertEquals(screen.getSimpleName(), 1, AppTestSupport.adsShown().size());
        }
    }

    @Test
    public void deletingOneRowAsksFirstWithANativeAd() {
        for (Class<? extends Activity> screen : SCREENS) {
            // Each pass adds a favourite so the screen has a row to delete even after the previous
            // pass removed one. The counts are taken afterwards for that reason.
            AppTestSupport.saveRow(RuntimeEnvironment.getApplication(), "पानी", "தண்ணீர்", "1");
            Activity activity = Robolectric.setupActivity(screen);
            int saved = rowsSaved();
            int listed = list(activity).getAdapter().getCount();
            row(activity, 0).findViewById(R.id.delete).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog cannot be cancelled, so only its buttons close it. The banners stay
            // hidden while it is open.
            assertFalse(shadowOf(dialog).isCancelable());
            assertFalse(bannersVisible(activity));
            // The native ad reaches the dialog's placeholder only after the looper runs.
            AppTestSupport.idle();
            NativeAdView ad = (NativeAdView) ((FrameLayout) dialog.findViewById(R.id.fl_adplaceholder)).getChildAt(0);
            assertEquals("Test ad: stand-in/native", text(ad, R.id.ad_headline));
            // Only the headline is filled. The body and the button keep their space while hidden;
            // the icon takes none.
            assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_body).getVisibility());
            assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_call_to_action).getVisibility());
            assertEquals(View.GONE, ad.findViewById(R.id.ad_app_icon).getVisibility());

            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppTestSupport.idle();
            assertTrue(bannersVisible(activity));
            assertEquals(saved, rowsSaved());

            row(activity, 0).findViewById(R.id.delete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppTestSupport.idle();
            assertTrue(bannersVisible(activity));
            // One row leaves both the table and the adapter, so the list updates without the
            // screen being rebuilt.
            assertEquals(screen.getSimpleName(), saved - 1, rowsSaved());
            assertEquals(listed - 1, list(activity).getAdapter().getCount());
        }
    }

    @Test
    public void aRowWithANonNumericIdDeletesNothing() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = Robolectric.setupActivity(screen);
            List<HistoryItem> items = screen == HistoryActivity.class ? TranslatorState.historyItems : TranslatorState.favoriteItems;
            // Only the in-memory item gets the non-numeric id, and the database is untouched.
            // Confirming the delete must then remove nothing yet still bring the banners back.
            items.get(0).setId("first");
            row(activity, 0).findViewById(R.id.delete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppTestSupport.idle();

            // Two is the count saveRows left, since this test adds no rows.
            assertEquals(2, rowsSaved());
            assertTrue(bannersVisible(activity));
        }
    }

    @Test
    public void deleteAllClearsTheTableAndOtherItemsClose() {
        for (Class<? extends Activity> screen : SCREENS) {
            AppTestSupport.saveRow(RuntimeEnvironment.getApplication(), "पानी", "தண்ணீர்", "1");
            Activity activity = Robolectric.setupActivity(screen);
            // Delete-all asks first and hides the banners until it gets an answer.
            shadowOf(activity).clickMenuItem(R.id.action_delete_all_data);
            assertFalse(bannersVisible(activity));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppTestSupport.idle();

            assertEquals(0, rowsSaved());
            assertEquals(0, list(activity).getAdapter().getCount());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tvHistory).getVisibility());
            assertTrue(bannersVisible(activity));
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void theListReloadsWhenTheScreenComesBack() {
        for (Class<? extends Activity> screen : SCREENS) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            int shown = list(controller.get()).getAdapter().getCount();
            // The same activity is stopped and restarted, not rebuilt, so this checks that rows
            // are read again when it returns and not only in onCreate.
            controller.pause().stop();
            // The screen name keeps each pass's row distinct, and "1" makes it count in Favourites
            // too.
            AppTestSupport.saveRow(RuntimeEnvironment.getApplication(), "माँ " + screen.getSimpleName(), "அம்மா", "1");
            controller.restart().start().resume();

            assertEquals(shown + 1, list(controller.get()).getAdapter().getCount());
        }
    }
}
