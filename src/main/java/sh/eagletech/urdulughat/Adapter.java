/*
 * Renders each entry as a single TextView row with the font passed in, and reads the text size
 * from preferences on every getView, so a new size shows as soon as rows are redrawn.
 */
package sh.eagletech.urdulughat;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The rows of the word list: over the very list that MainActivity changes, each word in the
 * Urdu font at the stored "font_size".
 */
public class Adapter extends ArrayAdapter<word> {
    Typeface font;

    public Adapter(Context context, ArrayList<word> words, Typeface font) {
        super(context, R.layout.row, words);
        this.font = font;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView, because the view built by ArrayAdapter is cast
        // to one here.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).word);
        row.setTypeface(font);
        // The size is in sp and defaults to 25 when no size has been stored.
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                getContext().getSharedPreferences("urdu_prefs", Context.MODE_PRIVATE).getInt("font_size", 25));
        return row;
    }
}
