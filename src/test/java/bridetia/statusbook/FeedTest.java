/*
 * Checks the main feed end to end. Each test signs in, then reads the laid-out rows' texts or
 * drives the refresh listener, paging, drawer filters, the create dialog, votes, the start-up
 * notice, the ad fragment or the storage permission. Results are cross-checked against the
 * backend's data fetched over HTTP. SEEDED holds the seeded post texts newest first, so index i is
 * post 7 - i. pick restarts MainActivity through the drawer, which is how tests reload the feed
 * from the server; http writes to or reads from the backend directly, outside the app.
 */
package bridetia.statusbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import bridetia.statusbook.ui.activity.DetailActivity;
import bridetia.statusbook.ui.activity.MainActivity;

/**
 * feed() reads only laid-out children, so the tall screen lets every row these tests compare be
 * laid out at once.
 */
@Config(qualifiers = "w400dp-h2000dp")
public class FeedTest extends AppHarness {

    /**
     * Index i holds post 7 - i, matching the 7 - poll index used in votes().
     */
    private static final List<String> SEEDED = Arrays.asList(
            "Grateful for good friends and sunny days.", "Love is sharing the last slice of pizza.",
            "My diet plan: chocolate today, salad tomorrow.", "Be the reason someone smiles today.",
            "Home is wherever you are.", "I told my cat a joke. He wasn't amused, as usual.",
            "Every morning is a fresh start. Make it count!");

    /**
     * Covers the first page, pull to refresh, loading a second page at the end of the list, and
     * the no-data notice of an empty category.
     */
    @Test
    public void feedShowsPostsRefreshesPagesAndNoData() throws Exception {
        MainActivity main = signIn("alice", "alice123");
        assertEquals(SEEDED, feed(main, R.id.textView));
        assertEquals("Alice Smith", feed(main, R.id.textView2).get(0));
        assertFalse(main.findViewById(R.id.textView16).isShown()); // the empty page after the last says nothing

        // pull to refresh shows a post added meanwhile
        http("admin/index.php", post("bob", "Fresh", 5));
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, as a pull gesture would call it.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(
                main.findViewById(R.id.main_swiperefreshlayout), "mListener");
        refresh.onRefresh();
        await(() -> feed(main, R.id.textView).size() == 8);
        assertEquals("Fresh", feed(main, R.id.textView).get(0));

        // 31 posts: a page holds 30, the oldest comes with the next page when the end is reached
        for (int i = 0; i < 23; i++) http("admin/index.php", post("bob", "Post" + i, 3));
        refresh.onRefresh();
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.rvFeed);
        // 7 seeded posts + 1 Fresh + 23 more make 31 posts, so the refreshed first page stops at
        // 30 rows.
        await(() -> rv.getAdapter().getItemCount() == 30);
        // Scrolling to the last row, position 29, loads the next page, which holds only the 31st
        // post, the oldest seeded one.
        rv.scrollToPosition(29);
        await(() -> rv.getAdapter().getItemCount() == 31);
        rv.scrollToPosition(30);
        await(() -> feed(main, R.id.textView).contains(SEEDED.get(6)));
        assertFalse(main.findViewById(R.id.textView16).isShown());

