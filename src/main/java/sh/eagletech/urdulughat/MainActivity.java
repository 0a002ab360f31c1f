/*
 * Implements an Urdu dictionary search screen. It opens the word database on a background task,
 * runs a paged search for the typed text, and lists the matches; tapping a row opens a meaning
 * screen. Typed Latin letters are mapped to Urdu letters, and the query is saved in shared
 * preferences so the next launch restores it. Search runs in two phases tracked in shared fields:
 * a primary search paged by the largest loaded id, then a secondary searchMore search paged by its
 * own id cursor, with scrolling near the end fetching the next page of whichever phase is still
 * open. Free users see banner and interstitial ads, and a billing flow marks the database premium
 * once a purchase is acknowledged.
 */
package sh.eagletech.urdulughat;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Also serves as the billing client's purchase listener, so the results of launchBillingFlow
 * arrive in onPurchasesUpdated.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Counts load_words runs; it appears only in log lines, where it pairs the start, cancel and
     * post messages of the same search.
     */
    int count = 0;

    /**
     * Holds the last page returned by the secondary search; its largest id becomes deep_maxId, the
     * cursor for the next secondary page.
     */
    ArrayList<word> deep_word;
    int deep_maxId = 0;
    boolean isDebug = false;
    private BillingClient billingClient;
    /**
     * isDeepEnded stops further secondary paging. isFavLoaded puts the list into favourites mode,
     * where scrolling loads nothing and click positions are offset by the header row.
     */
    boolean isDeepEnded = false, isFavLoaded = false;
    /**
     * Set once the primary search has no more pages, which moves scroll paging over to the
     * secondary search.
     */
    boolean isended_word = false;
    Button menu_btn;
    /**
     * Holds the search task in flight; the text watcher cancels it and replaces it with a new task
     * on every edit.
     */
    load_words loadWords = new load_words();
    ProgressBar progressBar;

    /**
     * Starting id for the first primary page in load_words; no code in this class assigns it, so
     * it stays 0 here.
     */
    int maxID = 0;
    boolean should_search = false;
    Prefs prefs;

    private Timer timer = new Timer();

    Button clear_btn;

    /**
     * Result of the last connectivity check; it is refreshed before a purchase is started.
     */
    public static Boolean isInternet;
    private AlertDialog askForRate;
    SharedPreferences preferences;
    ArrayList<word> words = new ArrayList<>();

    EditText search;
    /**
     * Holds the current query after eng_toUrdu, read by load_words and by the scroll pager. The
     * default is a single letter, so a first launch still shows results.
     */
    static String wordz = "ا";
    ListView listView;
    Adapter adapter;
    ViewGroup viewGroup;
    Database urdudbm;

    Typeface noorfont;

    /**
     * paidORnot is copied from Database.getPre once, in onCreate, and 0 means ads are shown. A
     * purchase writes 1 to the database but does not change this field, so ads stop only after a
     * later onCreate.
     */
    public static int paidORnot = 0, MyVersion;

    //Ads
    private com.google.android.gms.ads.AdView adView;
    private FrameLayout adContainerView;


    /**
     * Created only when paidORnot is 0, and reloaded after every close so an ad is ready for the
     * next onResume or clear_search.
     */
    public static InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new Prefs(this);

        setContentView(R.layout.activity_main);
        // Starts the billing connection at creation; loadAllSkus later checks isReady and does
        // nothing until this connection is up.
        setupBillingClient();

        preferences = getApplicationContext().getSharedPreferences("urdu_prefs", MODE_PRIVATE);
        findViews();
        setUrduFont();
        // The Handler is created on the main thread, so this runs on the main looper after
        // onCreate has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AnalaticsData d = new AnalaticsData(MainActivity.this);
                d.word_count();
            }
        });


        // Restores the last saved query before the text watcher is attached, so setting the text
        // here starts no search. The first search is started by DBOpen once the database is open.
        try {
            wordz = preferences.getString("search", "ا");
            search.setText(wordz);
            search.setSelection(wordz.length());
            changeFontSize();
        } catch (Exception e) {
            debug("cant load prerances");
        }
        // Opens the database off the main thread; urdudbm stays null until it finishes, which
        // onBackPressed checks.
        DBOpen dbs = new DBOpen();
        dbs.execute();


        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence arg0, int arg1, int arg2, int arg3) {
                debug("txt chane");
                check_remove_btn_Visiable();
                // Only loadFav adds a header, so removing it on any edit drops the favourites
                // header before normal results come back.
                if (viewGroup != null)
                    listView.removeHeaderView(viewGroup);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(final Editable Edtxt) {
                // The nested posts defer the reload to later turns of the main looper, after the
                // watcher callback has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The converted text is saved under the "search" key, which
                                // onCreate reads back on the next launch.
                                wordz = eng_toUrdu(Edtxt.toString());
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("search", wordz);
                                editor.apply();
                                // Resets both paging phases and leaves favourites mode, so the new
                                // query starts again from its first primary page.
                                isended_word = false;
                                isDeepEnded = false;
                                deep_maxId = 0;
                                isFavLoaded = false;
                                // A cancelled AsyncTask gets onCancelled instead of onPostExecute,
                                // so the old task cannot replace the list with stale results; its
                                // onCancelled hides the progress bar.
                                if (!loadWords.isCancelled()) {
                                    loadWords.cancel(true);
                                }
                                loadWords = new load_words();
                                loadWords.execute();
                            }
                        });
                    }
                });
                // Runs before the posted runnables, so wordz here still holds the previous query.
                debug("Prefrance saved" + wordz);


            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row is within five rows of the end. For example,
                // with 20 rows and rows 8 to 15 visible, 8 + 8 = 16 is at least 15, so a page
                // loads. The totalItemCount check keeps an empty list from paging.
                if ((firstVisibleItem + visibleItemCount >= totalItemCount - 5) && totalItemCount > 0) {
                    // Favourites mode never pages.
                    if (!isFavLoaded) {
                        if (!isended_word) {
                            try {
                                // The next primary page starts after the largest id already in
                                // words. The query runs synchronously on the UI thread inside the
                                // scroll callback.
                                ArrayList<word> words_more = urdudbm
                                        .search(wordz, getMax_id());
                                words.addAll(words_more);
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                // Primary paging ends only when search or getMax_id throws; a
                                // short page does not end it in this branch.
                                isended_word = true;
                            }
                        } else if (!isDeepEnded) {
                            // Fetches the secondary page after deep_maxId, then moves the cursor
                            // to this page's largest id. An empty page makes getMax_id_deep throw
                            // on get(0), which lands in the catch below and ends secondary paging.
                            try {
                                deep_word = urdudbm.searchMore(wordz, deep_maxId);
                                debug("more added " + deep_word.size());
                                deep_maxId = getMax_id_deep();
                                try {
                                    words.addAll(deep_word);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                isDeepEnded = true;
                                try {
                                    deep_word.clear();
                                } catch (Exception ed) {
                                    ed.printStackTrace();
                                }
                            }
                        }

                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                prefs.scal_dow(view);
                // In search mode the row position indexes words directly. In favourites mode the
                // header at position 0 shifts every word by one, so position 3 opens words.get(2).
                if (!isFavLoaded) {
                    Intent intent_meaning = new Intent(getApplicationContext(),
                            MeaningActivity.class);
                    // The id, word and equivalent-word extras are what MeaningActivity receives
                    // for the tapped entry.
                    intent_meaning.putExtra("id", words.get(position).getid());
                    intent_meaning.putExtra("word", words.get(position).word);
                    intent_meaning.putExtra("info", words.get(position)
                            .getEqui_word());
                    startActivity(intent_meaning);
                } else {
                    if (position != 0) {
                        // position 0 is the favourites header
                        debug("" + position);
                        Intent intent_meaning = new Intent(getApplicationContext(),
                                MeaningActivity.class);
                        intent_meaning.putExtra("id", words.get(position - 1).getid());
                        intent_meaning.putExtra("word", words.get(position - 1).word);
                        intent_meaning.putExtra("info", words.get(position - 1)
                                .getEqui_word());
                        startActivity(intent_meaning);
                    } else {
                        // Tapping the header clears the search; the text watcher then reloads
                        // results and leaves favourites mode.
                        search.setText("");
                    }
                }

            }
        });
        isInternet = checkInternetConenction();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(final InitializationStatus initializationStatus) {
            }
        });
        // Reads the premium flag through a fresh Database on the main thread, because urdudbm may
        // not be open yet at this point.
        paidORnot = new Database(getApplicationContext()).getPre();
        if (paidORnot == 0) {
            // Ad views are created only for free users, so adView and mInterstitialAd stay null
            // when paidORnot is not 0.
            adContainerView = findViewById(R.id.main_ad_container);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.bannermain));
            adContainerView.addView(adView);
            loadBanner();
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.intertitial));
            mInterstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            // Reloading on close keeps one interstitial ready for the next onResume or
            // clear_search.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Code to be executed when the interstitial ad is closed.
                    mInterstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                }
            });
        }
    }

    /**
     * Called only after adView has its unit id and sits in its container. It sizes the banner to
     * the screen width and requests an ad.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the pixel width to density-independent units; for example, 1080 px at density
        // 3.0 gives an ad width of 360.
        int adWidth = (int) (widthPixels / density);
        // Asks the ads library for an anchored adaptive banner of that width in the current
        // orientation; the library chooses the height.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // For free users, an interstitial shows on every resume while one is loaded, including on
        // return from MeaningActivity.
        if (paidORnot == 0) {
            if (adView != null) {
                adView.resume();
            }
            if (mInterstitialAd.isLoaded()) {

                mInterstitialAd.show();

            }
        }
        super.onResume();
        findViewById(R.id.header_main).invalidate();
        // Re-syncs the clear button with the text, which may have changed while the screen was
        // away.
        check_remove_btn_Visiable();
        try {
            AnalaticsData d = new AnalaticsData(this);
            // Asks for a rating when the AnalaticsData count is a nonzero multiple of ten and the
            // app is not yet rated, for example at 10, 20 or 30. The dialog is built once; later
            // resumes only re-show it if it is hidden.
            if (d.word_count() % 10 == 0 && d.word_count() != 0 && !d.isRated()) {
                if (askForRate == null) {
                    askForRate = d.askForRating();
                } else {
                    if (!askForRate.isShowing()) {
                        askForRate.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Maps Latin keyboard letters to the Urdu letters used for searching
    public String eng_toUrdu(String eng) {
        // Lowercase letters are replaced before uppercase ones, and no replacement produces a
        // Latin letter, so each typed letter is converted exactly once. For example, "kitab"
        // becomes "کیتاب". Unmapped characters such as digits, B and Q pass through unchanged, and
        // capitals such as L, M and P give the same letter as their lowercase forms.
        eng = eng.replace("a", "ا");
        eng = eng.replace("b", "ب");
        eng = eng.replace("c", "چ");
        eng = eng.replace("d", "د");
        eng = eng.replace("e", "ع");
        eng = eng.replace("f", "ف");
        eng = eng.replace("g", "گ");
        eng = eng.replace("h", "ھ");
        eng = eng.replace("i", "ی");
        eng = eng.replace("j", "ج");
        eng = eng.replace("k", "ک");
        eng = eng.replace("l", "ل");
        eng = eng.replace("m", "م");
        eng = eng.replace("n", "ن");
        eng = eng.replace("o", "ہ");
        eng = eng.replace("p", "پ");
        eng = eng.replace("q", "ق");
        eng = eng.replace("r", "ر");
        eng = eng.replace("s", "س");
        eng = eng.replace("t", "ت");
        eng = eng.replace("u", "ئ");
        eng = eng.replace("v", "ط");
        eng = eng.replace("w", "و");
        eng = eng.replace("x", "ش");
        eng = eng.replace("y", "ے");
        eng = eng.replace("z", "ز");
        eng = eng.replace("A", "آ");
        eng = eng.replace("C", "ث");
        eng = eng.replace("D", "ڈ");
        eng = eng.replace("E", "ع");
        eng = eng.replace("G", "غ");
        eng = eng.replace("F", "\u0656");
        eng = eng.replace("H", "ح");
        eng = eng.replace("I", "\u0670");
        eng = eng.replace("J", "ض");
        eng = eng.replace("K", "خ");
        eng = eng.replace("L", "ل");
        eng = eng.replace("M", "م");
        eng = eng.replace("N", "ں");
        eng = eng.replace("O", "ۃ");
        eng = eng.replace("P", "پ");
        eng = eng.replace("R", "ڑ");
        eng = eng.replace("S", "ص");
        eng = eng.replace("T", "ٹ");
        eng = eng.replace("U", "ء");
        eng = eng.replace("V", "ظ");
        eng = eng.replace("W", "ؤ");
        eng = eng.replace("X", "ژ");
        eng = eng.replace("Y", "ۓ");
        eng = eng.replace("Z", "ذ");
        return eng;
    }


    /**
     * Applies the stored size to the search box, 25 sp by default or 28 after toggling, then
     * notifies the adapter so list rows are rebound. The adapter must already exist when this is
     * called.
     */
    public void changeFontSize() {
        int int_font = preferences.getInt("font_size", 25);

        // f_font is used only in the debug message.
        float f_font = search.getTextSize();
        debug(
                "size" + int_font + ", " + (f_font + int_font)

        );
        search.setTextSize(
                TypedValue.COMPLEX_UNIT_SP, int_font
        );
        adapter.notifyDataSetChanged();
    }

    public void check_remove_btn_Visiable() {
        // The clear button is shown only while the search box has text.
        if (search.getText().toString().isEmpty()) {
            clear_btn.setVisibility(View.INVISIBLE);
        } else {
            clear_btn.setVisibility(View.VISIBLE);
        }
    }

    public void getFocus(final View et) {
        search.requestFocus();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only after DBOpen has assigned urdudbm; earlier presses show a
        // toast instead.
        if(urdudbm!=null)
        super.onBackPressed();
        else Toast.makeText(this, "Please wait..", Toast.LENGTH_SHORT).show();
    }

    public boolean isStartWithSpace(final String string) {
        // Expects a non-empty string, because charAt(0) throws on an empty one.
        if ((string.charAt(0) == ' '))
            return true;
        else
            return false;
    }

    /**
     * Switches the list to favourites by clearing words in place and refilling it from the
     * database, then adds a header row and resets the adapter. If getFavWord throws, the list
     * stays empty with no header, but isFavLoaded is still set, which stops scroll paging and
     * offsets click positions.
     */
    public void loadFav() {
        words.clear();
        try {
            ArrayList<word> fav = urdudbm.getFavWord();
            words.addAll(fav);
            addheader(0);
        } catch (final Exception e) {
        }
        listView.setAdapter(adapter);
        isFavLoaded = true;
    }

    public class load_more extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        public Object doInBackground(final Object... arg0) {
            return null;

        }

        @Override
        public void onPostExecute(final Object i) {
            super.onPostExecute(i);
        }

    }

    public void menuClick(final View view) {
        // Opens the popup window anchored to the tapped view through popup_windoShow.
        prefs.scal_dow(view);
        final PopupMenu popupMenu = new PopupMenu(MainActivity.this,
                menu_btn);
        popupMenu.getMenuInflater().inflate(R.menu.main, popupMenu.getMenu());
        popup_windoShow(view);
        popupMenu
                .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        popupMenu.dismiss();
                        prefs.scal_dow(item.getActionView());
                        final int id = item.getItemId();
                        if (id == R.id.action_settings) {

                            final SeekBar seekBar = new SeekBar(MainActivity.this);
                            final LinearLayout lnr_lout = new LinearLayout(
                                    MainActivity.this);
                            lnr_lout.setPadding(20, 5, 5, 20);
                            lnr_lout.setOrientation(LinearLayout.VERTICAL);
                            seekBar.setPadding(20, 5, 5, 20);
                            final Button btn = new Button(MainActivity.this);
                            btn.setPadding(20, 5, 5, 20);
                            final TextView txt_v = new TextView(MainActivity.this);
                            txt_v.setPadding(10, 5, 5, 10);
                            txt_v.setText("Change Themes");
                            btn.setBackgroundResource(R.color.colorPrimary);
                            lnr_lout.addView(seekBar);
                            lnr_lout.addView(txt_v);
                            lnr_lout.addView(btn);

                            btn.setBackgroundResource(R.color.colorPrimary);
                            lnr_lout.addView(btn);
                            btn.setBackgroundResource(R.color.colorAccent);
                            lnr_lout.addView(btn);

                            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                    MainActivity.this).setTitle("Prefetences");

                            alertDialogBuilder.setView(lnr_lout);

                            alertDialogBuilder.show();

                        }
                        return false;
                    }
                });
    }

    private void addheader(final int feed) {

        // Stores the inflated header in viewGroup so the text watcher can remove it on the next
        // edit; it uses the Urdu font like the rest of the screen.
        viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.header_list, listView, false);
        final TextView txt_main = viewGroup
                .findViewById(R.id.header_list_txtView);
        txt_main.setTypeface(noorfont);
        listView.addHeaderView(viewGroup);
    }

    /**
     * Builds a fresh popup window on each call, so the favourites button and the font label
     * reflect the state at the moment the menu opens.
     */
    private void popup_windoShow(final View view) {
        final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View pop_up = layoutInflater.inflate(R.layout.menu_popup, null);
        final PopupWindow popupWindow = new PopupWindow(pop_up,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final Button btn_fav_poup = pop_up.findViewById(R.id.pop_1);
        final Button btn_like = pop_up.findViewById(R.id.like);
        final Button btn_share = pop_up.findViewById(R.id.share);
        final Button btn_about = pop_up.findViewById(R.id.pop_4);
        final Button btn_fontIncrise = pop_up.findViewById(R.id.fontplus);
        final Button btn_ads = pop_up.findViewById(R.id.menu_ads);
        btn_fav_poup.setTypeface(noorfont);
        btn_like.setTypeface(noorfont);
        btn_share.setTypeface(noorfont);
        btn_about.setTypeface(noorfont);
        btn_fontIncrise.setTypeface(noorfont);
        btn_ads.setTypeface(noorfont);
        final int int_font = preferences.getInt("font_size", 25);
        // The favourites button is disabled while favourites are already shown.
        if (isFavLoaded) {
            btn_fav_poup.setEnabled(false);
        } else {
            btn_fav_poup.setEnabled(true);
        }
        // The label tells which way the next tap will change the size: 28 means it will shrink,
        // any other value means it will grow.
        if (int_font == 28) {
            btn_fontIncrise.setText("چھوٹے خروف");
        } else {
            btn_fontIncrise.setText("بڑے خروف");
        }

        btn_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                prefs.scal_dow(v);
                plike();
                popupWindow.dismiss();
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                prefs.scal_dow(v);
                pshare();
                popupWindow.dismiss();
            }
        });
        btn_fav_poup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Favourites are loaded before the popup closes; the list is reset inside loadFav.
                loadFav();
                prefs.scal_dow(v);
                popupWindow.dismiss();
            }
        });

        btn_about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                prefs.scal_dow(arg0);
                popupWindow.dismiss();
                startActivity(new Intent(MainActivity.this, AboutUs.class));
            }
        });

        btn_fontIncrise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Toggles between 25 and 28, so any stored value other than 28 switches to 28.
                // int_font was read when this popup was built, which matches the stored value
                // because the popup is rebuilt on every open.
                if (int_font == 28) {
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("font_size", 25);
                    editor.apply();
                } else {
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("font_size", 28);
                    editor.apply();
                }
                popupWindow.dismiss();
                changeFontSize();
            }
        });
        btn_ads.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                // A purchase starts only when a network is present and the user is still free;
                // offline taps do nothing.
                isInternet = checkInternetConenction();
                if (isInternet) {
                    if (paidORnot == 0) {
                        loadAllSkus();
                    } else {
                        Toast.makeText(MainActivity.this, "You are Already Premium User", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        final EditText edt = new EditText(this);
        edt.setPadding(10, 10, 10, 10);
        final TextView txt_main = new TextView(this);
        txt_main.setPadding(10, 10, 10, 10);
        txt_main
                .setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        txt_main.setBackgroundResource(R.color.colorPrimaryDark);

        // Setting a background drawable together with outside-touchable lets a touch outside the
        // window close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        popupWindow.setContentView(pop_up);
        popupWindow.showAsDropDown(view);
    }

    /**
     * Opens the app's Google Play listing through a view intent built from the package name.
     */
    private void plike() {
        final Intent goMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
                .parse("https://play.google.com/store/details?id="
                        + getPackageName()));
        startActivity(goMarket);
    }

    /**
     * Shares the title, an Urdu description and the Google Play link through a chooser. Any
     * failure to start it is silently ignored.
     */
    private void pshare() {
        try {
            final String header = "Urdu Lughat اردو لغت";
            final String body = "\nاردو لغات؛ اردو سے اردو ڈکشنری جس میں ہے الفاظ کی تیز سرچ آپشن۔ ایک لفظ کے معنی، بنیادی زبان، لغت یعنی اسم، فعل یا مفعول، مترادف، متضاد، مثالیں، حروف تہجی کا بناوٹ اور انگریزی الفاظ۔ " + "\n"
                    + "نیچے لنک پر کلک کر کے اردو لغت ایپ انسٹال کر کے مستفید ہںو جائے" + "\n";
            final String uri = "https://play.google.com/store/apps/details?id="
                    + getPackageName();
            final Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, header);
            send.putExtra(Intent.EXTRA_TEXT, body + uri);
            startActivity(Intent.createChooser(send, "choose one"));
        } catch (final Exception ex) {
        }
    }

    private void slike() {
        final Intent goMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
                .parse("https://apps.samsung.com/appquery/appDetail.as?appId="
                        + getPackageName()));
        startActivity(goMarket);
    }

    private void sshare() {
        try {
            final String header = "Urdu Lughat اردو لغت";
            final String body = "\nاردو لغات؛ اردو سے اردو ڈکشنری جس میں ہے الفاظ کی تیز سرچ آپشن۔ ایک لفظ کے معنی، بنیادی زبان، لغت یعنی اسم، فعل یا مفعول، مترادف، متضاد، مثالیں، حروف تہجی کا بناوٹ اور انگریزی الفاظ۔ " + "\n"
                    + "نیچے لنک پر کلک کر کے اردو لغت ایپ انسٹال کر کے مستفید ہںو جائے";
            final String uri = "https://apps.samsung.com/appquery/appDetail.as?appId="
                    + getPackageName();
            final Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, header);
            send.putExtra(Intent.EXTRA_TEXT, body + uri);
            startActivity(Intent.createChooser(send, "choose one"));
        } catch (final Exception ex) {
        }
    }

    private void hlike() {
        final Intent goMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
                .parse("https://appgallery.huawei.com/#/app/C102403147"));
        startActivity(goMarket);
    }

    private void hshare() {
        try {
            final String header = "Urdu Lughat اردو لغت";
            final String body = "\nاردو لغات؛ اردو سے اردو ڈکشنری جس میں ہے الفاظ کی تیز سرچ آپشن۔ ایک لفظ کے معنی، بنیادی زبان، لغت یعنی اسم، فعل یا مفعول، مترادف، متضاد، مثالیں، حروف تہجی کا بناوٹ اور انگریزی الفاظ۔ " + "\n"
                    + "نیچے لنک پر کلک کر کے اردو لغت ایپ انسٹال کر کے مستفید ہںو جائے";
            final String uri = "https://appgallery.huawei.com/#/app/C102403147";
            final Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, header);
            send.putExtra(Intent.EXTRA_TEXT, body + uri);
            startActivity(Intent.createChooser(send, "choose one"));
        } catch (final Exception ex) {
        }
    }

    /**
     * Free users see an interstitial if one is loaded. Clearing the text then fires the text
     * watcher, which saves and searches the empty query.
     */
    public void clear_search(final View v) {
        if (paidORnot == 0) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
        search.setText("");
        debug("Clear");
        prefs.scal_dow(v);

    }

    /**
     * Loads the Urdu typeface from assets into noorfont, which the adapter, header and popup
     * buttons reuse. It must run before any of them is built.
     */
    public void setUrduFont() {
        noorfont = Typeface.createFromAsset(getAssets(), "fonts/jameel_noori_nastaleeq.ttf");
        search.setTypeface(noorfont);
    }

    /**
     * Returns the largest id in words, which is the primary paging cursor; for example, ids 12, 40
     * and 33 give 40. An empty list makes get(0) throw, which the scroll handler treats as the end
     * of primary results.
     */
    public int getMax_id() {
        int max_id = words.get(0).id;
        for (final word w : words) {
            if (w.id > max_id) {
                max_id = w.id;
            }
        }
        return max_id;
    }

    /**
     * Returns 0 before any secondary page exists. Otherwise it returns the largest id in the last
     * secondary page and throws if that page is empty, which its callers treat as the end of
     * secondary results.
     */
    public int getMax_id_deep() {
        if (deep_word == null) {
            return 0;
        }
        int max_id = deep_word.get(0).id;
        for (final word w : deep_word) {
            if (w.id > max_id) {
                max_id = w.id;
            }
        }
        return max_id;
    }


    /**
     * Runs one search for wordz on a background thread, then swaps in a new adapter with the
     * results on the main thread. The progress bar shows from onPreExecute until the task posts or
     * is cancelled.
     */
    public class load_words extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            count++;
            Log.i("Searc", "started" + " " + count);
        }

        @Override
        public ArrayList<word> doInBackground(final Object... arg0) {
            ArrayList<word> found;
            try {
                // If the database is not open yet or the search throws, the result is an empty
                // list rather than a failure.
                found = urdudbm.search(wordz, maxID);
            } catch (final Exception wo) {
                found = new ArrayList<>();
            }
            // A page shorter than Database.PAGE means the primary search is exhausted. The first
            // secondary page is then appended in the same run and the flags are set so scrolling
            // continues with the secondary search; a query with only a few primary matches
            // therefore shows secondary matches at once.
            if (found.size() < Database.PAGE) {
                isended_word = true;
                try {
                    deep_word = urdudbm.searchMore(wordz, 0);
                    deep_maxId = getMax_id_deep();
                    found.addAll(deep_word);
                    isDeepEnded = false;
                } catch (final Exception e) {
                    // If the secondary search or getMax_id_deep throws, for example on an empty
                    // page, secondary paging is marked finished.
                    isDeepEnded = true;
                }
            }
            return found;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            progressBar.setVisibility(View.GONE);
            Log.i("Searc", "Cancled" + count);
        }

        @Override
        public void onPostExecute(final Object i) {
            // words now refers to the returned list, and the new adapter is built on it, so later
            // scroll pages and loadFav change this list.
            words = (ArrayList<word>) i;
            adapter = new Adapter(MainActivity.this,
                    words, noorfont);
            listView.setAdapter(adapter);
            Log.i("Searc", "posted" + count);
            progressBar.setVisibility(View.GONE);
            super.onPostExecute(i);
        }
    }

    public void debug(final String msg) {
        if (isDebug == true)
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
                    .show();
    }

    private void findViews() {
        listView = findViewById(R.id.list_view);
        search = findViewById(R.id.search_main);
        clear_btn = findViewById(R.id.clr);
        menu_btn = findViewById(R.id.menu_btn);
        progressBar = findViewById(R.id.progressBar2);
    }

    /**
     * Creates the Database in the background, then starts the first search from onPostExecute on
     * the main thread. This order ensures urdudbm is set before load_words reads it.
     */
    public class DBOpen extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            debug("loading database");
        }

        @Override
        public Object doInBackground(final Object... arg0) {
            urdudbm = new Database(getApplicationContext());
            return null;
        }

        @Override
        public void onPostExecute(final Object i) {
            super.onPostExecute(i);
            debug("laoded database");
            new load_words().execute();

        }

    }


    public void more() {
    }

    @Override
    public void onPause() {
        // The banner exists only for free users, hence the null check before pausing it.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Cancels the timer and destroys the banner so neither outlives the activity.
        timer.cancel();

        super.onDestroy();

    }

    private void setupBillingClient() {
        // Builds the client with pending purchases enabled and this activity as the purchase
        // listener, then connects. The setup result is read but not acted upon.
        billingClient = BillingClient.newBuilder(MainActivity.this)
                .enablePendingPurchases()
                .setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                billingResult.getResponseCode();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {
        // OK responses pass each purchase to handlePurchase. Already-owned writes the premium flag
        // directly, cancellation shows a toast, and other codes are ignored.
        int responseCode = billingResult.getResponseCode();

        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Toast.makeText(getApplicationContext(), "You already own this product", Toast.LENGTH_LONG).show();
            urdudbm.updatePre(1);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Toast.makeText(MainActivity.this, "Purchase Cancelled by User", Toast.LENGTH_LONG).show();
        }
    }

    private void handlePurchase(final Purchase purchase) {
        // Pending or unknown states return without any change; only completed purchases go on.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        // Only unacknowledged purchases are acknowledged, and the premium flag is written to the
        // database only when that acknowledgement returns OK. The on-screen ads remain until
        // paidORnot is read again in onCreate.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Toast.makeText(getApplicationContext(), "Congratulations: You are now the Premium User", Toast.LENGTH_LONG).show();
                        urdudbm.updatePre(1);
                    }
                }
            };

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }

    }

    private void loadAllSkus() {
        // Does nothing unless the billing connection is ready. It then queries the single in-app
        // product and launches the purchase flow with the first returned entry.
        if (billingClient.isReady()) {
            List<String> skuList = new ArrayList<>();
            skuList.add("urdu_lughat_pro");
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetailsList.get(0))
                            .build();
                    billingClient.launchBillingFlow(MainActivity.this, flowParams);
                }
            });

        }
    }

    /**
     * Returns true when the mobile or Wi-Fi network is connected or connecting. Every other case,
     * including a disconnected or missing network, ends in one of the two false returns.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                || connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING)
                || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING
                || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {

            // if connected with internet
            return true;

        } else if (
                connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED
                        || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED) {

            return false;
        }
        return false;
    }

}
