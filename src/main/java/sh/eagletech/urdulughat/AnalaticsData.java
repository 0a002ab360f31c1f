/*
 * Serves the rating prompt from the app's preferences and database. It counts favourites, reports
 * whether the user already rated, and builds the prompt dialog. The prompt's positive button sets
 * the stored "rated" flag before it opens the store page, so isRated turns true the moment the
 * button is pressed.
 */
package sh.eagletech.urdulughat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AnalaticsData {
    Activity activity;
    SharedPreferences preferences;

    public AnalaticsData(Activity activity) {
        this.activity = activity;
        preferences = activity.getSharedPreferences("urdu_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The number of words the user has opened, which are the favourites.
     */
    public int word_count() {
        // A new helper is opened for each call and closed in finally, even when the query throws.
        Database database = new Database(activity);
        try {
            return database.getFavWord().size();
        } finally {
            database.close();
        }
    }

    public boolean isRated() {
        return preferences.getBoolean("rated", false);
    }

    /**
     * The dialog is shown before it is returned, so callers get a visible dialog; the negative
     * button only dismisses it.
     */
    public AlertDialog askForRating() {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("اگر آپ کو یہ ایپ پسند ہے تو اسے ریٹ کریں۔")
                .setPositiveButton("ریٹ کریں", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean("rated", true).apply();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
                                .parse("https://play.google.com/store/details?id="
                                        + activity.getPackageName())));
                    }
                })
                .setNegativeButton("بعد میں", null)
                .show();
    }
}
