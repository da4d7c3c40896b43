/*
 * Converts dp to pixels and reads the screen width and height in pixels from display metrics.
 */
package bridetia.statusbook.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class Utils {

    public static int dpToPx(int dp) {
        // Uses the system resources, so no Context is needed; 12dp at density 2.625 is 31.5, which
        // rounds to 32.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
