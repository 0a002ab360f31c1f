// Stand-in for androidx.appcompat's AppCompatActivity, which no registry here serves.
// The app calls only android.app.Activity's members.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
