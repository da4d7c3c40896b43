/*
 * Robolectric tests for the feed's per-post menu and the toolbar's notifications panel in
 * MainActivity, with users signed in through the AppHarness helpers. The menu is found by scanning
 * the direct children of the activity's content frame for a FeedContextMenu, so a null result
 * means it is closed. pick opens a card's menu, taps one button and asserts the menu went away.
 * Each test then checks what that button left behind: a toast, a started intent, the clipboard or
 * the saved-post table. The inbox helpers select the toolbar action and then wait on the sliding
 * panel's height and the progress bar before the list is read.
 */
package bridetia.statusbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import bridetia.statusbook.ui.activity.DetailActivity;
import bridetia.statusbook.ui.activity.LoginActivity;
import bridetia.statusbook.ui.activity.MainActivity;
import bridetia.statusbook.ui.service.DatabaseHandler;
import bridetia.statusbook.ui.view.FeedContextMenu;

public class PostMenuTest extends AppHarness {

    /**
     * getChildAt indexes the attached rows, not adapter positions, so index i names the same post
     * only while the list sits at its initial scroll.
     */
    private static View card(MainActivity main, int i) {
        return ((RecyclerView) main.findViewById(R.id.rvFeed)).getChildAt(i);
    }

    private static String text(MainActivity main, int i) {
        return ((TextView) card(main, i).findViewById(R.id.textView)).getText().toString();
    }

