/*
 * Runs the main screen. onCreate paints the bars and toolbar in the saved theme colour, then wires
 * the swap and Translate controls. The language pair lives in static TranslatorState fields:
 * swapLanguages rewrites them and showLanguages displays them. translate does the request on a
 * worker thread and reads the answer back from TranslatorState.translatedText. It then hands that
 * answer to showTranslation on the UI thread, which writes the history row before starting
 * TranslateActivity. The options menu only starts other screens.
 */
package calvora.hinditotamiltranslator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The main screen: the language pair from TranslatorState with a swap control, the input and the
 * Translate button. A translation is saved to the history and opened in TranslateActivity; the
 * menu opens History, Favourites, Settings and the privacy policy.
 */
public class MainActivity extends AppCompatActivity {
    TextView sourceLang;
    TextView targetLang;
    EditText input;
    TranslationDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);

        // The theme colour, converted like on the other screens: -26624 gives "#ff9800".
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Integer.toHexString of an opaque colour gives eight digits, so dropping the first two
        // removes the alpha byte. Color.parseColor then reads the six-digit RGB form with full
        // alpha.
        TranslatorState.themeColor = "#" + Integer.toHexString(sharedPreferences.getInt(getString(R.string.sp_key_themecolor), -26624)).substring(2);
        getWindow().setNavigationBarColor(Color.parseColor(TranslatorState.themeColor));
        getWindow().setStatusBarColor(Color.parseColor(TranslatorState.themeColor));
        toolbar.setBackgroundColor(Color.parseColor(TranslatorState.themeColor));

        // The database is opened for writing only when a row is saved, in showTranslation.
        db = new TranslationDatabase(this);
        sourceLang = findViewById(R.id.sourceLang);
        targetLang = findViewById(R.id.targetLang);
        input = findViewById(R.id.input);
        showLanguages();
        findViewById(R.id.swap).setOnClickListener(view -> swapLanguages());
        findViewById(R.id.translate).setOnClickListener(view -> translate());
    }

    private void showLanguages() {
        sourceLang.setText(TranslatorState.sourceLangName);
        targetLang.setText(TranslatorState.targetLangName);
    }

    /**
     * Reverses the direction: codes, names and locales change sides.
     */
    private void swapLanguages() {
        // Each pair goes through a temporary so that neither value is lost. All three pairs must
        // swap together, or the code, the shown name and the locale would disagree.
        String code = TranslatorState.sourceLangCode;
        TranslatorState.sourceLangCode = TranslatorState.targetLangCode;
        TranslatorState.targetLangCode = code;
        String name = TranslatorState.sourceLangName;
        TranslatorState.sourceLangName = TranslatorState.targetLangName;
        TranslatorState.targetLangName = name;
        String locale = TranslatorState.sourceLocale;
        TranslatorState.sourceLocale = TranslatorState.targetLocale;
        TranslatorState.targetLocale = locale;
        showLanguages();
    }

    /**
     * An empty input is not sent. TranslationClient blocks on the network, so it runs off the main
     * thread; it puts the text into its URLs as it is, so the text goes URL-encoded.
     */
    private void translate() {
        String text = input.getText().toString();
        if (text.trim().isEmpty()) {
            return;
        }
        // The codes are read here, on the UI thread, so a swap made while the request runs does
        // not change the direction saved with this result.
        String sourceCode = TranslatorState.sourceLangCode;
        String targetCode = TranslatorState.targetLangCode;
        new Thread(() -> {
            try {
                // The answer is read from TranslatorState.translatedText after the constructor
                // returns; the created object itself is never kept.
                new TranslationClient(URLEncoder.encode(text, "UTF-8"), sourceCode, targetCode);
            } catch (UnsupportedEncodingException e) {
                // Java requires every platform to support UTF-8, so this branch should not run.
                // Wrapping the exception keeps the lambda free of checked exceptions.
                throw new IllegalStateException(e);
            }
            String result = TranslatorState.translatedText;
            // Both texts are trimmed before they are saved and sent. A result of only spaces trims
            // to empty, so showTranslation drops it.
            runOnUiThread(() -> showTranslation(text.trim(), result.trim(), sourceCode, targetCode));
        }).start();
    }

    /**
     * Saves the pair to the history and opens it with the same extras that History sends.
     */
    private void showTranslation(String text, String result, String sourceCode, String targetCode) {
        if (result.isEmpty()) {
            return;
        }
        db.openForWrite();
        db.insertEntry(text, result, sourceCode, targetCode);
        Intent intent = new Intent(this, TranslateActivity.class);
        intent.putExtra("strLang1", text);
        intent.putExtra("strLang2", result);
        intent.putExtra("tagLang1", sourceCode);
        intent.putExtra("tagLang2", targetCode);
        // "0" marks a fresh translation as not a favourite. History and Favourites pass the row's
        // own flag here instead.
        intent.putExtra("Fav", "0");
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_history) {
            startActivity(new Intent(this, HistoryActivity.class));
        } else if (id == R.id.action_favorites) {
            startActivity(new Intent(this, Favoritectivity.class));
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.action_privacy) {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
        }
        // Handled items still fall through to the superclass, and its result is what gets
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
