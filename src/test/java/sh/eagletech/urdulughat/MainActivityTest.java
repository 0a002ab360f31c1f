/*
 * Drives MainActivity with Robolectric against the database built from the bundled SQL asset. The
 * tests cover search, paging, opening entries, the menu actions, font size, the rating prompt and
 * back handling. Background tasks run inline by default, so a search finishes inside type(), and
 * idling the main looper delivers the posted UI work. Helpers start the activity, type a query,
 * read the rows the adapter holds, open the popup menu and seed the favourites. Robolectric gives
 * each test a new application, so preferences and the database start from the asset alone.
 */
package sh.eagletech.urdulughat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The thirteen entries listed for the default query ا: the five that start with it come first,
     * then the eight that only contain it.
     */
    static final List<String> ALL_WITH_ALEF = Arrays.asList("ادب", "اچھا", "امید", "انسان", "امیدوار", "کتاب",
            "پانی", "کتب خانہ", "کتابچہ", "برا", "جتنی چادر دیکھو اتنے پاؤں پھیلاؤ", "ناامید", "پرامید");

    @Before
    public void runTasksInLine() {
        // Runs AsyncTask work on the calling thread, so a search has finished by the time idle()
        // runs. Tests that need to hold work back override this again.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        // Runs everything posted to the paused main looper, such as task results and text-change
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity start() {
        // setup() takes the activity through create, start and resume; the idle afterwards
        // delivers the first search.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void type(MainActivity activity, String text) {
        // setText fires the activity's text listener, and the idle lets the new rows land before
        // they are read.
        activity.search.setText(text);
        idle();
    }

    static List<String> shown(MainActivity activity) {
        List<String> shown = new ArrayList<>();
        ListAdapter adapter = activity.listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // The favourites header row has a null item, so it is recorded as "header".
            shown.add(item == null ? "header" : ((word) item).word);
        }
        return shown;
    }

    static View menu(MainActivity activity) {
        activity.menu_btn.performClick();
        // The menu is a PopupWindow, fetched as the latest one the application shows. Asserting
        // that it is showing guards against reading an old popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    static void click(View popup, int id) {
        popup.findViewById(id).performClick();
        idle();
    }

    static void openedBefore(int... ids) {
        // Writes through the same database file the activity opens, so calling this before start
        // makes the entries visible to it.
        Database database = new Database(RuntimeEnvironment.getApplication());
        for (int id : ids) {
            database.InsertFav(id);
        }
    }

    @Test
    public void startListsTheEntriesOfTheDefaultQuery() {
        MainActivity activity = start();
        assertEquals("ا", activity.search.getText().toString());
        assertEquals(ALL_WITH_ALEF, shown(activity));
    }

    @Test
    public void typingSearchesInUrduAndTheQueryIsRestoredAtTheNextStart() {
        MainActivity activity = start();
        // "ktab" is converted to کتاب. The converted query is what gets stored under "search" and
        // restored by the next activity.
        type(activity, "ktab");
        assertEquals(Arrays.asList("کتاب", "کتابچہ"), shown(activity));
        assertEquals("کتاب", activity.getSharedPreferences("urdu_prefs", 0).getString("search", ""));

        MainActivity next = start();
        assertEquals("کتاب", next.search.getText().toString());
        assertEquals(Arrays.asList("کتاب", "کتابچہ"), shown(next));
    }

    @Test
    public void aQueryListsOnlyItsOwnEntries() {
        MainActivity activity = start();
        // "abc" converts to text that only کتابچہ contains. "xyz" matches nothing, and the list
        // must be emptied rather than keep the old rows.
        type(activity, "abc");
        assertEquals(Arrays.asList("کتابچہ"), shown(activity));
        type(activity, "xyz");
        assertEquals(Arrays.asList(), shown(activity));
    }

    @Test
    public void engToUrduMapsSmallAndCapitalLettersApart() {
        MainActivity activity = start();
        // Small and capital letters map to different letters, and text already in Urdu passes
        // through unchanged.
        assertEquals("آپ خوش", activity.eng_toUrdu("Ap Kwx"));
        assertEquals("ٹھیک", activity.eng_toUrdu("Thik"));
        assertEquals("کتاب", activity.eng_toUrdu("کتاب"));
    }

    static void scrollToEnd(MainActivity activity) {
        // Repeats the jump to the last row so that each newly added page is scrolled past in turn.
        // Eight rounds are more than the pages 95 rows need at 40 rows a page.
        for (int i = 0; i < 8; i++) {
            activity.listView.setSelection(activity.listView.getCount() - 1);
            idle();
        }
    }

    @Test
    public void scrollingAddsPagesThatStartWithTheQueryThenThoseThatContainIt() {
        MainActivity activity = start();
        SQLiteDatabase db = activity.urdudbm.getWritableDatabase();
        // Ids from 100 up: the first 50 words start with ق, and the other 45 have it at position
        // 2. This gives one prefix listing and one containing listing.
        for (int i = 0; i < 95; i++) {
            ContentValues row = new ContentValues();
            row.put("id", 100 + i);
            row.put("word", (i < 50 ? "ق" : "مق") + i);
            row.put("info", "");
            db.insert("words", null, row);
        }
        // A second round checks that clearing and retyping resets the paging, both maxId and the
        // switch from prefix to containing matches, instead of going on from the old place.
        for (int round = 0; round < 2; round++) {
            // Typing "" first makes "q" a change, so the text listener fires again.
            type(activity, "");
            type(activity, "q");
            // Only the first page, Database.PAGE rows, is there before any scrolling.
            assertEquals(40, activity.listView.getCount());
            scrollToEnd(activity);
            List<String> shown = shown(activity);
            assertEquals(95, shown.size());
            // Index 49 is the last prefix match, which shows that every ق-first word comes before
            // the containing words.
            assertEquals("ق49", shown.get(49));
            assertEquals("مق94", shown.get(94));
        }
    }

    @Test
    public void tappingAnEntryOpensItsMeaning() {
        MainActivity activity = start();
        // Row 2 of the default list is امید with id 3. Its info carries the 'm' tag followed by a
        // JSON array of meanings.
        activity.listView.performItemClick(activity.listView.getChildAt(2), 2, 2);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeaningActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("id", 0));
        assertEquals("امید", opened.getStringExtra("word"));
        assertTrue(opened.getStringExtra("info").startsWith("m[\"کسی اچھی بات"));
    }

    @Test
    public void aRowTappedWhileANewQueryIsSearchedOpensTheRowShown() {
        MainActivity activity = start();
        List<Runnable> background = new ArrayList<>();
        // Collects background tasks instead of running them. Running the ktab search below does
        // not deliver its rows until idle, so the tap hits the old list and must open the row
        // shown, not one from the new results.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        type(activity, "ktab");
        background.get(0).run();
        activity.listView.performItemClick(activity.listView.getChildAt(2), 2, 2);
        assertEquals("امید", shadowOf(activity).getNextStartedActivity().getStringExtra("word"));
        idle();
        assertEquals(Arrays.asList("کتاب", "کتابچہ"), shown(activity));
    }

    @Test
    public void clearEmptiesTheQueryListsAllAndHidesItself() {
        MainActivity activity = start();
        type(activity, "ktab");
        // The clear button is only visible while the query has text.
        assertEquals(View.VISIBLE, activity.clear_btn.getVisibility());
        activity.clear_btn.performClick();
        idle();
        assertEquals("", activity.search.getText().toString());
        assertEquals(View.INVISIBLE, activity.clear_btn.getVisibility());
        // 17 is the count the tests expect for an empty query, more than the 13 that contain ا.
        assertEquals(17, activity.listView.getCount());
    }

    @Test
    public void menuShowsItsSixButtonsAndTheFontButtonFollowsTheStoredSize() {
        MainActivity activity = start();
        View popup = menu(activity);
        for (int id : new int[]{R.id.pop_1, R.id.like, R.id.share, R.id.pop_4, R.id.fontplus, R.id.menu_ads}) {
            assertTrue(popup.findViewById(id).isEnabled());
        }
        // The label follows the stored size: at the default 25 it offers bigger letters, and after
        // toggling to 28 it offers smaller ones.
        assertEquals("بڑے خروف", ((Button) popup.findViewById(R.id.fontplus)).getText().toString());
        click(popup, R.id.fontplus);
        assertEquals("چھوٹے خروف", ((Button) menu(activity).findViewById(R.id.fontplus)).getText().toString());
    }

    @Test
    public void favouritesListTheOpenedEntriesUnderAHeader() {
        // Ids 1 and 6 are opened in that order, so کتاب (6) is listed before ادب (1).
        openedBefore(1, 6);
        MainActivity activity = start();
        click(menu(activity), R.id.pop_1);
        assertEquals(Arrays.asList("header", "کتاب", "ادب"), shown(activity));
        // The favourites button is disabled while the favourites are shown.
        assertFalse(menu(activity).findViewById(R.id.pop_1).isEnabled());

        // Row 1 is the first favourite, id 6.
        activity.listView.performItemClick(activity.listView.getChildAt(1), 1, 1);
        assertEquals(6, shadowOf(activity).getNextStartedActivity().getIntExtra("id", 0));

        // Tapping the header row leaves the favourites: the query is cleared and the full list
        // comes back.
        activity.listView.performItemClick(activity.listView.getChildAt(0), 0, 0);
        idle();
        assertEquals("", activity.search.getText().toString());
        assertEquals(17, activity.listView.getCount());
    }

    @Test
    public void rateOpensTheStorePageAndShareAChooser() {
        MainActivity activity = start();
        click(menu(activity), R.id.like);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/details?id=sh.eagletech.urdulughat", rate.getDataString());

        click(menu(activity), R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=sh.eagletech.urdulughat"));
    }

    @Test
    public void aboutOpensThePageWithTheAppsNameAndVersion() {
        MainActivity activity = start();
        click(menu(activity), R.id.pop_4);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutUs.class.getName(), about.getComponent().getClassName());
        AboutUs page = Robolectric.buildActivity(AboutUs.class, about).setup().get();
        // Name and versionName are joined by a newline, as AboutUs builds them.
        assertEquals("اردو لغت\n1.0", ((TextView) page.findViewById(R.id.about_text)).getText().toString());
    }

    @Test
    public void fontSizeTogglesBetween25And28ForTheSearchBoxAndTheList() {
        MainActivity activity = start();
        click(menu(activity), R.id.fontplus);
        // The size toggles between 25 and 28 under "font_size". getTextSize returns pixels, which
        // equal sp at Robolectric's default density of 1.
        assertEquals(28, activity.getSharedPreferences("urdu_prefs", 0).getInt("font_size", 0));
        assertEquals(28f, activity.search.getTextSize(), 0.01f);
        assertEquals(28f, ((TextView) activity.listView.getAdapter().getView(0, null, activity.listView)).getTextSize(), 0.01f);
        click(menu(activity), R.id.fontplus);
        assertEquals(25, activity.getSharedPreferences("urdu_prefs", 0).getInt("font_size", 0));
        assertEquals(25f, activity.search.getTextSize(), 0.01f);
    }

    @Test
    public void everyTenthOpenedWordAsksForARatingUntilTheUserRates() {
        // Nine favourites give no prompt at start. After a tenth is recorded, the next pause and
        // resume shows it.
        openedBefore(1, 2, 3, 4, 5, 6, 7, 8, 9);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        openedBefore(10);
        controller.pause().resume();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // The positive button sets "rated" and opens the store with ACTION_VIEW.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(new AnalaticsData(activity).isRated());
        // After the positive click dismissed the dialog, a later resume must leave it closed.
        controller.pause().resume();
        assertFalse(ask.isShowing());
    }

    @Test
    public void backWaitsForTheDatabaseThenLeaves() {
        // Drops every background task, so the database never finishes loading. Back must then only
        // show a toast and keep the activity open.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        MainActivity waiting = Robolectric.buildActivity(MainActivity.class).setup().get();
        waiting.onBackPressed();
        assertEquals("Please wait..", ShadowToast.getTextOfLatestToast());
        assertFalse(waiting.isFinishing());

        // Restores inline execution before starting the second activity.
        runTasksInLine();
        MainActivity activity = start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
