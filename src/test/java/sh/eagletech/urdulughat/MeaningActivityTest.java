/*
 * Opens MeaningActivity the way the list does, with extras taken from the first prefix match of a
 * query. It checks the text built for each section of an entry, the favourites recorded, the share
 * text, closing, the header that follows scrolling, and font size. Background tasks run inline,
 * and a main-looper idle delivers their results before the views are read.
 */
package sh.eagletech.urdulughat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeaningActivityTest {

    @Before
    public void runTasksInLine() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens the entry as MainActivity does, with its id, word and info. */
    static MeaningActivity open(String entry) {
        // maxId 0 returns the first page of prefix matches, and get(0) is the match with the
        // lowest id; search throws when nothing matches.
        word w = new Database(RuntimeEnvironment.getApplication()).search(entry, 0).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeaningActivity.class)
                .putExtra("id", w.getid()).putExtra("word", w.word).putExtra("info", w.getEqui_word());
        MeaningActivity page = Robolectric.buildActivity(MeaningActivity.class, intent).setup().get();
        MainActivityTest.idle();
        return page;
    }

    static void assertInOrder(String text, String... parts) {
        int at = 0;
        for (String part : parts) {
            // The search resumes at the start of the last match, not after it, so text may sit
            // between parts and a part may overlap the previous one. A miss gives -1, which fails
            // at once.
            at = text.indexOf(part, at);
            assertTrue(part + " in " + text, at >= 0);
        }
    }

    @Test
    public void showsEverySectionOfAFullEntry() {
        MeaningActivity page = open("امید");
        // The word is padded with a space on each side. phenoms holds the pronunciation, and
        // generic the origin and the equivalent.
        assertEquals(" امید ", page.word.getText().toString());
        assertEquals("اُم مِید", page.phenoms.getText().toString());
        assertEquals(" (فارسی)۔ آس ", page.generic.getText().toString());
        // The details run in this order: the word chain, the meanings with their type, grammar
        // notes, phrases with examples, synonyms, idioms, verses, then the lists resolved from ids
        // (synonyms, compounds, antonyms, usage, English).
        assertInOrder(page.details.getText().toString(), "امید←امیدوار←امیدواری", "معنی",
                "کسی اچھی بات کے ہونے کا خیال۔", "توقع، بھروسا۔", "اسم مؤنث", "جمع: امیدیں",
                "امید رکھنا", "ہمیں ہمیشہ اچھے کی امید رکھنی چاہیے۔", "امید ٹوٹنا", "اس کی امید ٹوٹ گئی۔",
                "مترادف الفاط", "آرزو۔توقع۔آس۔", "محاورے", "امید بر آنا", "امید پر دنیا قائم ہے",
                "اشعار", "\"دل ناامید تو نہیں ناکام ہی تو ہے\"", "مترادف الفاط", "آس", "مرکبات", "پرامید",
                "متضادالفاظ", "ناامید", "روزمرہ", "امیدوار", "انگریزیالفاظ", "hope");
    }

    @Test
    public void sectionsFollowTheTypesTheInfoAndTheKeysOfEachEntry() {
        // An entry with two types gets a section for each, followed by the id lists.
        String twoTypes = open("اچھا").details.getText().toString();
        assertInOrder(twoTypes, "صفت", "مؤنث: اچھی", "اچھا آدمی", "وہ بہت اچھا آدمی ہے۔",
                "حرف تائید", "ہاں، ٹھیک ہے", "متضادالفاظ", "برا", "انگریزیالفاظ", "good، fine");

        // Info tagged 'i' is plain text, so no meanings heading appears.
        String plainInfo = open("ادب").details.getText().toString();
        assertInOrder(plainInfo, "شائستگی، تمیز اور بڑوں کا لحاظ", "اسم مذکر", "ادب کرنا", "تہذیب", "literature، manners");
        assertFalse(plainInfo.contains("معنی"));

        MeaningActivity fewKeys = open("جتنی");
        // The heading of the long proverb entry is checked at 25 px.
        assertEquals(25f, fewKeys.word.getTextSize(), 0.01f);
        assertEquals(" آمدنی کے مطابق خرچ کرو ", fewKeys.generic.getText().toString());
        assertEquals("کہاوت", fewKeys.details.getText().toString().trim());
    }

    @Test
    public void aTypeWithoutTitlesShowsNoExamplesOfAnother() {
        // The JSON is the entry's last value. The second type has a title but no example list, so
        // the first type's examples must not be reused for it.
        new Database(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "INSERT INTO words VALUES (50, 'تجربہ', '', '', '', ?)", new Object[]{"{\"4\": [\"اسم\", \"فعل\"], "
                        + "\"3\": [\"جمع\", [\"اضافی\"]], \"5\": [[], [\"عنوان\"]], \"6\": [[\"جملہ ایک\", \"جملہ دو\"]]}"});
        String text = open("تجربہ").details.getText().toString();
        assertInOrder(text, "اسم", "فعل", "اضافی", "عنوان", "جملہ ایک", "جملہ دو");
        // Equal first and last indexes mean the example appears exactly once.
        assertEquals(text.indexOf("جملہ ایک"), text.lastIndexOf("جملہ ایک"));
    }

    @Test
    public void anOpenedEntryIsRecordedOnceInTheFavouritesLatestFirst() {
        // Opening ادب, then امید, then ادب again must leave ادب first and listed only once.
        open("ادب");
        open("امید");
        open("ادب");
        List<String> favourites = new ArrayList<>();
        for (word w : new Database(RuntimeEnvironment.getApplication()).getFavWord()) {
            favourites.add(w.word);
        }
        assertEquals(List.of("ادب", "امید"), favourites);
    }

    static String shared(MeaningActivity page) {
        // A null view is passed, and the idle lets background work finish. The next started intent
        // is the SEND itself, with no chooser around it.
        page.shareClick(null);
        MainActivityTest.idle();
        Intent send = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareSendsTheWordAndItsFirstMeaningOrItsInfo() {
        // The word is followed by the equivalent in brackets and the origin, then a newline and
        // the first meaning, or the plain info for an 'i' entry.
        assertEquals("امید (آس) فارسی۔\nکسی اچھی بات کے ہونے کا خیال", shared(open("امید")));
        assertEquals("ادب (تہذیب) عربی۔\nشائستگی، تمیز اور بڑوں کا لحاظ", shared(open("ادب")));
    }

    @Test
    public void backClosesThePage() {
        MeaningActivity page = open("امید");
        page.backClick(null);
        assertTrue(page.isFinishing());
    }

    /** Scrolls, then tells the scroll listeners as the window does when it next draws. */
    static void scroll(MeaningActivity page, int y) {
        page.scrollView.scrollTo(0, y);
        // scrollTo alone does not reach the tree observer's scroll listeners here, so the hidden
        // dispatch is called by reflection.
        ReflectionHelpers.callInstanceMethod(page.scrollView.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    @Test
    public void theHeaderShowsTheWordOnceThePageScrolls() {
        MeaningActivity page = open("امید");
        // At 100 px the header shows the word and the large word is hidden; at 0 it is the
        // reverse.
        scroll(page, 100);
        assertEquals(View.VISIBLE, page.header_word_txt.getVisibility());
        assertEquals(View.INVISIBLE, page.word.getVisibility());
        scroll(page, 0);
        assertEquals(View.INVISIBLE, page.header_word_txt.getVisibility());
        assertEquals(View.VISIBLE, page.word.getVisibility());
    }

    @Test
    public void theDetailsFollowTheStoredFontSize() {
        // The details text is three below the stored size: 22 for the default 25, and 25 for a
        // stored 28.
        assertEquals(22f, open("امید").details.getTextSize(), 0.01f);
        RuntimeEnvironment.getApplication().getSharedPreferences("urdu_prefs", 0).edit().putInt("font_size", 28).apply();
        assertEquals(25f, open("امید").details.getTextSize(), 0.01f);
    }
}
