/*
 * Opens the translation result screen the way the main screen does: a Hindi-Tamil pair is saved,
 * then its texts and language tags are passed as extras. Each button is then checked: copy, share,
 * speech, favourite, and the ad that follows repeated actions. The tests also check that stored
 * settings colour and size the screen. Favourite state and action counts are read back from the
 * translation database and TranslatorState.
 */
package calvora.hinditotamiltranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {
    private static final String INPUT = "पानी";
    private static final String RESULT = "தண்ணீர்";

    @Before
    public void resetState() {
        // Runs before every test; the exact toast, row and action counts asserted below depend on
        // starting from this reset.
        AppTestSupport.resetState();
    }

    /** The result screen as the main screen opens it, for a pair it has saved. */
    private static TranslateActivity open(String input, String result) {
        // The row is saved first with fav "0", so the screen starts unfavourited and the favourite
        // click has a row to update.
        AppTestSupport.saveRow(RuntimeEnvironment.getApplication(), input, result, "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslateActivity.class)
                .putExtra("strLang1", input).putExtra("strLang2", result)
                .putExtra("tagLang1", "hi").putExtra("tagLang2", "ta").putExtra("Fav", "0");
        // setup() runs create, start and resume, so the screen is fully built before any click.
        return Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
    }

    private static String clipboard(TranslateActivity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Takes the first item of the primary clip; it throws if nothing was ever copied.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String fav(TranslateActivity activity) {
        // Reads the first history row, which is the pair from open because each test saves just
        // one; the cursor is left open.
        Cursor cursor = new TranslationDatabase(activity).openForRead().getHistory();
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndex("fav"));
    }

    @Test
    public void copyPutsEachTextOnTheClipboard() {
        TranslateActivity activity = open(INPUT, RESULT);

        activity.findViewById(R.id.headercopy).performClick();
        assertEquals(INPUT, clipboard(activity));
        assertEquals("Text copied", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.copy).performClick();
        assertEquals(RESULT, clipboard(activity));
    }

    @Test
    public void emptyTextsAreNeitherCopiedNorMadeFavourite() {
        TranslateActivity activity = open("", "");

        activity.findViewById(R.id.copy).performClick();
        assertEquals("No text to be copied", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.headercopy).performClick();
        // Each empty copy shows one refusal toast, so the count is two here; the refused favourite
        // below adds none.
        assertEquals(2, ShadowToast.shownToastCount());
        activity.findViewById(R.id.favorite).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("0", fav(activity));
        // The two refused copies still count as actions, while the refused favourite does not, so
        // the count stops at 2.
        assertEquals(2, TranslatorState.actionCount);
    }

    @Test
    public void shareSendsTheResultAsPlainTextThroughAChooser() {
        TranslateActivity activity = open(INPUT, RESULT);
        activity.findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(RESULT, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void speakUsesTheTagsLanguageOnceTheEngineIsReady() {
        // Only Tamil is registered as available, so speaking the Hindi text must fail.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("ta"));
        TranslateActivity activity = open(INPUT, RESULT);

        // Each speak click creates its own engine, which is why the last instance is fetched again
        // after every click.
        activity.findViewById(R.id.footer_hearing).performClick();
        ShadowTextToSpeech target = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Robolectric does not call the init listener itself, so the test reports success by hand;
        // only then does the screen set the language and speak.
        target.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(RESULT, target.getLastSpokenText());
        assertEquals("ta", target.getCurrentLanguage().getLanguage());

        activity.findViewById(R.id.header_hearing).performClick();
        ShadowTextToSpeech source = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        source.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The header speaks with the source tag hi, which was never registered, so nothing is
        // spoken and a toast appears instead.
        assertEquals(null, source.getLastSpokenText());
        assertEquals("Language not supported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteFlipsTheSavedRowAndItsIcon() {
        TranslateActivity activity = open(INPUT, RESULT);
        ImageView icon = activity.findViewById(R.id.favimage);
        // The border icon shows at first because the saved row has fav "0".
        assertEquals(R.drawable.ic_favorite_border_black_36dp, shadowOf(icon.getBackground()).getCreatedFromResId());

        activity.findViewById(R.id.favorite).performClick();
        assertEquals("1", fav(activity));
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_black_36dp, shadowOf(icon.getBackground()).getCreatedFromResId());
        // A favourites list built afresh shows the row that was just flipped.
        Favoritectivity favorites = Robolectric.setupActivity(Favoritectivity.class);
        assertEquals(1, ((ListView) favorites.findViewById(R.id.list)).getAdapter().getCount());

        activity.findViewById(R.id.favorite).performClick();
        assertEquals("0", fav(activity));
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_border_black_36dp, shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void seventhActionLoadsAnInterstitialAndEighthShowsIt() {
        TranslateActivity activity = open(INPUT, RESULT);
        // Worked count: clicks one to seven raise the action count to 7, which starts the
        // interstitial load; the eighth click finds the ad loaded and shows it.
        for (int i = 0; i < 7; i++) {
            activity.findViewById(R.id.copy).performClick();
        }
        // The load result is posted to the main looper, so the looper must run before the eighth
        // click or no ad would be ready.
        AppTestSupport.idle();
        assertTrue(AppTestSupport.adsShown().isEmpty());

        activity.findViewById(R.id.copy).performClick();
        assertEquals(1, AppTestSupport.adsShown().size());
        assertTrue(AppTestSupport.adsShown().get(0).contains("stand-in/interstitial"));
        // Showing the ad resets the count to 0, so the cycle starts over.
        assertEquals(0, TranslatorState.actionCount);
    }

    @Test
    public void settingsColourTheScreenAndSizeItsTexts() {
        // The preferences are committed before the screen opens, because the screen reads them
        // while it is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("sp_key_themecolor", 0xff2196f3).putInt("sp_key_translated_language_color", 0xff4caf50)
                .putInt("sp_key_change_your_text_color", 0xfff44336).putString("sp_key_fontsize", "28").commit();
        TranslateActivity activity = open(INPUT, RESULT);

        assertEquals(0xff2196f3, ((ColorDrawable) ((Toolbar) activity.findViewById(R.id.toolbar)).getBackground()).getColor());
        assertEquals(0xff2196f3, activity.getWindow().getStatusBarColor());
        TextView input = activity.findViewById(R.id.etInput);
        TextView result = activity.findViewById(R.id.tvOutput);
        assertEquals(0xfff44336, input.getCurrentTextColor());
        assertEquals(0xff4caf50, result.getCurrentTextColor());
        // getTextSize is in pixels; dividing by scaledDensity gives back the 28 sp that was stored
        // as text.
        assertEquals(28f, result.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01);
        // The headers name the languages given by the tags hi and ta.
        assertEquals("Hindi", ((TextView) activity.findViewById(R.id.headerTextView)).getText().toString());
        assertEquals("Tamil", ((TextView) activity.findViewById(R.id.footerTextView)).getText().toString());
        // The AdView used here logs each load under the tag Ads with its unit id, so this proves
        // the bottom banner was requested.
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.contains("stand-in/banner-bottom")));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