    /** The post menu shown over the activity's content, or null. */
    private static View menu(Activity a) {
        // Only the first level under android.R.id.content is searched, because that is where the
        // menu is attached; the first FeedContextMenu found is returned.
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FeedContextMenu) return content.getChildAt(i);
        }
        return null;
    }

    /** Opens the menu of the i-th card and taps one of its buttons. */
    private static void pick(MainActivity main, int i, int button) {
        card(main, i).findViewById(R.id.btnMore).performClick();
        menu(main).findViewById(button).performClick();
        // Every button must close the menu; otherwise the next pick's click on btnMore would
        // toggle the open menu shut instead of opening it.
        assertNull(menu(main));
    }

    /**
     * Item 0 of the primary clip is read, so this throws if nothing has been copied yet, which
     * fails the test.
     */
    private static String clip() {
        Context app = RuntimeEnvironment.getApplication();
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * The next started intent must be a chooser wrapping a plain-text ACTION_SEND; the inner
     * intent is returned so callers can check its text and target package.
     */
    private static Intent shared(MainActivity main) throws InterruptedException {
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send;
    }

    @Test
    public void postMenuSavesSharesCopiesAndCloses() throws Exception {
        MainActivity main = signIn("alice", "alice123");
        // Card 1's text is captured up front; save, share and copy are all compared against it.
        String post = text(main, 1);

        // a second toggle on the same post hides the menu, another post's replaces it, scrolling hides it
        View more = card(main, 1).findViewById(R.id.btnMore);
        more.performClick();
        assertTrue(menu(main).isShown());
        more.performClick();
        assertNull(menu(main));
        more.performClick();
        // Opening card 0's menu while card 1's is open must still leave a visible menu, and the
        // 50-pixel scroll that follows must dismiss it.
        card(main, 0).findViewById(R.id.btnMore).performClick();
        assertTrue(menu(main).isShown());
        ((RecyclerView) main.findViewById(R.id.rvFeed)).scrollBy(0, 50);
        assertNull(menu(main));
        ((RecyclerView) main.findViewById(R.id.rvFeed)).scrollBy(0, -50);

        pick(main, 1, R.id.btnSave);
        assertEquals("Post saved successfully", ShadowToast.getTextOfLatestToast());
        // A second save of the same post only toasts and adds nothing, which the length of 1
        // checked below confirms.
        pick(main, 1, R.id.btnSave);
        assertEquals("Post already saved", ShadowToast.getTextOfLatestToast());
        // getSavedPost returns the saved rows as a JSON array string; the card's text is stored
        // under the question key.
        JSONArray saved = new JSONArray(new DatabaseHandler(main).getSavedPost());
        assertEquals(1, saved.length());
        assertEquals(post, saved.getJSONObject(0).getString("question"));

        pick(main, 1, R.id.btnSharePhoto);
        Intent send = shared(main);
        assertEquals(post, send.getStringExtra(Intent.EXTRA_TEXT));
        // btnSharePhoto leaves the package unset, so the chooser is open to any app; btnShareWhat
        // below pins the send to one fixed package.
        assertNull(send.getPackage());

        pick(main, 1, R.id.btnShareWhat);
        send = shared(main);
        assertEquals(post, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.whatsapp", send.getPackage());

        pick(main, 1, R.id.btnCopyShareUrl);
        assertEquals(post, clip());

        // The queue is cleared first, so a null afterwards proves that Cancel itself started
        // nothing.
        shadowOf(main).clearNextStartedActivities();
        pick(main, 1, R.id.btnCancel);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void offlineShowsSavedPostsAndTapCopies() throws Exception {
        MainActivity main = signIn("alice", "alice123");
        String post = text(main, 2);
        // The post is saved while still online, so the offline feed below has exactly this one
        // saved post to show.
        pick(main, 2, R.id.btnSave);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // the saved sign-in skips the form
        MainActivity offline = showFeed(open(MainActivity.class, started(open(LoginActivity.class, null))));
        // Offline, the feed lists only the single saved post, and its btnMore is GONE, so the menu
        // cannot be opened.
        assertEquals(1, ((RecyclerView) offline.findViewById(R.id.rvFeed)).getChildCount());
        assertEquals(post, text(offline, 0));
        assertEquals(View.GONE, card(offline, 0).findViewById(R.id.btnMore).getVisibility());

        shadowOf(offline).clearNextStartedActivities();
        // Offline, tapping the post text copies it to the clipboard and opens no other screen.
        card(offline, 0).findViewById(R.id.textView).performClick();
        assertEquals(post, clip());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    /** Opens the panel through the toolbar's inbox action; returns its list once notify.php answered. */
    private static ListView inbox(MainActivity main) throws InterruptedException {
        // The toolbar menu may not be inflated yet, so the test waits for the action_inbox item
        // before selecting it.
        await(() -> ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_inbox) != null);
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_inbox));
        ListView list = (ListView) main.findViewById(R.id.list);
        // The panel counts as ready only when it has grown to a nonzero height and the progress
        // bar is no longer visible.
        await(() -> panel(main).getHeight() > 0 && main.findViewById(R.id.progressBar2).getVisibility() != View.VISIBLE);
        return list;
    }

    /** The sliding parent that DobSlidingMenu grows and shrinks. */
    private static View panel(MainActivity main) {
        // This depends on the layout nesting: the panel is button2's grandparent.
        return (View) main.findViewById(R.id.button2).getParent().getParent();
    }

    private static void awaitCollapsed(MainActivity main) throws InterruptedException {
        View panel = panel(main);
        // Both checks are needed: the layout params reach 0 first, and the measured height follows
        // only after a layout pass.
        await(() -> panel.getLayoutParams().height == 0 && panel.getHeight() == 0);
    }

    @Test
    public void notificationsPanelListsOpensAndCloses() throws Exception {
        MainActivity main = signIn("alice", "alice123");
        ListView list = inbox(main);
        await(() -> list.getChildCount() == 2);
        // The empty-list message stays hidden while notifications are listed; the bob test below
        // shows it when there are none.
        assertFalse(main.findViewById(R.id.textView17).isShown());
        // likes come first, tinted; comments keep the plain row
        View like = list.getChildAt(0), comment = list.getChildAt(1);
        assertEquals("Carol White likes your post 'Grateful for good fr...'.",
                ((TextView) like.findViewById(R.id.textView2)).getText().toString());
        assertEquals(0x2c867dff, ((ColorDrawable) like.findViewById(R.id.linearcolor).getBackground()).getColor());
        assertEquals("Bob Jones commented on your post 'Grateful for good fr...' as 'So true, have a grea...'.",
                ((TextView) comment.findViewById(R.id.textView2)).getText().toString());
        assertFalse(comment.getBackground() instanceof ColorDrawable);
        // a like row that the list hands on to a comment loses its tint
        assertNull(list.getAdapter().getView(1, like, list).findViewById(R.id.linearcolor).getBackground());

        // button2 closes the panel directly.
        main.findViewById(R.id.button2).performClick();
        awaitCollapsed(main);

        inbox(main);
        // A full back press, down and then up, must collapse the open panel and be consumed, so
        // the activity is not finishing afterwards.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        awaitCollapsed(main);
        assertFalse(main.isFinishing());

        ListView again = inbox(main);
        await(() -> again.getChildCount() == 2);
        // Tapping the comment row opens DetailActivity for that post through the pollid extra, and
        // the panel collapses as well.
        again.performItemClick(again.getChildAt(1), 1, again.getItemIdAtPosition(1));
        Intent detail = started(main);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("pollid"));
        awaitCollapsed(main);
    }

    @Test
    public void notificationsPanelSaysNothingWithoutNotifications() throws Exception {
        MainActivity main = signIn("bob", "bob123");
        ListView list = inbox(main);
        // Bob has no notifications, so the test waits for the empty message instead of for rows.
        await(() -> main.findViewById(R.id.textView17).isShown());
        assertEquals(0, list.getCount());
    }
}
