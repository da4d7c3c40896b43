package bridetia.statusbook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import backend.Backend;

import com.facebook.Session;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bridetia.statusbook.ui.activity.LoginActivity;
import bridetia.statusbook.ui.activity.MainActivity;
import bridetia.statusbook.ui.adapter.DetailAdapter;
import bridetia.statusbook.ui.adapter.FeedAdapter;

/** Runs the app as its users start it: the backend replacement, then LoginActivity and a sign-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        // the app keeps its state in statics, which outlive a test in the same JVM
        MainActivity.index = 0;
        MainActivity.position = 0;
        MainActivity.quizjson = new JSONArray();
        FeedAdapter.showLoadingView = false;
        DetailAdapter.showLoadingView = false;
        Session.setDeviceAccount(null, null, null);
        Session.setActiveSession(null);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper (and its clock) until done, for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The next activity that activity started, once it has. */
    public static Intent started(Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static LoginActivity submitLogin(String username, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.etUsername)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Signs in through the form and returns the feed once it shows its first page. */
    public static MainActivity signIn(String username, String password) throws InterruptedException {
        Intent main = started(submitLogin(username, password));
        assertNotNull(main.getComponent());
        return showFeed(open(MainActivity.class, main));
    }

    /** Signs in through the Facebook stand-in, as a new account of that name. */
    public static MainActivity facebookSignIn(String firstname, String lastname) throws InterruptedException {
        Session.setDeviceAccount("fb-77", firstname, lastname);
        LoginActivity login = open(LoginActivity.class, null);
        shadowOf(login).clearNextStartedActivities(); // e.g. an earlier start's storage-permission request
        login.findViewById(R.id.btnFacebook).performClick();
        return showFeed(open(MainActivity.class, started(login)));
    }

    /** The password left the app only as the password field, and only over HTTPS. */
    protected void assertPasswordSentSafely(String password) {
        for (String request : backend.requests) {
            assertFalse(request, request.replace("password=" + password, "").contains(password)
                    || request.startsWith("http ") && request.contains(password));
        }
    }

    public static MainActivity showFeed(MainActivity main) throws InterruptedException {
        RecyclerView rvFeed = (RecyclerView) main.findViewById(R.id.rvFeed);
        await(() -> rvFeed.getAdapter() != null && rvFeed.getChildCount() > 0
                || main.findViewById(R.id.textView16).isShown());
        return main;
    }
}
