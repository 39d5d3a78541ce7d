/*
 * Shows a source text and its translation, both passed in through the launching Intent, with
 * buttons to copy, share, speak and mark the pair as a favorite. onCreate reads the extras and the
 * color and font preferences, tints the bars, starts a banner ad and binds each button to a
 * private handler. Each handler counts toward the interstitial ad through maybeShowInterstitial,
 * except a favorite tap while the output is empty. Speaking builds a fresh TextToSpeech engine on
 * each tap, and that engine's init callback sets the locale and speaks. onDestroy stops and
 * releases both engines and the banner.
 */
package calvora.hinditotamiltranslator;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Locale;

import util.StringUtils;

public class TranslateActivity extends androidx.appcompat.app.AppCompatActivity{
    LinearLayout hearing_target;
    /**
     * langName1 and langName2 carry the texts put into tv_input and tv_result. langTag1 and
     * langTag2 carry the tags used for the speech locales, the favorites update and the header
     * labels.
     */
    String langName1;
    String langName2;
    String langTag1;
    String langTag2;
    LinearLayout  copy_target;
    LinearLayout hearing_source;
    private TextToSpeech sourceSpeech;
    private TextToSpeech targetSpeech;
    TextView tv_input;
    TextView tv_result;
    LinearLayout copy_source;
    LinearLayout share_target;
    TextView lang_first;
    TextView lang_second;
    LinearLayout favorite_target;
    ImageView favImage;
    /**
     * Holds "1" when the pair is a favorite. It is read from the Fav extra and flipped by
     * toggleFavorite, which decides from it which state to write next.
     */
    String favFlag;
    TranslationDatabase db;
    private AdView adView;

    /**
     * Stays null until a load succeeds and is set back to null when a load fails.
     */
    InterstitialAd interstitialAd;

    /**
     * On API 21 and above the string is parsed as a BCP 47 tag. Below that, the whole string
     * becomes the Locale's language field. Either way the name comes back in the device's default
     * locale.
     */
    private String getLanguageName(String languageTag)

    {

        String language = "";

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)

        {

            language = Locale.forLanguageTag(languageTag).getDisplayLanguage();

        }

        else

        {

            Locale locale = new Locale(languageTag);

            language = locale.getDisplayLanguage();

        }

