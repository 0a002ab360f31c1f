/*
 * Answers dictionary lookups from a SQLite file. Searches are paged by id, and single columns of
 * an entry are read as text, with "" for a missing row or a null value. JSON lists of ids are
 * turned into joined words. The fav table keeps one row per opened entry, with a rising seq that
 * orders them by recency, and a single premium row holds the paid flag. Every cursor is closed
 * before a method returns.
 */
package sh.eagletech.urdulughat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The dictionary, created on first use from the schema and entries in assets/urdu_lughat.sql
 * (one statement a line), with the opened words (favourites) and the premium flag.
 */
public class Database extends SQLiteOpenHelper {
    /**
     * Rows per page. A caller continues a listing by passing the largest id of the last page as
     * maxId.
     */
    static final int PAGE = 40;
    Context context;

    public Database(Context context) {
        // Version 1 with an empty onUpgrade, so the tables only ever come from onCreate.
        super(context, "urdu_lughat.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each non-blank line is run as one statement, so a statement split over several lines
        // would fail to execute.
        try (BufferedReader sql = new BufferedReader(new InputStreamReader(
                context.getAssets().open("urdu_lughat.sql"), "UTF-8"))) {
            for (String line = sql.readLine(); line != null; line = sql.readLine()) {
                if (!line.trim().isEmpty()) {
                    db.execSQL(line);
                }
            }
        } catch (IOException e) {
            // An unreadable asset becomes an unchecked exception, so opening the database fails
            // rather than going on without tables.
            throw new IllegalStateException("cannot read the dictionary", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The next page of entries that start with q, after maxId. Throws when there are none.
     */
    public ArrayList<word> search(String q, int maxId) {
        // instr is 1-based, so a result of 1 means a prefix match: for q "کتاب", the entry
        // "کتابچہ" matches here, while "مق" only matches "ق" in searchMore, at position 2.
        return page("instr(word, ?) = 1", q, maxId);
    }

    /**
     * The next page of entries that contain q but don't start with it, after maxId. Throws
     * when there are none.
     */
    public ArrayList<word> searchMore(String q, int maxId) {
        return page("instr(word, ?) > 1", q, maxId);
    }

    /**
     * The where fragment only ever comes from the two fixed strings above, while q and maxId are
     * bound as parameters. Example: with 95 matching rows at ids 100–194, the first call returns
     * ids 100–139, and a call with maxId 139 returns 140–179.
     */
    private ArrayList<word> page(String where, String q, int maxId) {
        ArrayList<word> words = words(getReadableDatabase().rawQuery(
                "SELECT id, word, info FROM words WHERE " + where + " AND id > ? ORDER BY id LIMIT " + PAGE,
                new String[]{q, String.valueOf(maxId)}));
        if (words.isEmpty()) {
            throw new IllegalStateException("no more words for " + q);
        }
        return words;
    }

    private ArrayList<word> words(Cursor cursor) {
        ArrayList<word> words = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // The column order id, word, info matches the word constructor, so info lands in
                // equi_word.
                words.add(new word(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return words;
    }

    private String text(String sql, String... args) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            // Callers never get null: no row and a NULL value both give "".
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    public String getEquiWord(int id) {
        return text("SELECT equi FROM words WHERE id = ?", String.valueOf(id));
    }

    public String getGeneric_new(int id) {
        return text("SELECT generic FROM words WHERE id = ?", String.valueOf(id));
    }

    public JSONObject getData(int id) {
        try {
            // An empty or malformed data value gives an empty object instead of throwing.
            return new JSONObject(text("SELECT data FROM words WHERE id = ?", String.valueOf(id)));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * The words of a table that a JSON array of ids names, joined; "" for none.
     */
    private String joined(String table, String ids) {
        String joined = "";
        try {
            JSONArray arr = new JSONArray(ids);
            for (int i = 0; i < arr.length(); i++) {
                String w = text("SELECT word FROM " + table + " WHERE id = ?", arr.getString(i));
                if (!w.isEmpty()) {
                    joined += joined.isEmpty() ? w : "، " + w;
                }
            }
        } catch (JSONException e) {
            // Any JSON error, including a null element, throws away what was already joined and
            // returns "".
            return "";
        }
        return joined;
    }

    /**
     * Synonyms, compounds, antonyms and usage all resolve their ids against the words table; only
     * getEnglish reads the english table.
     */
    public String getSynoms(String ids) {
        return joined("words", ids);
    }

    public String getComp(String ids) {
        return joined("words", ids);
    }

    public String getAnotomys(String ids) {
        return joined("words", ids);
    }

    public String getUsage(String ids) {
        return joined("words", ids);
    }

    public String getEnglish(String ids) {
        return joined("english", ids);
    }

    /**
     * Records that the entry was opened: once an entry, the latest first.
     */
    public void InsertFav(int id) {
        // Relies on id being unique in fav. Opening an entry again replaces its row with a seq one
        // above the current maximum, which starts at 1 on an empty table. Opening ادب, then امید,
        // then ادب again lists ادب first, and only once.
        getWritableDatabase().execSQL(
                "INSERT OR REPLACE INTO fav (id, seq) VALUES (?, (SELECT IFNULL(MAX(seq), 0) + 1 FROM fav))",
                new Object[]{id});
    }

    public ArrayList<word> getFavWord() {
        // The inner join leaves out fav ids that have no row in words; the newest entry comes
        // first.
        return words(getReadableDatabase().rawQuery(
                "SELECT words.id, word, info FROM fav JOIN words ON words.id = fav.id ORDER BY seq DESC", null));
    }

    public int getPre() {
        // Reads the single premium row; the tests use 0 for unpaid and 1 for premium.
        return Integer.parseInt(text("SELECT pre FROM premium"));
    }

    public void updatePre(int pre) {
        // Without a WHERE clause, every row of premium is set.
        getWritableDatabase().execSQL("UPDATE premium SET pre = ?", new Object[]{pre});
    }
}
