/*
 * Robolectric tests for the sign-in paths and the app-wide features around them. They cover the
 * password form, Facebook sessions through com.facebook.Session, the saved sign-in that skips the
 * form, logout, text shared in from another app, push messages turned into notifications,
 * inflating every layout, and the drawer's About dialog. drawerItem opens the navigation drawer
 * and returns a row by adapter position; logout and the About test both use it. chooseFromPostMenu
 * taps a button in the first post's menu and returns that post's text for comparison.
 */
package bridetia.statusbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bridetia.statusbook.ui.activity.LoginActivity;
import bridetia.statusbook.ui.activity.MainActivity;
import bridetia.statusbook.ui.activity.PublishActivity;

/**
 * The tall screen keeps both the drawer rows and the feed cards laid out, so the rows are found by
 * position.
 */
@Config(qualifiers = "w400dp-h2000dp")
public class SignInTest extends AppHarness {

    @Test
    public void passwordSignInRefusesEmptyFieldsAndWrongPassword() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        EditText user = (EditText) login.findViewById(R.id.etUsername), pwd = (EditText) login.findViewById(R.id.etPassword);
        pwd.setText("alice123");
        login.findViewById(R.id.btnLogin).performClick();
        // With the username empty, the form sets an error on the field; the toast count at the end
        // shows no request was sent.
        assertNotNull(user.getError());
        user.setText("alice");
        pwd.setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // The wrong-password answer arrives asynchronously, so the test waits for a toast instead
        // of checking it at once.
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        pwd.setText("alice123");
        login.findViewById(R.id.btnLogin).performClick();
        // Retrying with the right password starts MainActivity, and showFeed waits for its feed.
        MainActivity main = showFeed(open(MainActivity.class, started(login)));
        assertTrue(((RecyclerView) main.findViewById(R.id.rvFeed)).getChildCount() > 0);
        // the empty field sent nothing: the wrong password gave the only toast
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void facebookSignInThroughStandIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.btnFacebook).performClick();
        // The first Facebook click must fail with a toast and start nothing.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Facebook sign-in failed"));
        assertNull(shadowOf(login).getNextStartedActivity());
        MainActivity main = facebookSignIn("Fay", "Book");
        // After a Facebook sign-in, the flagsign preference records "facebook", which later
        // decides how the post menu shares.
        assertEquals("facebook", main.getSharedPreferences("flagsign", 0).getString("flagsign", null));
        assertTrue(((RecyclerView) main.findViewById(R.id.rvFeed)).getChildCount() > 0);
    }

    @Test
    public void savedSignInSkipsTheForm() throws Exception {
        signIn("bob", "bob123");
        LoginActivity again = open(LoginActivity.class, null);
        // etUsername is null because the form layout was never set up; the saved sign-in forwards
        // to MainActivity at once.
        assertNull(again.findViewById(R.id.etUsername));
        assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
    }

    @Test
    public void logoutReturnsToSignInAndClosesFacebook() throws Exception {
        MainActivity main = facebookSignIn("Fay", "Book");
        // The session is captured before logout, because logout clears the active session.
        Session fb = Session.getActiveSession();
        LoginActivity login = logout(main);
        assertNotNull(login.findViewById(R.id.etUsername));
        assertFalse(fb.isOpened());
        assertNull(Session.getActiveSession());
    }

    @Test
    public void sharedTextOpensCreatePostDialogAfterSignIn() throws Exception {
        // The intent is a plain-text share from another app, delivered straight to LoginActivity.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared from another app");
        LoginActivity login = open(LoginActivity.class, send);
        ((EditText) login.findViewById(R.id.etUsername)).setText("carol");
        ((EditText) login.findViewById(R.id.etPassword)).setText("carol123");
        login.findViewById(R.id.btnLogin).performClick();
        open(MainActivity.class, started(login));
        Dialog post = null;
        // This scans every dialog shown so far and keeps the last showing one that holds the post
        // editor.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.editText) != null) post = d;
        assertNotNull("create-post dialog not shown", post);
        assertEquals("Shared from another app", ((EditText) post.findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void shareToFacebookFromPostMenu() throws Exception {
        // not a Facebook user: a share chooser aimed at the Facebook app
        MainActivity main = signIn("alice", "alice123");
        // btnReport is the post menu's share-to-Facebook button, and the signed-in account decides
        // where it sends the text.
        chooseFromPostMenu(main, R.id.btnReport);
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("com.facebook.katana", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        // Logging out makes the next sign-in a Facebook one.
        logout(main);
        // a Facebook user: PublishActivity posts the text to the timeline
        main = facebookSignIn("Fay", "Book");
        String text = chooseFromPostMenu(main, R.id.btnReport);
        Intent publish = started(main);
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        open(PublishActivity.class, publish);
        // The timeline must hold exactly one entry: the post's text.
        assertEquals(Collections.singletonList(text), Session.getTimeline());
    }

    @Test
    public void pushMessagePostsNotificationThatOpensApp() throws Exception {
        signIn("alice", "alice123");
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast mimics a push delivery, with the app's package as its category and the
        // payload as a JSON string in the msg extra.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("bridetia.statusbook")
                .putExtra("msg", "{\"message\":\"Bob follows you\"}"));
        // Idling the main looper runs the receiver before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertEquals("StatusBook", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Bob follows you", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's tap goes to LoginActivity, which with the saved sign-in forwards
        // straight to MainActivity.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), started(open(LoginActivity.class, tap)).getComponent().getClassName());
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        List<String> failed = new ArrayList<>();
        // Every field of R.layout is tried, each inflated into a fresh FrameLayout; failures are
        // collected so that one run reports every broken layout.
        for (Field f : R.layout.class.getFields()) {
            try {
                LayoutInflater.from(login).inflate(f.getInt(null), new FrameLayout(login), true);
            } catch (RuntimeException e) {
                failed.add(f.getName() + ": " + e);
            }
        }
        assertEquals(Collections.emptyList(), failed);
    }

    @Test
    public void drawerAboutShowsAboutDialog() throws Exception {
        MainActivity main = signIn("alice", "alice123");
        // Drawer position 14 is the About entry.
        drawerItem(main, 14).performClick();
        AlertDialog about = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && "About StatusBook".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) about = (AlertDialog) d;
        assertNotNull("About dialog not shown", about);
        assertTrue(shadowOf(about).getMessage().toString().startsWith("StatusBook"));
    }

    private static View drawerItem(MainActivity main, int position) {
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) main.findViewById(R.id.lvMenuItems);
        // getChildAt indexes visible rows only, so the first visible position is subtracted; for
        // example, with position 3 first, position 14 is child 11.
        return menu.getChildAt(position - menu.getFirstVisiblePosition());
    }

    private static LoginActivity logout(MainActivity main) throws InterruptedException {
        // Drawer position 13 is logout, which starts LoginActivity.
        drawerItem(main, 13).performClick();
        return open(LoginActivity.class, started(main));
    }

    /** Opens the first post's menu and clicks the button; returns the post's text. */
    private static String chooseFromPostMenu(MainActivity main, int button) {
        View card = ((RecyclerView) main.findViewById(R.id.rvFeed)).getChildAt(0);
        card.findViewById(R.id.btnMore).performClick();
        // The button is looked up across the whole activity, because the menu is attached to the
        // content frame rather than to the card.
        main.findViewById(button).performClick();
        return ((TextView) card.findViewById(R.id.textView)).getText().toString();
    }
}
