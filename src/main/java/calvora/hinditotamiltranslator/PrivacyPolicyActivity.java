/*
 * Shows the privacy policy page in a WebView under a toolbar tinted with the stored theme color,
 * and closes when the Up button is pressed. A load error from either error callback ends in a
 * short toast that shows the error description.
 */
package calvora.hinditotamiltranslator;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

public class PrivacyPolicyActivity extends androidx.appcompat.app.AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Privacy Policy");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored int is an ARGB color. For a fully opaque color, toHexString gives eight
        // digits, and dropping the first two leaves the RRGGBB part that Color.parseColor accepts
        // after the "#".
        String color = "#" + Integer.toHexString(sharedPreferences.getInt(getString(R.string.sp_key_themecolor), -26624)).substring(2);
        // Kept in the static TranslatorState field, which the window and toolbar tinting below
        // read back.
        TranslatorState.themeColor = color;

        // Window bar colors are only set on API 21 and above. The toolbar is tinted on every
        // version.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.parseColor(TranslatorState.themeColor));
            getWindow().setStatusBarColor(Color.parseColor(TranslatorState.themeColor));

        }
        toolbar.setBackgroundColor(Color.parseColor(TranslatorState.themeColor));

        webView = findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            // WebView calls this overload below API 23, and the description is shown in the
            // toast.
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String url) {
                Toast.makeText(PrivacyPolicyActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Newer WebView versions call this overload. It passes the error code, description
                // text and request URL to the four-argument overload, so both paths end in the
                // same toast.
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
        });
        webView.loadUrl("https://policy.example/privacypolicy.html");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closing here returns to whatever started this screen. The super call still runs and
            // its result is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
