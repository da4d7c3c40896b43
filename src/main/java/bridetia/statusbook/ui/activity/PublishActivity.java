/*
 * Posts the static pubmessage to the Facebook timeline of the active session, reports the result
 * in a toast and finishes at once; no layout is set, so BaseActivity's toolbar and drawer setup
 * never run.
 */
package bridetia.statusbook.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.Session;

import java.io.IOException;

public class PublishActivity extends BaseActivity {

    public static String pubmessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Session session = Session.getActiveSession();
        try {
            if (session == null) {
                // A missing session goes through the same catch and toast as a failed post.
                throw new IOException("not signed in with Facebook");
            }
            session.publishStatus(pubmessage);
            Toast.makeText(this, "Posted to your Facebook timeline", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, "Could not post to Facebook: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
