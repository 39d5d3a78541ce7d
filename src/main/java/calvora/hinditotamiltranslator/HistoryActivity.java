/*
 * Shows the saved translation history as a list. From it the user can open an entry in
 * TranslateActivity, delete one entry or clear them all, while AdMob banners, an interstitial and
 * native ads in the confirm dialogs surround these actions. onCreate first copies the colour and
 * font-size preferences into TranslatorState, which HistoryAdapter reads when it styles each row.
 * loadHistory reads every row through getHistoryItems into TranslatorState.historyItems and binds
 * a new HistoryAdapter; it runs on create, restart and resume and after each delete. Both delete
 * dialogs hide the two banner containers while they are open, and only their YES and NO handlers
 * make them visible again.
 */
package calvora.hinditotamiltranslator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Window;
import android.widget.AdapterView;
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
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import util.StringUtils;

public class HistoryActivity extends AppCompatActivity {

    public SharedPreferences prefs;
    private AdView bottomBannerAd;
    private AdView topBannerAd;
    /**
     * Latest native ad placed in either delete dialog; populateNativeAdView destroys the ad it
     * replaces, and onDestroy destroys the last one.
     */
    private NativeAd dialogNativeAd;
    /**
     * Holder of the bottom banner; it is hidden while a delete dialog is open and shown again by
     * the dialog's button handlers.
     */
    public FrameLayout adViewContainer;
    /**
     * Holder of the top banner, hidden and restored together with adViewContainer.
     */
    public FrameLayout adTopViewContainer;
    /**
     * Null until InterstitialAd.load succeeds, and set back to null if loading fails; onItemClick
     * shows it only when it is non-null.
     */
    InterstitialAd interstitialAd;
    /**
     * Shown by getHistoryItems when the table has no rows and hidden when it has some.
     */
    TextView emptyView;
    ListView listView;
    /**
     * getHistoryItems opens it for reading and closes it; the delete handlers open it for writing
     * before they change rows.
     */
    TranslationDatabase dbHelper;

    /**
     * Lets HistoryAdapter's delete handler rebuild the list through the activity it belongs to.
     */
    static void reloadHistory(HistoryActivity activity) {
        activity.loadHistory();
    }

    /**
     * Entry point for the adapter into populateNativeAdView, so both dialogs share the one
     * native-ad slot held in dialogNativeAd.
     */
    static void populateNativeAdStatic(HistoryActivity activity, NativeAd nativeAd, NativeAdView view) {
        activity.populateNativeAdView(nativeAd, view);
    }

    /**
     * AdMob banner size calculation
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to dp and truncates it: 1080 px at density 2.75
        // gives 392 dp, the width asked for in the anchored adaptive banner for the current
        // orientation.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }



    /**
     * Inner, non-static adapter that reads the activity's dbHelper, banner containers and layout
     * inflater directly. It draws one history_item row for each HistoryItem in items, which is the
     * same list object that loadHistory stores in TranslatorState.historyItems.
     */
    public class HistoryAdapter extends BaseAdapter {

        private final Context context;
        private final ArrayList<HistoryItem> items;

        /**
         * Returns the language's name in the device's default locale, so "ta" gives "Tamil" on an
         * English device. Locale.forLanguageTag exists from API 21, and older releases fall back
         * to the Locale constructor.
         */
        private String getLanguageName(String langcode) {
            Locale locale;
            String mLanguage = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                locale = Locale.forLanguageTag(langcode);
            } else {
                locale = new Locale(langcode);
            }
            mLanguage = locale.getDisplayLanguage();

            return mLanguage;
        }