        MainActivity empty = pick(main, 4); // Friendship has no posts
        assertEquals(0, feed(empty, R.id.textView).size());
        // The notice shows only for an empty list; the full feed above kept it hidden.
        assertTrue(empty.findViewById(R.id.textView16).isShown());
    }

    /**
     * A like sent straight to the server before sign-in sets up the liked list. Drawer entries 1,
     * 2 and 9 then narrow the feed to post 4, to posts 5, 3 and 1, and to posts 5 and 2; entry 0
     * brings back all seven.
     */
    @Test
    public void drawerFiltersLikedFriendsAndCategory() throws Exception {
        http("getquiz.php?fb_id=1", "action=vote&option_id=1&poll_ident=4"); // alice likes carol's post 4
        MainActivity main = pick(signIn("alice", "alice123"), 1); // You Liked
        assertEquals(Arrays.asList(SEEDED.get(3)), feed(main, R.id.textView));
        main = pick(main, 2); // Friends Post: alice follows bob
        assertEquals(Arrays.asList(SEEDED.get(2), SEEDED.get(4), SEEDED.get(6)), feed(main, R.id.textView));
        main = pick(main, 9); // Funny
        assertEquals(Arrays.asList(SEEDED.get(2), SEEDED.get(5)), feed(main, R.id.textView));
        assertEquals(SEEDED, feed(pick(main, 0), R.id.textView));
    }

    /**
     * The create dialog's category spinner offers 12 entries with Funny at index 9, the same index
     * as the drawer's Funny entry.
     */
    @Test
    public void createPostFromDialog() throws Exception {
        MainActivity main = signIn("alice", "alice123");
        main.findViewById(R.id.btnCreate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner category = (Spinner) dialog.findViewById(R.id.flightSpinner);
        assertEquals(12, category.getCount());
        assertEquals("Funny", category.getItemAtPosition(9));
        EditText message = (EditText) dialog.findViewById(R.id.editText);

        // Submitting an empty message sets an error on the field and keeps the dialog open.
        dialog.findViewById(R.id.toggleButton3).performClick();
        assertEquals("Please enter the Message", String.valueOf(message.getError()));
        assertTrue(dialog.isShowing());

        message.setText("Just posted");
        category.setSelection(9);
        dialog.findViewById(R.id.toggleButton3).performClick();
        assertFalse(dialog.isShowing());
        await(() -> feed(main, R.id.textView).contains("Just posted"));
        assertEquals("Just posted", feed(main, R.id.textView).get(0));
        // The new post leads both the full feed and the category 9 feed it was filed under.
        assertEquals("Just posted", feed(pick(main, 9), R.id.textView).get(0));
        // The account's password may appear in recorded requests only as the password field and
        // never in a plain-HTTP request.
        assertPasswordSentSafely("alice123");
    }

    /**
     * Rows 1 and 2 start with no votes, so one like and one dislike each read 1, and each voted
     * card then has both buttons disabled.
     */
    @Test
    public void likeAndDislikeInFeed() throws Exception {
        MainActivity main = signIn("alice", "alice123");
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.rvFeed);
        View liked = rv.getChildAt(1), disliked = rv.getChildAt(2); // posts 6 and 5
        liked.findViewById(R.id.btnLike).performClick();
        assertTrue(counter(liked, R.id.tsLikesCounter).contains("1 likes"));
        assertEquals("false/false", enabled(liked));
        disliked.findViewById(R.id.btnDislike).performClick();
        assertTrue(counter(disliked, R.id.tsDislikeCounter).contains("1 dislike"));
        assertEquals("false/false", enabled(disliked));
        // votes() gives likes, likeme, dislike and dislikeme, so the wait ends once the server
        // shows post 6 liked (1 1 0 0) and post 5 disliked (0 0 1 1) by this account.
        await(() -> "1 1 0 0|0 0 1 1".equals(votes(6) + "|" + votes(5)));

        // reloaded from the server, both keep their counts and stay closed to a second vote
        rv = (RecyclerView) pick(main, 0).findViewById(R.id.rvFeed);
        assertTrue(counter(rv.getChildAt(1), R.id.tsLikesCounter).contains("1 likes"));
        assertTrue(counter(rv.getChildAt(2), R.id.tsDislikeCounter).contains("1 dislikes"));
        assertEquals("false/false false/false", enabled(rv.getChildAt(1)) + " " + enabled(rv.getChildAt(2)));
        assertPasswordSentSafely("alice123");
    }

    /**
     * A Facebook account whose first name holds a space must get its like on post 6 recorded by
     * the server.
     */
    @Test
    public void likeFromAccountWithTwoWordName() throws Exception {
        MainActivity main = facebookSignIn("Mary Ann", "Lee");
        ((RecyclerView) main.findViewById(R.id.rvFeed)).getChildAt(1).findViewById(R.id.btnLike).performClick();
        // votes(6) starts with the like count, so a leading "1 " means one like.
        await(() -> votes(6).startsWith("1 "));
    }

    /**
     * A notice dialog appears after sign-in, and its positive button must start a view intent for
     * another app's store listing.
     */
    @Test
    public void newAppNoticeAtStart() throws Exception {
        MainActivity main = signIn("alice", "alice123");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New App Available", shadowOf(dialog).getTitle().toString());
        assertEquals("QuotesBook is out: quotes for every mood.",
                ((TextView) dialog.findViewById(R.id.dialogTxt)).getText().toString());
        shadowOf(main).clearNextStartedActivities(); // the permission request
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.quotesbook",
                started(main).getDataString());
    }

    @Test
    public void adBannerAttachedAndDetailOpensWithoutInterstitial() throws Exception {
        MainActivity main = signIn("alice", "alice123");
        Fragment ad = main.getSupportFragmentManager().findFragmentById(R.id.adFragment);
        assertTrue(ad instanceof MainActivity.AdFragment && ad.isAdded());
        assertTrue(ad.getView().findViewById(R.id.adView) instanceof AdView);
        // Clearing queued starts, such as the permission request, makes started() return the
        // detail intent.
        shadowOf(main).clearNextStartedActivities();
        ((RecyclerView) main.findViewById(R.id.rvFeed)).getChildAt(0).findViewById(R.id.textView).performClick();
        Intent detail = started(main);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("pollid"));
    }

    /**
     * The first MainActivity must request WRITE_EXTERNAL_STORAGE.
     */
    @Test
    public void storagePermissionAskedAtStart() throws Exception {
        MainActivity main = signIn("alice", "alice123");
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // once granted, it is not asked again
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(pick(main, 0)).getLastRequestedPermission());
    }

    /**
     * Reads the given text view of each laid-out row in order, so rows scrolled off screen are
     * left out.
     */
    private static List<String> feed(MainActivity main, int id) {
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.rvFeed);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Clicks drawer entry pos and returns the MainActivity it restarts, with its feed shown. */
    private static MainActivity pick(MainActivity main, int pos) throws Exception {
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        ListView menu = (ListView) main.findViewById(R.id.lvMenuItems);
        // The drawer list lays out its rows asynchronously, so the test waits until entry pos
        // exists.
        await(() -> menu.getChildCount() > pos);
        // Queued starts are dropped so that started() returns the intent of this click.
        shadowOf(main).clearNextStartedActivities();
        // getChildAt takes an index among laid-out rows, hence the offset by the first visible
        // position.
        menu.getChildAt(pos - menu.getFirstVisiblePosition()).performClick();
        // Choosing an entry finishes this activity and starts a new MainActivity for the chosen
        // list.
        assertTrue(main.isFinishing());
        Intent next = started(main);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return showFeed(open(MainActivity.class, next));
    }

    /**
     * Returns the like and dislike enabled flags, for example false/false once a card has a vote.
     */
    private static String enabled(View card) {
        return card.findViewById(R.id.btnLike).isEnabled() + "/" + card.findViewById(R.id.btnDislike).isEnabled();
    }

    /** Both texts of a counter: Robolectric's ViewAnimator shadow keeps its own shown index. */
    private static List<String> counter(View card, int id) {
        TextSwitcher ts = (TextSwitcher) card.findViewById(id);
        // Both children are returned, so callers can use contains to match the count in whichever
        // child is shown.
        return Arrays.asList(((TextView) ts.getChildAt(0)).getText() + "", ((TextView) ts.getChildAt(1)).getText() + "");
    }

    /** likes, likeme, dislike, dislikeme of seeded post 1-7 as show.php gives them to alice. */
    private static String votes(int poll) {
        try {
            // The page lists newest first, so post p sits at index 7 - p, for example post 6 at
            // index 1; this holds only while no posts exist beyond the seven seeded ones.
            JSONObject p = new JSONArray(http("show.php?cat_id=0&fb_id=1&pageno=0&limit=30", null)).getJSONObject(7 - poll);
            return p.get("likes") + " " + p.get("likeme") + " " + p.get("dislike") + " " + p.get("dislikeme");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String post(String user, String text, int cat) {
        // Form body for the create action: the password is the user name followed by 123, and the
        // text is sent without URL encoding, so callers pass plain words.
        return "action=create&username=" + user + "&password=" + user + "123&cat_id=" + cat + "&question=" + text;
    }

    private static String http(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/statusbook/" + path).openConnection();
        // With a body, setDoOutput turns the request into a POST; without one it stays a GET.
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        // Returns the whole response body, read as UTF-8.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }
}
