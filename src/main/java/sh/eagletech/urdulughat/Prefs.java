/*
 * Holds a context and gives a press animation: the view scales to 90% over 100 ms and goes back to
 * full size over another 100 ms once the first animation ends.
 */
package sh.eagletech.urdulughat;

import android.content.Context;
import android.view.View;

public class Prefs {
    Context context;

    public Prefs(Context context) {
        this.context = context;
    }

    /**
     * The short press animation of the clicks: the view shrinks a little and grows back.
     */
    public void scal_dow(final View view) {
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(100);
            }
        });
    }
}