        private void showNativeAd(View view, NativeAd nativeAd) {
            // Runs whenever the dialog's native ad arrives, which can be after the dialog is
            // already on screen: it fills a fresh ad_unified view and puts it in place of whatever
            // the placeholder held.
            FrameLayout frameLayout =
                    view.findViewById(R.id.fl_adplaceholder);
            NativeAdView adView = (NativeAdView) getLayoutInflater()
                    .inflate(R.layout.ad_unified, null);
            HistoryActivity.populateNativeAdStatic(HistoryActivity.this, nativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        }



        /**
         * The row's _id was stored through setId in getHistoryItems, so it is parsed
         * back here. Banners are shown again before the parse, so they return even when a
         * non-numeric id skips the delete and the reload.
         */
        private void onDeleteItemConfirmed(int position, DialogInterface dialog, int which) {
            // Opened for writing before the delete; the reload that follows opens it for reading
            // and closes it inside getHistoryItems.
            dbHelper.openForWrite();
            adViewContainer.setVisibility(View.VISIBLE);
            adTopViewContainer.setVisibility(View.VISIBLE);
            try {
                // position was captured when the row was drawn and indexes items, the list behind
                // the adapter that built this dialog.
                int id = Integer.parseInt(items.get(position).getId());
                dbHelper.deleteById(id);
                reloadHistory(HistoryActivity.this);
            } catch (NumberFormatException e) {
                System.out.println("Could not parse " + e);
            }
        }

        /**
         * The dialog cannot be cancelled, so this handler and onDeleteItemConfirmed are its only
         * exits, and each one must restore the banners that showDeleteDialog hid.
         */
        private void onDeleteItemCancelled(DialogInterface dialog, int which) {
            adViewContainer.setVisibility(View.VISIBLE);
            adTopViewContainer.setVisibility(View.VISIBLE);
            dialog.cancel();
        }

        /**
         * Builds the confirm dialog for the row at position, hides both banners while it is up and
         * requests a native ad that lands in the dialog's fl_adplaceholder when it loads.
         */
        private void showDeleteDialog(int position, View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.delete_dialog_title));
            builder.setIcon(R.drawable.ic_delete_forever_black_36dp);
            View old_Layout = getLayoutInflater().inflate(R.layout.dialog_old_layout, null);
            builder.setView(old_Layout);
            // With cancelling turned off, back presses and taps outside do nothing, so the banners
            // are restored only through YES or NO.
            builder.setCancelable(false);
            adViewContainer.setVisibility(View.GONE);
            adTopViewContainer.setVisibility(View.GONE);
            // A new native ad is requested for each dialog; its callback fills old_Layout on
            // arrival, independently of when the dialog is shown.
            AdLoader adLoader = new AdLoader.Builder(HistoryActivity.this,
                    getResources().getString(R.string.admob_nativeid))
                    .forNativeAd(nativeAd -> showNativeAd(old_Layout, nativeAd))
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());

            builder.setPositiveButton("YES", (dialog, which) ->
                    onDeleteItemConfirmed(position, dialog, which));
            builder.setNegativeButton("NO", (dialog, which) ->
                    onDeleteItemCancelled(dialog, which));
            builder.show();
        }

        /**
         * Keeps the caller's list by reference, so the rows mirror whatever loadHistory placed in
         * TranslatorState.historyItems.
         */
        private HistoryAdapter(Context context, ArrayList<HistoryItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Rows are never fetched through the adapter: onItemClick indexes
         * TranslatorState.historyItems by position and ignores the id, which is 0 for every row
         * here.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call and convertView is not reused, so every row gets
            // its own views and its own delete listener.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = new View(context);
            if(inflater != null) {
                view = inflater.inflate(R.layout.history_item, null);
            }
            TextView transText = view.findViewById(R.id.transText);
            TextView translatedText = view.findViewById(R.id.translatedText);
            ImageView deleteImage = view.findViewById(R.id.delete);
            ImageView fav = view.findViewById(R.id.fav);
            TextView created_at = view.findViewById(R.id.created_at);
            TextView lang = view.findViewById(R.id.lang);
            ImageView viewColor = view.findViewById(R.id.viewcolor);
            // The colour strings in TranslatorState are "#rrggbb" values built in onCreate, which
            // is the form Color.parseColor takes.
            viewColor.setBackgroundColor(Color.parseColor(TranslatorState.themeColor));

            // The favourite flag is stored as text: "1" in any case shows the filled heart, and
            // any other value shows the outline.
            if (items.get(position).getFavorite().equalsIgnoreCase("1")) {
                fav.setBackgroundResource(R.drawable.ic_favorite_black_36dp);
            } else {
                fav.setBackgroundResource(R.drawable.ic_favorite_border_black_36dp);
            }

            // TranslatorState.fontSize carries the font-size preference parsed in onCreate, in
            // sp.
            transText.setText(items.get(position).getSourceLang() + "\n\n");
            transText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TranslatorState.fontSize);
            transText.setTextColor(Color.parseColor(TranslatorState.inputTextColor));

            translatedText.setText(items.get(position).getTargetLang() );
            translatedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TranslatorState.fontSize);
            translatedText.setTextColor(Color.parseColor(TranslatorState.translatedTextColor));

            SpannableStringBuilder str = new SpannableStringBuilder();
            // The language line reads "<source language> --> <target language>", each half
            // coloured like its text above; both codes go through StringUtils.formatLanguageCode
            // with "_" before lookup.
            SpannableString red = new SpannableString(getLanguageName(StringUtils.formatLanguageCode(items.get(position).getSourceCode(), "_")) + " --> ");
            // The span covers the whole string, including the arrow, so the arrow takes the source
            // colour.
            red.setSpan(new ForegroundColorSpan(Color.parseColor(TranslatorState.inputTextColor)), 0, red.length(), 0);
            str.append(red);
            SpannableString green = new SpannableString(getLanguageName(StringUtils.formatLanguageCode(items.get(position).getTargetCode(), "_")));
            green.setSpan(new ForegroundColorSpan(Color.parseColor(TranslatorState.translatedTextColor)), 0, green.length(), 0);
            str.append(green);
            lang.setText(str, TextView.BufferType.SPANNABLE);

            // The created_at column was stored through setCreatedAt, so this shows the
            // entry's timestamp.
            created_at.setText(items.get(position).getCreatedAt());
            // Each row's listener captures that row's position for the delete dialog.
            deleteImage.setOnClickListener(view1 -> showDeleteDialog(position, view1));

            return view;
        }
    }



    /**
     * Load the list of translations (History)
     */
    private void loadHistory() {
        // Looks the list up on each call, so it works from every caller once setContentView has
        // run.
        listView =  findViewById(R.id.list);
        TranslatorState.historyItems = new ArrayList<>();
        TranslatorState.historyItems = getHistoryItems();
        // A new adapter on each call means the list is rebuilt in full after every delete,
        // clear-all or return to the screen.
        listView.setAdapter(new HistoryAdapter(HistoryActivity.this, TranslatorState.historyItems));

    }

    /**
     * The "collapsible" extra set to "top" asks AdMob for a collapsible banner anchored at the top
     * edge, matching the container it sits in.
     */
    private void loadTopBanner() {
        Bundle extras = new Bundle();
        extras.putString("collapsible", "top");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        AdSize adSize = getAdSize();
        topBannerAd.setAdSize(adSize);
        topBannerAd.loadAd(adRequest);
    }

    /**
     * Reads every history row into a list and toggles the empty-state view. Column to field
     * mapping: _id to id, strlang1 to sourceLang, strlang2 to targetLang, taglang1 to
     * sourceCode, taglang2 to targetCode, created_at to createdAt, fav to favorite. With no
     * rows it returns an empty list and shows the empty view.
     */
    private ArrayList<HistoryItem> getHistoryItems() {

        ArrayList<HistoryItem> nameList = new ArrayList<HistoryItem>();
        dbHelper.openForRead();
        Cursor cursor = dbHelper.getHistory();
        // The cursor starts on the first row, and the loop steps with moveToNext exactly getCount
        // times, so it reads each row once and stops at the last.
        cursor.moveToFirst();

        //Recorremos el cursor hasta que no haya más registros
        if(cursor.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
            for(int i = 0; i < cursor.getCount(); i++){
                HistoryItem nameItem = new HistoryItem();
                // Every column is read as a string and trimmed, including the numeric _id that
                // onDeleteItemConfirmed later parses back.
                String translateId = cursor.getString(cursor.getColumnIndex("_id")).trim();
                String nameItem1 = cursor.getString(cursor.getColumnIndex("strlang1")).trim();
                String nameItem2 = cursor.getString(cursor.getColumnIndex("strlang2")).trim();
                String nameItem3 = cursor.getString(cursor.getColumnIndex("taglang1")).trim();
                String nameItem4 = cursor.getString(cursor.getColumnIndex("taglang2")).trim();
                String nameItem5 = cursor.getString(cursor.getColumnIndex("created_at")).trim();
                String nameItem6 = cursor.getString(cursor.getColumnIndex("fav")).trim();
                nameItem.setCreatedAt(nameItem5);
                nameItem.setId(translateId);
                nameItem.setSourceLang(nameItem1);
                nameItem.setTargetLang(nameItem2);
                nameItem.setSourceCode(nameItem3);
                nameItem.setTargetCode(nameItem4);
                nameItem.setFavorite(nameItem6);
                nameList.add(nameItem);
                cursor.moveToNext();
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // Both the cursor and the database are closed before returning; the list holds plain
        // strings and no longer depends on them.
        cursor.close();
        dbHelper.close();

        return nameList;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before every findViewById below, since those views live in activity_history.
        setContentView(R.layout.activity_history);

        // Created before loadHistory runs at the end of onCreate, which needs it to read rows.
        dbHelper = new TranslationDatabase(this);

        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(getResources().getString(R.string.history_list));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // Turns on the up arrow; its menu id is not action_delete_all_data, so
            // onOptionsItemSelected finishes the activity when it is tapped.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        emptyView = findViewById(R.id.tvHistory);


        adViewContainer = findViewById(R.id.ad_view_container);

        adTopViewContainer = findViewById(R.id.ad_top_view_container);
        // The top banner is built in code, added to its container and loaded at once, before the
        // preferences are read.
        topBannerAd = new AdView(this);
        topBannerAd.setAdUnitId(getResources().getString(R.string.admob_bannertopid));
        adTopViewContainer.addView(topBannerAd);
        loadTopBanner();

        // Loads in the background; the callback only stores the result, and onItemClick decides
        // whether to show it.
        InterstitialAd.load(this, getResources().getString(R.string.admob_interid), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });

        adViewContainer = findViewById(R.id.ad_view_container);
        // Create a banner ad at the bottom of the screen
        bottomBannerAd = new AdView(this);
        bottomBannerAd.setAdUnitId(getResources().getString(R.string.admob_bannerbottomid));
        adViewContainer.addView(bottomBannerAd);
        loadBottomBanner();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Stored colours are ARGB ints. toHexString gives eight hex digits when alpha is at least
        // 0x10, and substring(2) drops the alpha pair. The default -26624 is 0xFFFF9800, so
        // translatedTextColor becomes "#ff9800".
        int translated = prefs.getInt(getString(R.string.sp_key_translated_language_color), -26624);
        TranslatorState.translatedTextColor = "#" + Integer.toHexString(translated).substring(2);

        // Color.BLACK is 0xFF000000, which the same cut turns into "#000000".
        int text = prefs.getInt(getString(R.string.sp_key_change_your_text_color), Color.BLACK);
        TranslatorState.inputTextColor = "#" + Integer.toHexString(text).substring(2);

        // If the stored size is not an integer, fontSize keeps its previous value.
        String fontSize = prefs.getString(getString(R.string.sp_key_fontsize), "20");
        try {
            TranslatorState.fontSize = Integer.parseInt(fontSize);
        } catch (NumberFormatException e) {
            System.out.println("Could not parse " + e);
        }
        // Uses the same default and conversion as the translated colour, so an unset theme gives
        // "#ff9800".
        int themeColor = prefs.getInt(getString(R.string.sp_key_themecolor), -26624);
        TranslatorState.themeColor = "#" + Integer.toHexString(themeColor).substring(2);

        // Status bar color change
        if (Build.VERSION.SDK_INT >= 21) {
            // setStatusBarColor and setNavigationBarColor exist only from API 21, hence the
            // version check.
            Window window = getWindow();
            window.setNavigationBarColor(Color.parseColor(TranslatorState.themeColor));
            window.setStatusBarColor(Color.parseColor(TranslatorState.themeColor));
        }

        toolbar.setBackgroundColor(Color.parseColor(TranslatorState.themeColor));

        try {
            // Runs after the colour and font fields are set, so the rows are styled with the
            // current preferences.
            loadHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set after loadHistory has assigned listView; the later reloads replace the adapter but
        // keep this listener.
        listView.setOnItemClickListener((parent, view, position, id) ->
                onItemClick(parent, view, position, id));

    }

    /**
     * Sends the tapped entry's fields to TranslateActivity as string extras, reading them from
     * TranslatorState.historyItems at position, the list behind the current adapter.
     */
    private void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(HistoryActivity.this, TranslateActivity.class);
        intent.putExtra("ID", TranslatorState.historyItems.get(position).getId());
        intent.putExtra("strLang1", TranslatorState.historyItems.get(position).getSourceLang());
        intent.putExtra("strLang2", TranslatorState.historyItems.get(position).getTargetLang());
        intent.putExtra("tagLang1", TranslatorState.historyItems.get(position).getSourceCode());
        intent.putExtra("tagLang2", TranslatorState.historyItems.get(position).getTargetCode());
        intent.putExtra("Fav", TranslatorState.historyItems.get(position).getFavorite());
        // If a TranslateActivity is already in the task, the activities above it are closed
        // instead of another copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // Shown right after TranslateActivity is started, and only when an interstitial load has
        // succeeded.
        if (interstitialAd != null) {
            interstitialAd.show(HistoryActivity.this);
        }
    }

    // Adding History menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history_menu, menu);
        return true;
    }

    /**
     * Takes the same steps as HistoryAdapter.showNativeAd, for the delete-all dialog.
     */
    private void showNativeAdInPlaceholder(View old_Layout, NativeAd nativeAd) {
        FrameLayout frameLayout =
                old_Layout.findViewById(R.id.fl_adplaceholder);
        NativeAdView adView = (NativeAdView) getLayoutInflater()
                .inflate(R.layout.ad_unified, null);
        populateNativeAdView(nativeAd, adView);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }

    /**
     * Restores the banners, clears every history row and reloads, which leaves an empty list with
     * emptyView shown.
     */
    private void onDeleteAllConfirmed(DialogInterface dialog, int which) {
        adViewContainer.setVisibility(View.VISIBLE);
        adTopViewContainer.setVisibility(View.VISIBLE);
        dbHelper.openForWrite();
        dbHelper.clearAll();
        try {
            loadHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like its single-row counterpart, this is one of the only two exits of a dialog that cannot
     * be cancelled, so it restores the banners.
     */
    private void onDeleteAllCancelled(DialogInterface dialog, int which) {
        adViewContainer.setVisibility(View.VISIBLE);
        adTopViewContainer.setVisibility(View.VISIBLE);
        dialog.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Builds the same non-cancelable dialog with a native ad as showDeleteDialog, but YES
        // clears the whole table.
        if (item.getItemId() == R.id.action_delete_all_data) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.delete_all_data));
            builder.setIcon(R.drawable.ic_delete_forever_black_36dp);
            View old_Layout = getLayoutInflater().inflate(R.layout.dialog_old_layout, null);
            builder.setView(old_Layout);
            builder.setCancelable(false);
            adViewContainer.setVisibility(View.GONE);
            adTopViewContainer.setVisibility(View.GONE);

            AdLoader adLoader = new AdLoader.Builder(HistoryActivity.this,
                    getResources().getString(R.string.admob_nativeid))
                    .forNativeAd(nativeAd -> showNativeAdInPlaceholder(old_Layout, nativeAd))
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());

            builder.setPositiveButton("YES", (dialog, which) ->
                    onDeleteAllConfirmed(dialog, which));

            builder.setNegativeButton("NO", (dialog, which) ->
                    onDeleteAllCancelled(dialog, which));


            builder.show();
        } else {
            // Any other item, the toolbar's up arrow included, closes the screen.
            finish();
        }
        return super.onContextItemSelected(item);
    }


    @Override
    public void onDestroy() {

        // Releases both banners and the last native ad before the activity goes away.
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
    public void onPause() {
        // Pauses both banners while the screen is not in front; onResume resumes them.
        if (bottomBannerAd != null) {
            bottomBannerAd.pause();
        }
        if (topBannerAd != null) {
            topBannerAd.pause();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        try {
            // Rebuilds the list when the activity comes back from being stopped.
            loadHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when returning to the activity
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Also runs after onCreate and onRestart, so the list is read again each time the
            // screen returns to the foreground and shows changes made elsewhere.
            loadHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bottomBannerAd != null) {
            bottomBannerAd.resume();
        }
        if (topBannerAd != null) {
            topBannerAd.resume();
        }
    }

    /**
     * Loads the bottom banner ad with an adaptive size.
     */
    private void loadBottomBanner() {

        // Unlike the top banner's request, this one carries no collapsible extra.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        bottomBannerAd.setAdSize(adSize);
        bottomBannerAd.loadAd(adRequest);

    }

    /**
     * Every asset view must be registered before setNativeAd. Optional assets that are missing
     * become INVISIBLE and keep their layout space, except the icon, which becomes GONE. The
     * layout must contain ad_headline, or requireNonNull throws. The dialog's previous ad is
     * destroyed, and the last one is destroyed with the activity.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        if (dialogNativeAd != null) {
            dialogNativeAd.destroy();
        }
        dialogNativeAd = nativeAd;

        // All nine asset views are looked up in ad_unified and registered; the media view gets no
        // content here because setNativeAd fills it.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline is guaranteed to be in every NativeAd.
        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.INVISIBLE);
        } else {
            // The call-to-action view must be a Button in ad_unified, and the other asset views
            // must match their casts here (TextView, ImageView or RatingBar), or a
            // ClassCastException is thrown.
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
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

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

    }
}
