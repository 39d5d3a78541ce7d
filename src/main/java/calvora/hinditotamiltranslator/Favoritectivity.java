/*
 * Shows the user's saved favorite translations in a list, read from TranslationDatabase each time
 * the screen is created, restarted or resumed. loadList rebuilds TranslatorState.favoriteItems and
 * a new HistoryAdapter, and the row-click handler reads that same shared list by position, so the
 * two must stay in step. Tapping a row opens TranslateActivity with the entry's fields as extras.
 * Deleting one entry or all of them goes through a confirmation dialog that carries a native ad
 * and hides both banners until YES or NO is pressed. The ad objects are paused, resumed and
 * destroyed alongside the activity lifecycle.
 */
package calvora.hinditotamiltranslator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import util.StringUtils;

public class Favoritectivity extends AppCompatActivity {
    /**
     * Both banner containers are hidden while a delete dialog is open and made visible again by
     * either dialog button.
     */
    public FrameLayout adTopContainer,adBottomContainer;
    public SharedPreferences prefs;
    ListView listView;
    TextView emptyText ;
    /**
     * Opened for reading inside readHistory and closed there. It is opened for writing before each
     * delete.
     */
    TranslationDatabase dbHelper;
    private AdView bottomBannerAd;
    private AdView topBannerAd;
    /**
     * Holds the native ad most recently bound into a dialog so it can be destroyed when replaced
     * or when the activity ends.
     */
    private NativeAd dialogNativeAd;
    /**
     * Stays null until the asynchronous load succeeds, and is set back to null if loading fails,
     * so the click handler must null-check it.
     */
    InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies the toolbar, the list, the empty-state text and both ad containers.
        setContentView(R.layout.activity_history);

