package sh.eagletech.urdulughat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void runTasksInLine() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static List<String> shown(MainActivity activity) {
        List<String> shown = new ArrayList<>();
        ListAdapter adapter = activity.listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            shown.add(item == null ? "header" : ((word) item).word);
        }
        return shown;
    }

    @Test
    public void startListsTheEntriesOfTheDefaultQuery() {
        MainActivity activity = start();
        assertEquals("ا", activity.search.getText().toString());
        assertEquals(Arrays.asList("ادب", "اچھا", "امید", "انسان", "امیدوار", "کتاب", "پانی", "کتب خانہ",
                "کتابچہ", "برا", "جتنی چادر دیکھو اتنے پاؤں پھیلاؤ", "ناامید", "پرامید"), shown(activity));
    }
}
