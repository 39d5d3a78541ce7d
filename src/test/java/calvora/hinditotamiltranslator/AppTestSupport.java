/*
 * Collects helpers the test classes share. They act on the Robolectric main looper, the app's own
 * database and its static state. For that reason, tests call resetState before building activities
 * and idle after actions that post work.
 */
package calvora.hinditotamiltranslator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** What the tests share: the app's static state back at its defaults, the looper, saved rows. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /** TranslatorState is static, so it outlives each test in the same sandbox. */
    static void resetState() {
        // These are the launch values the tests assert: Hindi to Tamil, size 20, and no pending
        // result.
        TranslatorState.fontSize = 20;
        TranslatorState.translatedText = "";
        TranslatorState.sourceLangCode = "hi";
        TranslatorState.targetLangCode = "ta";
        TranslatorState.sourceLangName = "Hindi";
        TranslatorState.targetLangName = "Tamil";
        TranslatorState.sourceLocale = "hi-IN";
        TranslatorState.targetLocale = "ta-IN";
        TranslatorState.actionCount = 0;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves a pair as the main screen does, marking it a favourite when fav is "1". */
    static void saveRow(Context context, String text, String translation, String fav) {
        TranslationDatabase db = new TranslationDatabase(context);
        db.openForWrite();
        db.insertEntry(text, translation, "hi", "ta");
        // The row is inserted first so that updateFavorite, given the same four values, has a row
        // to mark.
        db.updateFavorite(text, translation, "hi", "ta", fav);
    }

    /** The full-screen ads that the ads stand-in has shown, in order. */
    static List<String> adsShown() {
        // Only Ads-tag messages that begin with "full-screen ad shown" count. Banner messages,
        // which other tests look for, are skipped.
        return ShadowLog.getLogsForTag("Ads").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("full-screen ad shown")).collect(Collectors.toList());
    }

    /** Runs the main looper until the activity starts another one, or ten seconds pass. */
    static Intent waitForStartedActivity(ShadowActivity activity) throws InterruptedException {
        // 200 rounds of a 50 ms sleep make the ten seconds. Each round idles first, so a result
        // posted with runOnUiThread gets to run.
        for (int i = 0; i < 200; i++) {
            idle();
            Intent intent = activity.getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
