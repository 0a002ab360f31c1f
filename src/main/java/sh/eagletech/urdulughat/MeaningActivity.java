/*
 * Shows the detail page for one dictionary entry. onCreate reads the word, id and info extras,
 * loads the entry's JSON record from Database and wraps it in JsonData. It builds the shared html
 * field in stages: derived forms, info text, meanings and per-type titles with examples. That
 * first part is shown at once, then LoadMoreInfo appends synonyms, idioms, couplets and database
 * lookups in the background and shows the full string in onPostExecute. A banner ad is added only
 * when MainActivity.paidORnot is 0, and a scroll listener swaps the large word for a header copy.
 */
package sh.eagletech.urdulughat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class MeaningActivity extends AppCompatActivity {
    TextView word, phenoms, generic, tafsilat,
            header_word_txt;
    HtmlTextView details;
    private FrameLayout mContainerView;
    View header_view;
    Typeface font;
    String wrd, equi_word;
    int id;
    ScrollView scrollView;
    String info;
    /**
     * Static, but replaced with a new task on each onCreate and cancelled in onDestroy; an
     * AsyncTask can be executed only once.
     */
    private static LoadMoreInfo load_more;
    Database urdb;
    /**
     * Grows through onCreate and then LoadMoreInfo.doInBackground; each details.setHtml call shows
     * whatever has been appended so far.
     */
    String html = "";
    ProgressBar progressbar;
    JsonData jsonData;
    private AdView madView;
    Button fav_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details);

        // When the app is paid, madView stays null, which is why onPause, onResume and onDestroy
        // check it before use.
        if (MainActivity.paidORnot == 0) {
            mContainerView = findViewById(R.id.mean_container);
            madView = new AdView(this);
            madView.setAdUnitId(getString(R.string.bannerm));
            mContainerView.addView(madView);
            loadBanner();
        }

        // viewFind must run first because setUrduFont, changeFontSize and the scroll listener all
        // use the views it assigns.
        viewFind();
        setUrduFont();
        changeFontSize();
        load_more = new LoadMoreInfo();

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                // Once the page scrolls past 50 pixels, the word moves into the header and the
                // header gains elevation; scrolling back restores the large word with no
                // elevation.
                if (scrollView.getScrollY() > 50) {
                    header_word_txt.setVisibility(View.VISIBLE);
                    word.setVisibility(View.INVISIBLE);
                    // setElevation needs API 21, so each elevationChange call is guarded by this
                    // version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        elevationChange(2);
                } else {
                    header_word_txt.setVisibility(View.INVISIBLE);
                    word.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        elevationChange(0);
                }

            }
        });
        try {
            // If construction throws, the exception is swallowed and urdb stays null.
            urdb = new Database(this);
        } catch (Exception ignored) {

        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            wrd = extras.getString("word");
            id = extras.getInt("id");
            equi_word = urdb.getEquiWord(id);
            urdb.InsertFav(id);
            /***************
             * get value from json at this index
             */
            JSONObject jsonObject = urdb.getData(id);
            // The first character of info is a tag: 'i' marks plain text shown below the derived
            // forms, and 'm' marks a JSON array of meanings read by JsonData.Meaning.
            info = extras.getString("info");
            jsonData = new JsonData(jsonObject);


            word.setText(" " + wrd + " ");
            // The length includes the two padding spaces, so a 29-character word gives 31 and is
            // drawn at 25.
            if (word.getText().length() > 30)
                word.setTextSize(25f);
            String generic_data = urdb.getGeneric_new(id);
            // With no generic text only the equivalent word is shown; otherwise it reads "
            // (generic)۔ equi ".
            if (generic_data.isEmpty()) {
                generic.setText(" " + equi_word + " ");
            } else {
                generic.setText(" (" + generic_data + ")۔ " + equi_word + " ");
            }
            phenoms.setText(jsonData.phenoms());
            header_word_txt.setText(" " + extras.getString("word") + " ");

            // Derived forms are joined with a left arrow and no trailing arrow. For example,
            // ["a","b","c"] becomes "a&larr;b&larr;c", followed by two line breaks. If the value
            // is not a JSON array, it adds nothing.
            if (!jsonData.Derive().isEmpty()) {
                try {
                    JSONArray DerivedArr = new JSONArray(jsonData.Derive());
                    if (DerivedArr.length() > 0) {
                        html += "<small>";
                        for (int d = 0; d < DerivedArr.length(); ++d) {
                            html += DerivedArr.getString(d);
                            if (d < DerivedArr.length() - 1) {
                                html += "&larr;";
                            }
                        }
                        html += "</small><br>";
                        html += "<br>";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The isEmpty test runs first so charAt(0) is never called on an empty string.
            if (!(info.isEmpty()) && info.charAt(0) == 'i') {
                html += "<small>" + info.substring(1) + "</small>";
                html += "<br>";
            }
            String tfs_meaing = jsonData.Meaning();
            if (!tfs_meaing.isEmpty()) {
                html += "<br>";
                html += "<b>معنی</b><br>";
                html += tfs_meaing;
            }
            /*
             * Start of Deails setting
             */
            try {
                JSONArray typesArr;
                JSONArray TittleArr;
                // Example and extra start as empty arrays so a parse failure below leaves them
                // usable with length 0.
                JSONArray ExmArr = new JSONArray();
                JSONArray exapandeed_exm = new JSONArray();
                try {
                    typesArr = new JSONArray(jsonData.types());
                } catch (Exception e) {
                    typesArr = new JSONArray();
                }
                try {
                    TittleArr = new JSONArray(jsonData.title());
                } catch (Exception e) {
                    TittleArr = new JSONArray();
                }

                try {
                    ExmArr = new JSONArray(jsonData.example());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    exapandeed_exm = new JSONArray(jsonData.extra());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int d;

                debug(typesArr.toString());
                debug("arrtittle" + TittleArr.length());
                debug("example" + ExmArr.length());
                int l = 0;
                JSONArray tmp_ex;
                // Each type gets a bold heading, then its lines. With several types, extra, title
                // and example hold one nested array per type; with one type they are flat lists.
                for (d = 0; d < typesArr.length(); ++d) {
                    html += "<br>";
                    html += "<b>" + typesArr.getString(d) + "</b><br>";
                    debug("step" + d + " 1");
                    //Type expand
                    if (typesArr.length() > 1) {
                        // extra[d] is parsed as an array of blue lines for type d. Bad items
                        // inside it are skipped one by one.
                        if (exapandeed_exm.length() > 0) {
                            try {
                                tmp_ex = new JSONArray(exapandeed_exm.get(d).toString());
                                for (int k = 0; k < tmp_ex.length(); k++) {
                                    try {
                                        html += "<small><font color=\"#1976D2\" >" + replace(tmp_ex.getString(k))
                                                + "</font></small><br>";
                                    } catch (JSONException ignored) {
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Extra entry is not an array: fall back to the titles of this type
                                JSONArray arrtitle = new JSONArray(TittleArr.getString(d));
                                for (l = 0; l < arrtitle.length(); l++) {
                                    try {
                                        html += "<small><font color=\"#F44336\" >" + replace(arrtitle.getString(l))
                                                + "</font></small><br>";
                                    } catch (JSONException ee) {
                                        debug("eror" + l + " ," + ee.toString());
                                    }
                                    try {
                                        arrtitle = (new JSONArray(ExmArr.getString(l)));
                                        for (int n = 0; n < arrtitle.length(); n++) {
                                            html += "<small>" + replace(arrtitle.getString(n)) + "</small><br>";
                                        }
                                    } catch (Exception ee) {
                                        debug("eror" + l + " ," + ee.toString());
                                    }
                                    debug("step" + d + " 3");
                                }
                            }
                        }

                        // Runs for every multi-type entry after the extra block. The titles of
                        // type d are red, and the examples under title i come from ExmArr at index
                        // i.
                        JSONArray arrtitle = new JSONArray(TittleArr.getString(d));
                        for (int i = 0; i < arrtitle.length(); i++) {
                            html += "<small><font color=\"#F44336\" >" + replace(arrtitle.getString(i))
                                    + "</font></small><br>";
                            arrtitle = (new JSONArray(ExmArr.getString(i)));
                            for (int n = 0; n < arrtitle.length(); n++) {
                                html += "<small>" + replace(arrtitle.getString(n)) + "</small><br>";
                            }
                            debug("step" + d + " 3");
                        }
                    } else {
                        // Flat case. Every extra line is drawn first, then each title followed by
                        // its example. For example, titles ["t1","t2"] with examples ["e1"] give
                        // t1, e1, t2, because the missing second example throws and is ignored.
                        debug("im in single type");
                        for (l = 0; l < exapandeed_exm.length(); l++) {
                            html += "<small><font color=\"#1976D2\" >" + replace(exapandeed_exm.getString(l))
                                    + "</font></small><br>";
                        }
                        for (l = 0; l < TittleArr.length(); l++) {
                            html += "<small><font color=\"#F44336\" >" + replace(TittleArr.getString(l))
                                    + "</small></font><br>";
                            try {
                                html += "<small>" + replace(ExmArr.getString(l)) + "</small><br>";
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSONException here stops the remaining types, but everything already appended
                // to html is kept and still displayed.
                e.printStackTrace();
                debug("eror on Detailing" + e.getLocalizedMessage());
            }

            html += "<br>";
            // Shows the first part now. The task started next appends the remaining sections and
            // calls setHtml again when it finishes.
            details.setHtml(html);
            load_more.execute();
        }


    }
    /*
     * Load Banner Add
     */

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID").build();
        // The ad width depends on the current display width, so the size is computed before each
        // load.
        AdSize adSize = getAdSize();
        madView.setAdSize(adSize);
        madView.loadAd(adRequest);

    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixels are converted to dp for the adaptive banner; for example, 1080 pixels at density
        // 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /*
     * replace |
     */
    public String replace(String s) {
        // Entry text stores '|' in place of a double quote, so a|b| becomes a"b" before it enters
        // the HTML.
        return s.replace("|", "\"");
    }

    private void changeFontSize() {
        SharedPreferences urduPrefs = getApplicationContext().getSharedPreferences("urdu_prefs", MODE_PRIVATE);
        int storedFontSize = urduPrefs.getInt("font_size", 25);
        // The stored preference is shifted down by 3, so the default of 25 displays at 22 dip and
        // a stored 30 displays at 27.
        int fontSize = storedFontSize - 25 + 22;
        details.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
    }

    /*
     * Elevation change of Header View
     */

    public void elevationChange(float e) {
        header_view.setElevation(e);
    }

    /*
     * set Spaces In Start detaling
     */
    public String space(int n) {
        // Builds n non-breaking spaces for indenting lines in the HTML; for example, space(2)
        // gives "&nbsp;&nbsp;", and 0 or a negative n gives an empty string.
        String sp = "";
        for (int i = 0; i < n; i++) {
            sp += "&nbsp;";
        }
        return sp;
    }

    /**
     * Reads fields of one entry record whose keys are strings such as "0" or "u7". Plain getters
     * return the raw value, or "" when the key is absent, and print the stack trace. The list
     * getters parse a JSON array and build ready-made HTML.
     */
    public class JsonData {
        JSONObject jsonObject;

        public JsonData(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        public String phenoms() {
            try {
                return jsonObject.getString("0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        public String Derive() {
            try {
                return jsonObject.getString("2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        public String word_info() {
            try {
                // Only this plain getter passes its value through replace.
                return replace(jsonObject.getString("1"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        public String generic() {
            try {
                return jsonObject.getString("5");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        public String types() {
            try {
                return jsonObject.getString("4");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        public String Rozmara() {
            try {
                return jsonObject.getString("7");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        public String title() {
            try {
                // Reads the same key "5" as generic().
                return jsonObject.getString("5");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        public String extra() {
            try {
                return jsonObject.getString("3");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        public String example() {
            try {
                return jsonObject.getString("6");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        public String Mharwre() {
            // Each idiom goes on its own line, indented by two spaces, in small red text. A
            // missing key or a non-array value yields "".
            String m_morw = "";
            try {
                JSONArray arr = new JSONArray(jsonObject.getString("u7"));
                for (int a = 0; a < arr.length(); ++a) {
                    m_morw += space(2);
                    m_morw += "<font color=\"#F44336\" >";
                    m_morw += "<small>";
                    m_morw += replace(arr.get(a).toString());
                    m_morw += "</small>";
                    m_morw += "</font>";
                    m_morw += "<br>";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return m_morw;
        }


        public String Ashahr() {
            // Each couplet is centred in small purple text on its own line. A missing key or a
            // non-array value yields "".
            String m_sher = "";
            try {
                JSONArray arr = new JSONArray(jsonObject.getString("a"));
                for (int a = 0; a < arr.length(); ++a) {
                    m_sher += "<center>";
                    m_sher += "<font color=\"#4527A0\">";
                    m_sher += "<small>";
                    m_sher += replace(arr.get(a).toString());
                    m_sher += "</small>";
                    m_sher += "</font>";
                    m_sher += "</center>";
                    m_sher += "<br>";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return m_sher;
        }

        public String Meaning() {
            String m_meain = "";
            try {
                // Reads the activity's info extra rather than the record, and only when it is
                // tagged 'm'. For example, m["x","y"] gives two indented red lines, "x۔" and "y۔".
                if (!(info.isEmpty())) {
                    if (info.charAt(0) == 'm') {
                        JSONArray arr = new JSONArray(info.substring(1));

                        for (int j = 0; j < arr.length(); ++j) {
                            m_meain += space(2);
                            m_meain += "<font color=\"#F44336\" >";
                            m_meain += "<small>";
                            m_meain += replace(arr.get(j).toString());
                            m_meain += "۔";
                            m_meain += "</small>";
                            m_meain += "</font>";
                            m_meain += "<br>";
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return m_meain;
        }

        public String synonsm_2() {
            // All synonyms go on one line, each in small text followed by an Urdu full stop. A
            // failure returns "" or whatever was built before the bad item.
            String synonmy = "";
            try {
                JSONArray arr = new JSONArray(jsonObject.getString("s"));
                for (int a = 0; a < arr.length(); ++a) {
                    synonmy += "<small>";
                    synonmy += replace(arr.get(a).toString());
                    synonmy += "</small>۔";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return synonmy;
        }

        public String synonms() {
            try {
                return jsonObject.getString("9");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        public String englis() {
            try {
                return jsonObject.getString("8");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        public String compound() {
            try {
                return jsonObject.getString("10");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        public String antomnomys() {
            try {
                return jsonObject.getString("11");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    public void shareClick(View view) {
        // The share text is built from the same database values as the header fields, plus the
        // first meaning.
        final String generic_data = urdb.getGeneric_new(id);
        String tmpinfo = "";
        try {
            // Drops the tag character. An empty or null info throws here and leaves tmpinfo as "".
            tmpinfo = info.substring(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String s_f = tmpinfo;

        // The Runnable is posted to the main thread's queue, so the share sheet opens after the
        // current click handling finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                String m = "";
                try {
                    // A tagged array shares only its first element; for example, m["a","b"] shares
                    // a, while non-JSON text such as the rest of an 'i' entry is shared as it
                    // stands.
                    JSONArray arr = new JSONArray(s_f);
                    m = arr.getString(0);
                } catch (JSONException e) {
                    m = s_f;
                    e.printStackTrace();
                }
                // The result reads word (equivalent) generic۔ followed by a newline and the
                // meaning.
                final String meain_new = wrd + " (" + equi_word + ") " + generic_data + "۔\n" + m;
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, meain_new);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);


            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Takes a View so it can serve as a click handler, and routes to the same back handling as the
     * system button.
     */
    public void backClick(View view) {
        onBackPressed();
    }

    public void setUrduFont() {
        // Loads the Nastaleeq typeface from assets on each call and applies it to all six text
        // views found by viewFind.
        font = Typeface.createFromAsset(getAssets(), "fonts/jameel_noori_nastaleeq.ttf");
        word.setTypeface(font);
        phenoms.setTypeface(font);
        generic.setTypeface(font);
        tafsilat.setTypeface(font);
        details.setTypeface(font);
        header_word_txt.setTypeface(font);
    }

    public void viewFind() {
        tafsilat = this.findViewById(R.id.tafsilat);
        word = this.findViewById(R.id.d_word);
        phenoms = this.findViewById(R.id.d_phenoms);
        generic = this.findViewById(R.id.d_generic);
        details = this.findViewById(R.id.detail_d);
        header_word_txt = this.findViewById(R.id.header_word);
        header_view = this.findViewById(R.id.header_view);
        scrollView = this.findViewById(R.id.scroll_view);
        progressbar = this.findViewById(R.id.progressbar_detail);
    }

    @Override
    public void onPause() {
        // The ad is paused before the activity pauses and resumed after it resumes, so it matches
        // the activity's visible state.
        if (madView != null) {
            madView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity after a call to
     * {@link #onPause()}.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (madView != null) {
            madView.resume();
        }
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        if (madView != null) {
            madView.destroy();
        }
        super.onDestroy();
        // Cancelling with interruption stops a pending load; onCancelled then hides the progress
        // bar and the appended html is never displayed.
        load_more.cancel(true);
    }

    /**
     * Shows the progress bar on the UI thread and appends the slower sections to html in
     * doInBackground. onPostExecute then hands the whole string to details on the UI thread. Each
     * section is added only when its text is non-empty.
     */
    public class LoadMoreInfo extends AsyncTask {
        @Override
        public void onCancelled() {
            super.onCancelled();
            Log.i("Detailk", "Cancled");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        public Object doInBackground(Object[] params) {
            String t = jsonData.synonsm_2();
            if (!(t.isEmpty())) {
                html += "<br>";
                html += "<b>مترادف الفاط</b><br>";
                html += t;
            }
            t = jsonData.Mharwre();
            if (!(t.isEmpty())) {
                html += "<br>";
                html += "<b>محاورے</b><br>";
                html += t;
            }
            t = jsonData.Ashahr();
            if (!(t.isEmpty())) {

                html += "<br>";
                html += "<b>اشعار</b><br>";
                html += t;
            }

            // The remaining sections pass the record's raw value to a Database lookup, and each
            // non-empty result goes under its own bold heading in small text.
            t = urdb.getSynoms(jsonData.synonms());
            if (!(t.isEmpty())) {
                html += "<br>";
                html += "<b>مترادف الفاط</b><br>";
                html += "<small>";
                html += t;
                html += "</small><br>";
            }
            t = urdb.getComp(jsonData.compound());
            if (!(t.isEmpty())) {
                html += "<br>";
                html += "<b>مرکبات</b><br>";
                html += "<small>";
                html += t;
                html += "</small><br>";
            }
            t = urdb.getAnotomys(jsonData.antomnomys());
            if (!(t.isEmpty())) {
                html += "<br>";
                html += "<b>متضادالفاظ</b><br>";
                html += "<small>";
                html += t;
                html += "</small><br>";
            }
            t = urdb.getUsage(jsonData.Rozmara());
            if (!(t.isEmpty())) {
                html += "<br>";
                html += "<b>روزمرہ</b><br>";
                html += "<small>";
                html += t;
                html += "</small><br>";
            }

            t = urdb.getEnglish(jsonData.englis());
            if (!(t.isEmpty())) {
                html += "<br>";
                html += "<b>انگریزیالفاظ</b><br>";
                html += "<small>";
                html += t;
                html += "</small><br>";
            }

            return null;
        }

        @Override
        public void onCancelled(Object object) {
            super.onCancelled(object);
            progressbar.setVisibility(View.GONE);
        }

        @Override
        public void onPostExecute(Object object) {
            super.onPostExecute(object);
            progressbar.setVisibility(View.GONE);
            details.setHtml(html);
        }
    }

    /**
     * The calls in onCreate pass diagnostic strings here; they do nothing.
     */
    public void debug(String msg) {
        // Logging is disabled.
    }
}