        dbHelper = new TranslationDatabase(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.favorite_list));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        emptyText = findViewById(R.id.tvHistory);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        adBottomContainer = findViewById(R.id.ad_view_container);
        adTopContainer = findViewById(R.id.ad_top_view_container);
        // Each banner is created in code and attached to its container before its ad request is
        // sent.
        topBannerAd = new AdView(this);
        topBannerAd.setAdUnitId(getResources().getString(R.string.admob_bannertopid));
        adTopContainer.addView(topBannerAd);
        loadTopBanner();

        // The load runs asynchronously, and only the callback assigns interstitialAd. A row tapped
        // before the ad arrives opens the translation screen without an ad.
        InterstitialAd.load(
                this, getResources().getString(R.string.admob_interid), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });

        bottomBannerAd = new AdView(this);
        bottomBannerAd.setAdUnitId(getResources().getString(R.string.admob_bannerbottomid));
        adBottomContainer.addView(bottomBannerAd);
        loadBottomBanner();

        // The color is stored as an ARGB int, and its hex text drops the first two digits, the
        // alpha byte. For Color.BLACK, 0xff000000 gives "ff000000", then "000000", so the string
        // is "#000000". The adapter later parses these strings with Color.parseColor.
        TranslatorState.translatedTextColor = "#"+Integer.toHexString(prefs.getInt(getString(R.string.sp_key_translated_language_color),0xffff9800)).substring(2);
        TranslatorState.inputTextColor = "#"+Integer.toHexString(prefs.getInt(getString(R.string.sp_key_change_your_text_color),Color.BLACK)).substring(2);
        // Font size is stored as a string preference, defaulting to "20", which the adapter
        // applies as 20 sp.
        String fontSize =prefs.getString(getString(R.string.sp_key_fontsize),"20");
        try {
            // If the stored value does not parse, fontSize keeps whatever value it already had.
            // The adapter uses it as the text size in sp.
            TranslatorState.fontSize = Integer.parseInt(fontSize);
        } catch (NumberFormatException e) {
            System.out.println("Could not parse " + e);
        }

        // The theme color string is built the same way and reused for the toolbar, the system bars
        // and each row's color strip.
        TranslatorState.themeColor = "#"+Integer.toHexString(prefs.getInt(getString(R.string.sp_key_themecolor),0xffff9800)).substring(2);
        // setStatusBarColor and setNavigationBarColor exist only from API 21, so older devices
        // keep their default bar colors.
        if (Build.VERSION.SDK_INT >= 21) {
            this.getWindow().setNavigationBarColor(Color.parseColor(TranslatorState.themeColor));
            this.getWindow().setStatusBarColor(Color.parseColor(TranslatorState.themeColor));
        }
        toolbar.setBackgroundColor(Color.parseColor(TranslatorState.themeColor));

        // loadList assigns listView on its first line, so the listener below has a list view even
        // if reading the database throws afterward.
        try {
            loadList();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // pos indexes TranslatorState.favoriteItems, which loadList also passed to the current
        // adapter, so the row shown and the entry opened match. The extra keys "ID", "strLang1",
        // "strLang2", "tagLang1", "tagLang2" and "Fav" are what the receiving activity reads.
        listView.setOnItemClickListener((parent, view, pos, id) -> {
            Intent intent = new Intent(Favoritectivity.this, TranslateActivity.class);
            intent.putExtra("ID", TranslatorState.favoriteItems.get(pos).getId());
            intent.putExtra("strLang1", TranslatorState.favoriteItems.get(pos).getSourceLang());
            intent.putExtra("strLang2", TranslatorState.favoriteItems.get(pos).getTargetLang());
            intent.putExtra("tagLang1", TranslatorState.favoriteItems.get(pos).getSourceCode());
            intent.putExtra("tagLang2", TranslatorState.favoriteItems.get(pos).getTargetCode());
            intent.putExtra("Fav", TranslatorState.favoriteItems.get(pos).getFavorite());
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing TranslateActivity in the back stack and
            // removes the activities above it instead of stacking a new copy.
            intent.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // The interstitial is shown only after the navigation has been started, and only if
            // one has already loaded.
            if (interstitialAd != null) {
                interstitialAd.show(Favoritectivity.this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Every ad object this activity created is released here, including the last native ad
        // bound into a dialog.
        if (bottomBannerAd != null) {
            bottomBannerAd.destroy();
        }
        if (topBannerAd != null) {
            topBannerAd.destroy();
        }
        if (dialogNativeAd != null) {
            dialogNativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than "delete all" closes the screen.
        int id = item.getItemId();

        // The dialog's native ad loads asynchronously. If it arrives, it replaces whatever is in
        // the placeholder. If it never arrives, the placeholder stays as inflated.
        if (id == R.id.action_delete_all_data){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.delete_all_data));
            builder.setIcon(R.drawable.ic_delete_forever_black_36dp);
            View view = getLayoutInflater().inflate(R.layout.dialog_old_layout, null);
            builder.setView(view);
            builder.setCancelable(false);
            // The banners are hidden so that they are not on screen together with the dialog's
            // native ad. setCancelable(false) ensures that one of the two buttons restores them.
            adBottomContainer.setVisibility(View.GONE);
            adTopContainer.setVisibility(View.GONE);
            FrameLayout frameLayout = view.findViewById(R.id.fl_adplaceholder);
            AdLoader.Builder builder2 = new AdLoader.Builder(Favoritectivity.this, getResources().getString(R.string.admob_nativeid));
            builder2.forNativeAd(
                    nativeAd -> {
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                        bindNativeAd(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    });
            AdLoader adLoader = builder2.build();
            adLoader.loadAd(new AdRequest.Builder().build());
            builder.setPositiveButton("YES", (dialog, id1) -> {
                adBottomContainer.setVisibility(View.VISIBLE);
                adTopContainer.setVisibility(View.VISIBLE);
                // clearAll needs a writable database. loadList then reads the now-empty table, so
                // the empty-state message appears.
                dbHelper.openForWrite();
                dbHelper.clearAll();
                try {
                    loadList();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            });
            builder.setNegativeButton("NO", (dialog, id1) -> {
                adBottomContainer.setVisibility(View.VISIBLE);
                adTopContainer.setVisibility(View.VISIBLE);
                dialog.cancel();
            });
            builder.show();
        }else {
            finish();
        }
        return super.onContextItemSelected(item);
    }
    @Override
    public void onPause() {
        // Banners are paused before super.onPause and resumed after super.onResume, so they only
        // run while the activity is in the foreground.
        if (bottomBannerAd != null) {
            bottomBannerAd.pause();
        }
        if(topBannerAd != null)
        {
            topBannerAd.pause();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The list is re-read whenever the activity returns from being stopped, so favorites
        // changed on other screens are reflected.
        try {
            loadList();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here covers both first display and any return to the foreground, before the
        // banners are resumed.
        try {
            loadList();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        if (bottomBannerAd != null) {
            bottomBannerAd.resume();
        }
        if(topBannerAd != null)
        {
            topBannerAd.resume();
        }
    }

    /**
     * The "collapsible" network extra with value "top" asks the AdMob adapter for a collapsible
     * banner anchored to the top edge. The bottom banner sends a plain request.
     */
    private void loadTopBanner(){
        Bundle extras = new Bundle();
        extras.putString("collapsible", "top");
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

        AdSize adSize = getBannerAdSize();
        topBannerAd.setAdSize(adSize);
        topBannerAd.loadAd(adRequest);
    }

    /**
     * The adaptive banner width is given in dp: screen pixels divided by density, truncated. For
     * example, 1080 px at density 2.75 gives 392.7, which becomes 392 dp. The SDK then picks a
     * height suited to that width in the current orientation.
     */
    private AdSize getBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    private void loadBottomBanner() {
        AdRequest adRequest =new AdRequest.Builder().build();
        AdSize adSize = getBannerAdSize();
        bottomBannerAd.setAdSize(adSize);
        bottomBannerAd.loadAd(adRequest);
    }

    /**
     * Each call replaces the shared list with fresh rows from the database and installs a new
     * adapter, so positions in the click handler refer to the latest read.
     */
    private void loadList(){
        listView = (ListView) findViewById(R.id.list);
        TranslatorState.favoriteItems = new ArrayList<HistoryItem>();
        TranslatorState.favoriteItems = readHistory();
        listView.setAdapter(new HistoryAdapter(this, TranslatorState.favoriteItems));
    }

    /**
     * An inner class, so its rows use the activity's database helper, ad containers, bindNativeAd
     * and loadList directly. The row count comes from getCount over the list it was given.
     */
    public class HistoryAdapter extends BaseAdapter {
        private final Context context;
        private final ArrayList<HistoryItem> items;

        private HistoryAdapter(Context context, ArrayList<HistoryItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View gridView = new View(context);
            if (layoutInflater != null) {
                gridView = layoutInflater.inflate(R.layout.history_item, null);
            }
            TextView transText = (TextView) gridView.findViewById(R.id.transText);
            TextView translatedText = (TextView) gridView.findViewById(R.id.translatedText);
            ImageView delete = (ImageView) gridView.findViewById(R.id.delete);
            ImageView fav = (ImageView) gridView.findViewById(R.id.fav);
            ImageView color = (ImageView) gridView.findViewById(R.id.viewcolor);
            color.setBackgroundColor(Color.parseColor(TranslatorState.themeColor));
            // Every row here is a favorite, so the filled favorite icon is set for all rows
            // without checking the item's flag.
            fav.setBackgroundResource(R.drawable.ic_favorite_black_36dp);

            TextView created_at = (TextView) gridView.findViewById(R.id.created_at);
            TextView language = (TextView) gridView.findViewById(R.id.lang);

            // The two trailing line breaks put space between the source text and the translation
            // below it.
            transText.setText(items.get(position).getSourceLang()+"\n\n");
            transText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TranslatorState.fontSize);
            transText.setTextColor(Color.parseColor(TranslatorState.inputTextColor));

            translatedText.setText(items.get(position).getTargetLang());
            translatedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TranslatorState.fontSize);
            // The translation uses TranslatorState.translatedTextColor for its color, and the
            // source uses inputTextColor. The language line below uses the same pairing, so each
            // text matches its language label.
            translatedText.setTextColor(Color.parseColor(TranslatorState.translatedTextColor));

            // Builds a line like "English --> French": each stored code passes through
            // StringUtils.formatLanguageCode with "_", and is then turned into a display name in
            // the device's default locale. The source half is colored with inputTextColor and the
            // target half with translatedTextColor.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString str1= new SpannableString(getLanguageName(StringUtils.formatLanguageCode(items.get(position).getSourceCode(),"_"))+" --> ");
            str1.setSpan(new ForegroundColorSpan(Color.parseColor(TranslatorState.inputTextColor)), 0, str1.length(), 0);
            builder.append(str1);
            SpannableString str2= new SpannableString(getLanguageName(StringUtils.formatLanguageCode(items.get(position).getTargetCode(),"_")));
            str2.setSpan(new ForegroundColorSpan(Color.parseColor(TranslatorState.translatedTextColor)), 0, str2.length(), 0);
            builder.append(str2);
            language.setText(builder, TextView.BufferType.SPANNABLE);

            created_at.setText(items.get(position).getCreatedAt());

            // Uses the same dialog-with-native-ad pattern as "delete all", but deletes only the
            // row whose position this click listener captured.
            delete.setOnClickListener(v -> {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setTitle(context.getResources().getString(R.string.delete_dialog_title));
                builder1.setIcon(R.drawable.ic_delete_forever_black_36dp);

                int index = position;
                View view = getLayoutInflater().inflate(R.layout.dialog_old_layout, null);
                builder1.setView(view);
                builder1.setCancelable(false);
                adBottomContainer.setVisibility(View.GONE);
                adTopContainer.setVisibility(View.GONE);
                FrameLayout frameLayout = view.findViewById(R.id.fl_adplaceholder);
                AdLoader.Builder builder2 = new AdLoader.Builder(Favoritectivity.this, getResources().getString(R.string.admob_nativeid));
                builder2.forNativeAd(
                        nativeAd -> {
                            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                            bindNativeAd(nativeAd, adView);
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        });
                AdLoader adLoader = builder2.build();
                adLoader.loadAd(new AdRequest.Builder().build());

                builder1.setPositiveButton("YES", (dialog, id) -> {
                    adBottomContainer.setVisibility(View.VISIBLE);
                    adTopContainer.setVisibility(View.VISIBLE);
                    // The stored id is a string, so it is parsed first. If parsing fails, nothing
                    // is deleted and the list is not reloaded. On success, loadList reads the
                    // shortened list.
                    dbHelper.openForWrite();
                    int ID = 0;
                    try {
                        ID = Integer.parseInt(items.get(index).getId());
                        dbHelper.deleteById(ID);
                        loadList();
                    } catch (NumberFormatException e) {
                        System.out.println("Could not parse " + e);
                    }
                });
                builder1.setNegativeButton("NO", (dialog, id) -> {
                    adBottomContainer.setVisibility(View.VISIBLE);
                    adTopContainer.setVisibility(View.VISIBLE);
                    dialog.cancel();
                });
                builder1.show();
            });
            return gridView;
        }

        /**
         * On API 21 and later, the string is parsed as a BCP 47 tag. Earlier versions pass the
         * whole string to the Locale constructor as a language code. With forLanguageTag, "en"
         * yields "English" under an English default locale.
         */
        private String getLanguageName(String tag){
            String language;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                language = Locale.forLanguageTag(tag).getDisplayLanguage();
            }
            else {
                language = new Locale(tag).getDisplayLanguage();
            }
            return language;
        }
    }

    /**
     * All asset views are registered first and filled in next. setNativeAd comes last, after every
     * asset has been bound. The headline view must exist in ad_unified, or requireNonNull throws.
     * The dialog's previous ad is destroyed, and the last one is destroyed with the activity.
     */
    private void bindNativeAd(NativeAd nativeAd, NativeAdView adView) {
        if (dialogNativeAd != null) {
            dialogNativeAd.destroy();
        }
        dialogNativeAd = nativeAd;
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());

        // Missing optional assets are hidden.
        if (nativeAd.getBody() == null) {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // A missing icon uses GONE, so its space collapses. The other missing assets use
        // INVISIBLE, which keeps their layout space.
        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) Objects.requireNonNull(adView.getStarRatingView()))
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getAdvertiserView())).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Registering the ad with the view last lets the SDK track clicks and impressions on the
        // asset views already set up above.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Besides returning the rows, this sets emptyText's visibility as a side effect: hidden when
     * favorites exist, shown with the "no favorites" message when the cursor is empty.
     */
    private ArrayList<HistoryItem> readHistory(){

        ArrayList<HistoryItem> lst= new ArrayList<HistoryItem>();
        dbHelper.openForRead();
        Cursor cursor = dbHelper.getFavorites();
        // moveToFirst positions the cursor on the first row. The loop then reads exactly getCount
        // rows, advancing after each one.
        cursor.moveToFirst();
        if(cursor.getCount()>0) {
            emptyText.setVisibility(View.GONE);
            for (int i = 0; i < cursor.getCount(); i++) {
                HistoryItem item = new HistoryItem();
                // Each column is looked up by name and trimmed before being copied into a
                // HistoryItem.
                String ID = cursor.getString(cursor.getColumnIndex("_id")).trim();
                String strLang1 = cursor.getString(cursor.getColumnIndex("strlang1")).trim();
                String strLang2 = cursor.getString(cursor.getColumnIndex("strlang2")).trim();
                String tagLang1 = cursor.getString(cursor.getColumnIndex("taglang1")).trim();
                String tagLang2 = cursor.getString(cursor.getColumnIndex("taglang2")).trim();
                String created_at = cursor.getString(cursor.getColumnIndex("created_at")).trim();
                String fav = cursor.getString(cursor.getColumnIndex("fav")).trim();

                item.setCreatedAt(created_at);
                item.setId(ID);
                item.setSourceLang(strLang1);
                item.setTargetLang(strLang2);
                item.setSourceCode(tagLang1);
                item.setTargetCode(tagLang2);
                item.setFavorite(fav);
                //adding to list
                lst.add(item);
                cursor.moveToNext();
            }
        }else{
            emptyText.setText(getResources().getString(R.string.no_data_favorite));
            emptyText.setVisibility(View.VISIBLE);
        }
        // Both the cursor and the database are closed before returning, so each read opens its own
        // connection.
        cursor.close();
        dbHelper.close();

        //returning list
        return lst;
    }
}