        return language;

    }



    /**
     * The width handed to getCurrentOrientationAnchoredAdaptiveBannerAdSize is in dp: pixel width
     * divided by density. For example, 1080 px at density 3.0 gives 360.
     */
    private AdSize computeAdSize()

    {

        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();

        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;

        float density = outMetrics.density;

        // The cast truncates, so 1080 px at density 2.625 gives 411.4, which becomes 411.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    // Counts user actions: preloads the interstitial on the seventh and shows it on the eighth.
    private void maybeShowInterstitial()


    {

        // actionCount is static, so the count carries across activity instances. If no ad has
        // arrived by the eighth action, a new load starts and the count restarts at zero with
        // nothing shown.
        if (TranslatorState.actionCount == 7)

        {

            TranslatorState.actionCount = 0;

            if (interstitialAd != null)

            {

                // interstitialAd is not cleared after showing. It keeps the same object until the
                // next preload's callback replaces or clears it.
                interstitialAd.show(TranslateActivity.this);

            }

            else

            {

                loadInterstitialAd();

            }

        }

        else if (TranslatorState.actionCount == 6)

        {

            // The count is raised before the load starts, so the very next call takes the show
            // branch, and the load has one user action's time to finish.
            TranslatorState.actionCount++;

            loadInterstitialAd();

        }

        else

        {

            TranslatorState.actionCount++;

        }

    }

    /**
     * Runs when the engine built in initSourceTts reports its status. Speech starts only if
     * setLanguage returns neither missing-data nor not-supported.
     */
    private void onSourceTtsInit(int status)
    {
        if (status == TextToSpeech.SUCCESS)
        {
            // The Locale constructor takes langTag1 whole as the language field.
            int result =
                    sourceSpeech.setLanguage(
                            new Locale(langTag1));
            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED)
            {
                speakSourceText();
            }
            else
            {
                Log.e("TTS", "This Language is not supported");
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(R.string.language_not_supported),
                        Toast.LENGTH_SHORT)
                        .show();
            }
        }
        else
        {
            // A failed init is only logged, and the user sees no toast.
            Log.e("TTS", "Initilization Failed!");
        }
    }

    /**
     * Same flow as onSourceTtsInit, applied to targetSpeech with langTag2 and the translated text.
     */
    private void onTargetTtsInit(int status)
    {
        if (status == TextToSpeech.SUCCESS)
        {
            int result =
                    targetSpeech.setLanguage(new Locale(langTag2));
            if (result != TextToSpeech.LANG_MISSING_DATA
                    && result != TextToSpeech.LANG_NOT_SUPPORTED)
            {
                speakTargetText();
            }
            else
            {
                Log.e(
                        "TTS", getResources().getString(R.string.language_not_supported));
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(R.string.language_not_supported),
                        Toast.LENGTH_SHORT)
                        .show();
            }
        }
        else
        {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    /**
     * Copies tv_input's full, untrimmed text to the clipboard as plain text. Empty text gives a
     * toast instead. The action counts toward the interstitial either way.
     */
    private void copySourceText(View view)
    {
        if (!tv_input.getText().toString().isEmpty())
        {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(
                    ClipData.newPlainText("key", tv_input.getText().toString()));
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(R.string.text_copied),
                    Toast.LENGTH_SHORT)
                    .show();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "No text to be copied", Toast.LENGTH_SHORT)
                    .show();
        }
        maybeShowInterstitial();
    }

    /**
     * Flips favFlag and writes the new state through db.updateFavorite for the trimmed input and
     * result pair and both tags, then swaps the heart icon to match.
     */
    private void toggleFavorite(View view)
    {
        // The database is opened for writing before the empty check. With empty output, nothing is
        // written and no action is counted.
        db.openForWrite();
        if (tv_result.getText().toString().length() > 0)
        {
            if (favFlag.equalsIgnoreCase("1"))
            {
                db.updateFavorite(
                        tv_input.getText().toString().trim(),
                        tv_result.getText().toString().trim(),
                        langTag1,
                        langTag2,
                        "0");
                favImage.setBackgroundResource(R.drawable.ic_favorite_border_black_36dp);
                favFlag = "0";
                Toast.makeText(
                        this, getResources().getString(R.string.remove_favorite), Toast.LENGTH_SHORT)
                        .show();
            }
            else
            {
                db.updateFavorite(
                        tv_input.getText().toString().trim(),
                        tv_result.getText().toString().trim(),
                        langTag1,
                        langTag2,
                        "1");
                favImage.setBackgroundResource(R.drawable.ic_favorite_black_36dp);
                favFlag = "1";
                Toast.makeText(
                        this , getResources().getString(R.string.add_favorite_succ), Toast.LENGTH_SHORT)
                        .show();
            }

            maybeShowInterstitial();
        }
    }

    /**
     * Mirrors copySourceText for tv_result. The clip carries the same "key" label, and an empty
     * result shows the same toast.
     */
    private void copyTranslatedText(View view)
    {
        if (!tv_result.getText().toString().isEmpty())
        {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(
                    ClipData.newPlainText("key", tv_result.getText().toString()));
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(R.string.text_copied),
                    Toast.LENGTH_SHORT)
                    .show();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "No text to be copied", Toast.LENGTH_SHORT)
                    .show();
        }
        maybeShowInterstitial();
    }

    /**
     * Sends only the translated text, untrimmed, through a chooser titled with the app name. Empty
     * text is shared as it is.
     */
    private void shareTranslation(View view)
    {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                getResources().getString(R.string.share_transllate));
        emailIntent.putExtra(Intent.EXTRA_TEXT, tv_result.getText().toString());
        startActivity(
                Intent.createChooser(emailIntent, getResources().getString(R.string.app_name)));
        maybeShowInterstitial();
    }

    /**
     * initTargetTts only creates the engine. Speech starts later in onTargetTtsInit, while the
     * action is counted at once.
     */
    private void onTargetSpeakClicked(View view)
    {
        initTargetTts();
        maybeShowInterstitial();
    }

    private void onSourceSpeakClicked(View view)
    {
        initSourceTts();
        maybeShowInterstitial();
    }


  /**
   * The extras bundle asks the AdMob adapter for a collapsible banner anchored at the top. The
   * size has to be set on the AdView before loadAd, and onCreate has already placed the view in
   * its container.
   */
  private void loadBannerAd()

    {

        Bundle extras = new Bundle();

        extras.putString("collapsible", "top");

        AdRequest adRequest = new AdRequest.Builder()

                .addNetworkExtrasBundle(AdMobAdapter.class, extras)

                .build();



        AdSize adSize = computeAdSize();

        adView.setAdSize(adSize);

        adView.loadAd(adRequest);

    }

    /**
     * The callback's onAdFailedToLoad clears interstitialAd and onAdLoaded stores the new ad.
     * maybeShowInterstitial shows only a non-null ad, so after a clear the next cycle loads again.
     */
    private void loadInterstitialAd()

    {


        AdRequest adRequest = new AdRequest.Builder().build();



        // Runs asynchronously and returns at once. The ad unit comes from the admob_interid string
        // resource, and whichever callback fires writes the shared field.
        InterstitialAd.load(

                this,

                getResources().getString(R.string.admob_interid),

                adRequest,

                new InterstitialAdLoadCallback()

                {

                    @Override

                    public void onAdFailedToLoad(LoadAdError loadAdError)

                    {

                        interstitialAd = null;

                    }



                    @Override

                    public void onAdLoaded(InterstitialAd ad)

                    {

                        interstitialAd = ad;

                    }

                });

    }

    private void speakSourceText()
    {
        String text = tv_input.getText().toString();
        // QUEUE_FLUSH drops anything still queued on this engine before speaking. This is the
        // three-argument speak, and its null argument passes no extra parameters.
        sourceSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

      @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    protected void initSourceTts()
    {
        if (sourceSpeech != null) {
            sourceSpeech.shutdown();
        }
        // Any earlier engine is shut down first, so each tap leaves one live source engine. The
        // listener runs once the new engine is ready.
        sourceSpeech = new TextToSpeech(this, status -> TranslateActivity.this.onSourceTtsInit(status));
    }

    protected void initTargetTts()
    {
        if (targetSpeech != null) {
            targetSpeech.shutdown();
        }
        targetSpeech = new TextToSpeech(this, status -> TranslateActivity.this.onTargetTtsInit(status));
    }

  protected void speakTargetText()
    {
        String text = tv_result.getText().toString();
        targetSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_translate);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
      toolbar.setTitle(getResources().getString(R.string.app_name));
      setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {

      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }
    // Favorites are written through this helper in toggleFavorite.
    this.db = new TranslationDatabase(this);
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

    this.favImage = (ImageView) findViewById(R.id.favimage);

      // The Intent carries the two texts, the two language tags and the favorite flag.
      langName1 = getIntent().getStringExtra("strLang1");
      langName2 = getIntent().getStringExtra("strLang2");
      langTag1 = getIntent().getStringExtra("tagLang1");
      langTag2 = getIntent().getStringExtra("tagLang2");
      lang_first = findViewById(R.id.headerTextView);
      lang_second = findViewById(R.id.footerTextView);
      favFlag = getIntent().getStringExtra("Fav");

    RelativeLayout adContainerView = (RelativeLayout) findViewById(R.id.ad_view_container);

      // The AdView is built in code, and its ad unit and container are set before loadBannerAd
      // sizes it and loads it.
      adView = new AdView(this);

      adView.setAdUnitId(getResources().getString(R.string.admob_bannerbottomid));

      adContainerView.addView(adView);

      loadBannerAd();


      // The starting heart icon follows the Fav extra, so it matches favFlag before any tap.
      if (favFlag.equalsIgnoreCase("1")) {

      this.favImage.setBackgroundResource(R.drawable.ic_favorite_black_36dp);

    } else {

      this.favImage.setBackgroundResource(R.drawable.ic_favorite_border_black_36dp);

    }
      hearing_source = (LinearLayout) findViewById(R.id.header_hearing);
      copy_target = (LinearLayout) findViewById(R.id.copy);
      share_target = (LinearLayout) findViewById(R.id.share);
      favorite_target = (LinearLayout) findViewById(R.id.favorite);
      hearing_target = (LinearLayout) findViewById(R.id.footer_hearing);
      copy_source = (LinearLayout) findViewById(R.id.headercopy);
    // This color lands in TranslatorState.translatedTextColor and colors tv_result. The input
    // color comes from sp_key_change_your_text_color via inputTextColor.
    String target =
        "#"
            + Integer.toHexString(
                    sharedPreferences.getInt(
                            getString(R.string.sp_key_translated_language_color), -26624))
                .substring(2);
      TranslatorState.translatedTextColor = target;
    // Same conversion as the translated color, read from the theme color key.
    String color =
        "#"
            + Integer.toHexString(
                    sharedPreferences.getInt(getString(R.string.sp_key_themecolor), -26624))
                .substring(2);
      TranslatorState.themeColor = color;
    // Setting Color of action toolbar and toolbar
    if (Build.VERSION.SDK_INT >= 21) {
      getWindow()
          .setNavigationBarColor(Color.parseColor(TranslatorState.themeColor));
      getWindow().setStatusBarColor(Color.parseColor(TranslatorState.themeColor));
    }
      toolbar.setBackgroundColor(Color.parseColor(TranslatorState.themeColor));
      tv_input =  (TextView) findViewById(R.id.etInput);
      // This call uses whatever fontSize held before, and the size is set again once the font
      // size preference is parsed below.
      tv_input.setTextSize(TypedValue.COMPLEX_UNIT_SP, TranslatorState.fontSize);

      // tv_input shows the text from the strLang1 extra, and tv_result below shows the strLang2
      // text.
      tv_input.setText(langName1);
      tv_result =  (TextView) findViewById(R.id.tvOutput);
      tv_result.setTextSize(TypedValue.COMPLEX_UNIT_SP, TranslatorState.fontSize);
      tv_result.setText(langName2);

      tv_result.setTextColor(Color.parseColor(TranslatorState.translatedTextColor));
      // With the default -0x1000000, toHexString gives "ff000000" and substring(2) leaves
      // "000000", so input text is black until the preference is set.
      String txtcolor =
        "#"
            + Integer.toHexString(
                    sharedPreferences.getInt(
                            getString(R.string.sp_key_change_your_text_color), -0x1000000))
                .substring(2);
      TranslatorState.inputTextColor = txtcolor;
      tv_input.setTextColor(Color.parseColor(TranslatorState.inputTextColor));
      this.copy_source.setOnClickListener(view -> copySourceText(view));

      // The font size is kept as a string preference, so it is parsed below rather than read as an
      // int.
      String fontSize =
            sharedPreferences.getString(getString(R.string.sp_key_fontsize), "20");

    // A non-numeric font size leaves fontSize at its previous value. The default "20" applies
    // only when the key is absent.
    try {
        TranslatorState.fontSize = Integer.parseInt(fontSize);
    } catch (NumberFormatException e) {
        System.out.println("Could not parse " + e);
    }
      // Both views are sized again, now with the value parsed from the preference.
      tv_input.setTextSize(TypedValue.COMPLEX_UNIT_SP, TranslatorState.fontSize);
      tv_result.setTextSize(TypedValue.COMPLEX_UNIT_SP, TranslatorState.fontSize);
      this.favorite_target.setOnClickListener(view -> toggleFavorite(view));
      // The header labels show display names built from the tags after
      // StringUtils.formatLanguageCode with "_", not the texts from the Intent.
      lang_first.setText(getLanguageName(StringUtils.formatLanguageCode(langTag1, "_")));
      lang_second.setText(getLanguageName(StringUtils.formatLanguageCode(langTag2, "_")));
      this.hearing_target.setOnClickListener(view -> onTargetSpeakClicked(view));
      this.copy_target.setOnClickListener(view -> copyTranslatedText(view));
      this.share_target.setOnClickListener(view -> shareTranslation(view));
      this.hearing_source.setOnClickListener(view -> onSourceSpeakClicked(view));
  }

  @Override
  public void onDestroy() {
    // Engines that were never created are still null and are skipped. stop ends any speech in
    // progress before shutdown releases the engine.
    if (sourceSpeech != null) {
      sourceSpeech.stop();
        sourceSpeech.shutdown();
    }
    if (targetSpeech != null) {
      targetSpeech.stop();
        targetSpeech.shutdown();
    }
    if (adView != null) {

        // Releases the banner before super.onDestroy runs.
        adView.destroy();

    }
    super.onDestroy();
  }
  // handle your own behavior if an item of the toolbar is clicked.
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Respond to the action bar's Up/Home button
      case android.R.id.home:
       // Up closes this screen, and the super call still runs afterward.
       finish();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

    @Override

    public void onPause()

    {

        if (adView != null)

        {

            // Pauses the banner before super.onPause, while the activity leaves the foreground.
            adView.pause();

        }

        super.onPause();

    }



    @Override

    protected void onResume()

    {

        super.onResume();

        if (adView != null)

        {

            // Resumes the banner after super.onResume, undoing the pause in onPause.
            adView.resume();

        }

    }
}
