/*
 * Drives the settings, history and privacy policy screens under Robolectric and checks what they
 * leave behind. It covers the values the settings lists write to the default shared preferences,
 * the toolbar and bar colours later screens take from them, the up button's return intent, and the
 * policy web view's URL, script setting and error toast. Robolectric gives each test fresh
 * preferences, so a screen opened before any pick shows the default 0xffff9800.
 */
package calvora.hinditotamiltranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndPolicyTest {

    /**
     * Reads the toolbar's background colour; it throws ClassCastException unless the screen
     * painted the toolbar with a plain ColorDrawable.
     */
    private static int toolbarColour(Activity activity) {
        return ((ColorDrawable) ((Toolbar) activity.findViewById(R.id.toolbar)).getBackground()).getColor();
    }

    @Test
    public void pickedSettingsAreStoredAsTheScreensReadThem() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Nothing has been picked yet, so the screen shows the default theme colour.
        assertEquals(0xffff9800, toolbarColour(settings));
        // The list values are colour ints written as signed decimals: "-14575885" is 0xff2196f3
        // and "-11751600" is 0xff4caf50. The app stores each picked string as the int under the
        // same key, which the getInt reads below confirm.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        ((ListPreference) fragment.findPreference("sp_key_themecolor")).setValue("-14575885");
        ((ListPreference) fragment.findPreference("sp_key_translated_language_color")).setValue("-11751600");
        ((ListPreference) fragment.findPreference("sp_key_fontsize")).setValue("28");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        assertEquals(0xff2196f3, prefs.getInt("sp_key_themecolor", 0));
        assertEquals(0xff4caf50, prefs.getInt("sp_key_translated_language_color", 0));
        // The text colour was never picked, yet it reads black rather than the fallback 0, so a
        // value is already stored for it.
        assertEquals(0xff000000, prefs.getInt("sp_key_change_your_text_color", 0));
        assertEquals("28", prefs.getString("sp_key_fontsize", null));
        // The summary follows the pick and shows the colour's name.
        assertEquals("Blue", fragment.findPreference("sp_key_themecolor").getSummary().toString());

        // Screens opened after the pick read the stored colour; the first settings instance is not
        // checked again, only a fresh one.
        HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
        assertEquals(0xff2196f3, toolbarColour(history));
        assertEquals(0xff2196f3, history.getWindow().getNavigationBarColor());
        assertEquals(0xff2196f3, toolbarColour(Robolectric.setupActivity(SettingsActivity.class)));
    }

    @Test
    public void settingsUpReturnsToTheMainScreen() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        shadowOf(settings).clickMenuItem(android.R.id.home);

        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // This compares the whole flag set, so any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
    }

    @Test
    public void privacyPolicyLoadsThePageAndToastsAFailedLoad() {
        PrivacyPolicyActivity policy = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        WebView webView = policy.findViewById(R.id.webview);
        assertEquals("https://policy.example/privacypolicy.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(0xffff9800, toolbarColour(policy));

        // The proxy answers getUrl with the policy page and returns null for every other method;
        // one with a primitive result would throw on unboxing, so the client may rely only on
        // getUrl here.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) ->
                        method.getName().equals("getUrl") ? Uri.parse("https://policy.example/privacypolicy.html") : null);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        // The toast shows the error's description unchanged.
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());

        shadowOf(policy).clickMenuItem(android.R.id.home);
        // Up on this screen finishes it rather than starting another screen.
        assertTrue(policy.isFinishing());
    }
}
