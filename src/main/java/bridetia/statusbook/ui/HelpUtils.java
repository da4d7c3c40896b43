/*
 * Shows an About dialog with the app name, the installed version name read from the package
 * manager and a one-line description, closed by an OK button.
 */
package bridetia.statusbook.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

public class HelpUtils {

    public static void showAbout(Activity activity) {
        // Stays empty when the package lookup fails, so the message then shows the name alone.
        String version = "";
        try {
            version = " " + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(activity)
                .setTitle("About StatusBook")
                .setMessage("StatusBook" + version + "\n\nShare, post, copy, like and comment on status messages.")
                .setPositiveButton("OK", null)
                .show();
    }
}
