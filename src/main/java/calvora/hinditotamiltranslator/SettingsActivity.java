package calvora.hinditotamiltranslator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

public class SettingsActivity extends androidx.appcompat.app.AppCompatActivity {

  Toolbar toolbar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_settings);

    toolbar = (Toolbar) findViewById(R.id.toolbar);
      toolbar.setTitle(getResources().getString(R.string.settings));
      setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
      SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    //getting color prefrences of Toolbar
    String colorcode =
        "#"
            + Integer.toHexString(
                Integer.valueOf(
                        mPrefs.getInt(getString(R.string.sp_key_themecolor), -26624)))
                    .substring(2);
      // This is the same conversion as the other screens. A negative stored int gives eight hex
      // digits, substring(2) strips the alpha pair, and -26624 becomes "#ff9800". The result is
      // kept in the static TranslatorState.themeColor.
      TranslatorState.themeColor = colorcode;
    // Setting Color of action toolbar and toolbar
    if (Build.VERSION.SDK_INT >= 21) {
      getWindow()
          .setNavigationBarColor(Color.parseColor(TranslatorState.themeColor));
      getWindow().setStatusBarColor(Color.parseColor(TranslatorState.themeColor));
    }
      toolbar.setBackgroundColor(Color.parseColor(TranslatorState.themeColor));
    // launch preferences fragment
    getFragmentManager()
        .beginTransaction()
        .replace(
                R.id.content_frame, new SettingsFragment())
        .commit();
  }
  // handle your own behavior if an item of the toolbar is clicked and return to main activity
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Respond to the action bar's Up/Home button
      case android.R.id.home:
        // If MainActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP finishes every activity
        // above it, this one included, so Up leaves no copy of Settings on the back stack.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        break;
    }
    return super.onOptionsItemSelected(item);
  }
}
