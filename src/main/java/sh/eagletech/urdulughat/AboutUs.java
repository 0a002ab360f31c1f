/*
 * Shows the app name with the installed version name on the next line in the about layout; if the
 * package lookup fails, the stack trace is printed and only the name is shown.
 */
package sh.eagletech.urdulughat;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        String about = getString(R.string.app_name);
        try {
            about += "\n" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_text)).setText(about);
    }
}
