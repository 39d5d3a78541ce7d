/*
 * Exercises MainActivity end to end under Robolectric. A local translation server is started for
 * each test, and its address is published in the translator.server property. Setup and teardown
 * both reset TranslatorState, so swaps and results never leak between tests. The translation tests
 * click Translate and poll with waitForStartedActivity, because the request runs on a worker
 * thread. They then inspect the started intent, the TranslateActivity built from it, and the
 * history table.
 */
package calvora.hinditotamiltranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import translationserver.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HttpServer server;

    @Before
    public void startServices() throws Exception {
        AppTestSupport.resetState();
        server = TranslationServer.start(0);
        // Port 0 takes any free port, so the real port is read back from the server's address.
        System.setProperty("translator.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServices() {
        // The property is cleared so a later test without a server does not point at this stopped
        // one.
        System.clearProperty("translator.server");
        server.stop(0);
        AppTestSupport.resetState();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launchShowsHindiToTamilWithThemeColouredToolbar() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals("Hindi", text(activity, R.id.sourceLang));
        assertEquals("Tamil", text(activity, R.id.targetLang));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // With empty preferences the default colour applies. parseColor of the six-digit string
        // restores full alpha, hence the ff prefix.
        assertEquals(0xffff9800, ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    @Test
    public void translateShowsTamilWordsAndSavesThePairToHistory() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((EditText) activity.findViewById(R.id.input)).setText("नमस्ते दोस्त");
        activity.findViewById(R.id.translate).performClick();

        Intent intent = AppTestSupport.waitForStartedActivity(shadowOf(activity));
        // Robolectric only records the started intent, so TranslateActivity is built from it by
        // hand.
        TranslateActivity result = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
        assertEquals("नमस्ते दोस्त", ((TextView) result.findViewById(R.id.etInput)).getText().toString());
        assertEquals("வணக்கம் நண்பன்", ((TextView) result.findViewById(R.id.tvOutput)).getText().toString());
        assertEquals("0", intent.getStringExtra("Fav"));

        // A new database object reads what the activity wrote, so this checks what was actually
        // persisted.
        Cursor row = new TranslationDatabase(activity).openForRead().getHistory();
        // getString reads the current row, so the cursor must first move onto it.
        row.moveToFirst();
        assertEquals(1, row.getCount());
        assertEquals("नमस्ते दोस्त", row.getString(row.getColumnIndex("strlang1")));
        assertEquals("வணக்கம் நண்பன்", row.getString(row.getColumnIndex("strlang2")));
        assertEquals("hi", row.getString(row.getColumnIndex("taglang1")));
        assertEquals("ta", row.getString(row.getColumnIndex("taglang2")));
    }

    @Test
    public void swapReversesTheDirectionOfTranslation() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.swap).performClick();

        assertEquals("Tamil", text(activity, R.id.sourceLang));
        assertEquals("Hindi", text(activity, R.id.targetLang));
        // The locale is checked on the static state because the screen does not show it.
        assertEquals("ta-IN", TranslatorState.sourceLocale);
        ((EditText) activity.findViewById(R.id.input)).setText("நன்றி");
        activity.findViewById(R.id.translate).performClick();
        Intent intent = AppTestSupport.waitForStartedActivity(shadowOf(activity));
        // The Hindi reply and the swapped tags show that the request went out Tamil to Hindi.
        assertEquals("धन्यवाद", intent.getStringExtra("strLang2"));
        assertEquals("ta", intent.getStringExtra("tagLang1"));
        assertEquals("hi", intent.getStringExtra("tagLang2"));
    }

    @Test
    public void emptyInputIsNotSent() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((EditText) activity.findViewById(R.id.input)).setText("   ");
        // The input is only spaces; translate trims before checking, so it counts as empty.
        activity.findViewById(R.id.translate).performClick();

        ShadowActivity shadow = shadowOf(activity);
        // The sleep and the idle give any background work time to post a result, so a null here
        // means nothing was started.
        Thread.sleep(300);
        AppTestSupport.idle();
        assertNull(shadow.getNextStartedActivity());
        assertEquals(0, new TranslationDatabase(activity).openForRead().getHistory().getCount());
    }

    @Test
    public void menuOpensEachScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        int[] items = {R.id.action_history, R.id.action_favorites, R.id.action_settings, R.id.action_privacy};
        Class<?>[] screens = {HistoryActivity.class, Favoritectivity.class, SettingsActivity.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadow.clickMenuItem(items[i]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // click.
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }
}
