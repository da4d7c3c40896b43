package bridetia.statusbook.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

public class HelpUtils {

    public static void showAbout(Activity activity) {
        String version = null;
        try {
            version = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }

        StringBuilder message = new StringBuilder("StatusBook");
        if (version != null && version.length() > 0) {
            message.append(" ").append(version);
        }
        message.append("\n\nShare, post, copy, like and comment on status messages.");

        new AlertDialog.Builder(activity)
                .setTitle("About StatusBook")
                .setMessage(message.toString())
                .setPositiveButton("OK", null)
                .show();
    }
}
