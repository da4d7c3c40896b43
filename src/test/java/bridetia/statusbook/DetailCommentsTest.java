/*
 * Drives the post detail and comments screens end to end against the backend the harness starts.
 * Each test signs in, opens a screen by tapping feed rows and acts on its views. It then checks
 * the screen, the server's data read back over HTTP, and the feed's shared MainActivity.quizjson
 * array. The detail helper taps a feed row's text and waits for the started DetailActivity to show
 * rows; row reads a laid-out row by adapter position; serverPost and get read the server directly.
 * Feed rows run newest first, so row 0 is post 7.
 */
package bridetia.statusbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import bridetia.statusbook.ui.activity.CommentsActivity;
import bridetia.statusbook.ui.activity.DetailActivity;
import bridetia.statusbook.ui.activity.MainActivity;
import bridetia.statusbook.ui.activity.UserProfileActivity;

/** Post detail (DetailActivity) and the comments screen (CommentsActivity). Feed rows: post 7, 6, 5, ... */
@Config(qualifiers = "w400dp-h2000dp")
public class DetailCommentsTest extends AppHarness {

    /**
     * Here the detail adapter holds three items: the post, one liker row and one comment. The
     * comment author's name carries a link whose intent must resolve to UserProfileActivity, which
     * then loads that user's profile.
     */
    @Test
    public void feedTextOpensDetailWithCommentsLikersAndProfileLinks() throws Exception {
        DetailActivity detail = detail(signIn("alice", "alice123"), 0);
        RecyclerView rv = (RecyclerView) detail.findViewById(R.id.rvFeed);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Grateful for good friends and sunny days.", text(row(rv, 0), R.id.textView));
        assertEquals("Carol White, likes your post.", text(row(rv, 1), R.id.textView2));
        TextView comment = (TextView) row(rv, 2).findViewById(R.id.textView2);
        assertEquals("Bob Jones\nSo true, have a great day!.", comment.getText().toString());

        // The first URLSpan in the comment text is the author link; clicking it starts an
        // activity, and started waits for that intent.
        URLSpan link = ((Spanned) comment.getText()).getSpans(0, comment.length(), URLSpan.class)[0];
        link.onClick(comment);
        Intent view = started(detail);
        // Resolving through the package manager checks which activity the link's intent reaches,
        // and setClassName pins that class before the screen is opened.
        ResolveInfo target = detail.getPackageManager().resolveActivity(view, 0);
        assertEquals(UserProfileActivity.class.getName(), target.activityInfo.name);
        UserProfileActivity profile = open(UserProfileActivity.class, view.setClassName(detail, target.activityInfo.name));
        await(() -> profile.rvUserProfile.getChildCount() > 0);
        assertEquals("Bob Jones", text(profile.rvUserProfile.getChildAt(0), R.id.name));
    }

    /**
     * Post 7 starts with one like, so a like from the signed-in account reads 2 likes. After any
     * vote both buttons are disabled, and the new count must reach both the server and the static
     * feed array at the same index.
     */
    @Test
    public void detailVotesReachServerAndFeed() throws Exception {
        MainActivity main = signIn("alice", "alice123");
        View post = row((RecyclerView) detail(main, 0).findViewById(R.id.rvFeed), 0);
        post.findViewById(R.id.btnLike).performClick();
        assertTrue(counter(post, R.id.tsLikesCounter).contains("2 likes"));
        assertFalse(post.findViewById(R.id.btnLike).isEnabled() || post.findViewById(R.id.btnDislike).isEnabled());
        // The vote request runs asynchronously, so the test waits for the server to record it
        // before reading the counts.
        await(() -> "1".equals(serverPost(7).optString("likeme")));
        assertEquals("2", serverPost(7).getString("likes"));
        assertEquals("2", MainActivity.quizjson.getJSONObject(0).getString("likes"));
        assertEquals("1", MainActivity.quizjson.getJSONObject(0).getString("likeme"));

        // Row 1 is post 6, which is checked at quizjson index 1 after a dislike.
        post = row((RecyclerView) detail(main, 1).findViewById(R.id.rvFeed), 0);
        post.findViewById(R.id.btnDislike).performClick();
        assertTrue(counter(post, R.id.tsDislikeCounter).contains("1 dislike"));
        assertFalse(post.findViewById(R.id.btnLike).isEnabled() || post.findViewById(R.id.btnDislike).isEnabled());
        await(() -> "1".equals(serverPost(6).optString("dislikeme")));
        assertEquals("1", serverPost(6).getString("dislike"));
        assertEquals("1", MainActivity.quizjson.getJSONObject(1).getString("dislike"));
        assertEquals("1", MainActivity.quizjson.getJSONObject(1).getString("dislikeme"));
    }

    /**
     * A Facebook account whose first name holds a space must still get its like to the server,
     * taking post 7 from one like to two.
     */
    @Test
    public void detailVoteFromAccountWithTwoWordName() throws Exception {
        MainActivity main = facebookSignIn("Mary Ann", "Lee");
        row((RecyclerView) detail(main, 0).findViewById(R.id.rvFeed), 0).findViewById(R.id.btnLike).performClick();
        await(() -> "2".equals(serverPost(7).optString("likes")));
    }

    /**
     * A tap on send with an empty field must start a shake animation instead of posting; the test
     * then posts a comment and copies the post through the context menu.
     */
    @Test
    public void detailAddsCommentRefusesEmptyAndCopiesPost() throws Exception {
        DetailActivity detail = detail(signIn("alice", "alice123"), 0);
        RecyclerView rv = (RecyclerView) detail.findViewById(R.id.rvFeed);
        View send = detail.findViewById(R.id.btnSendComment);
        send.performClick();
        assertNotNull("the empty comment shakes the button", send.getAnimation());
        ((EditText) detail.findViewById(R.id.etComment)).setText("Thanks Bob");
        send.performClick();
        // The three earlier items plus the new comment make four rows.
        await(() -> rv.getChildCount() == 4);
        assertTrue(text(row(rv, 3), R.id.textView2).startsWith("Alice Smith\nThanks Bob"));
        await(() -> get("getcomments.php?poll_id=7").contains("Thanks Bob"));
        // Post 7 had one comment before, so the server now lists two and the feed array's total
        // matches.
        assertEquals(2, new JSONArray(get("getcomments.php?poll_id=7")).length());
        assertEquals("2", MainActivity.quizjson.getJSONObject(0).getString("total"));

        // The More button opens the FeedContextMenu, whose copy entry puts the post text on the
        // clipboard.
        row(rv, 0).findViewById(R.id.btnMore).performClick();
        detail.findViewById(R.id.btnCopyShareUrl).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Grateful for good friends and sunny days.", clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    /**
     * Opened from the feed's comment button, the comments screen lists post 7's single comment
     * with no delete control, because another account wrote it. It shows delete only on the
     * signed-in account's own comment, and removing that comment brings the server and feed totals
     * back to one.
     */
    @Test
    public void feedCommentButtonListsAddsAndDeletesComments() throws Exception {
        MainActivity main = signIn("alice", "alice123");
        row((RecyclerView) main.findViewById(R.id.rvFeed), 0).findViewById(R.id.btnComments).performClick();
        CommentsActivity comments = open(CommentsActivity.class, started(main));
        RecyclerView rv = (RecyclerView) comments.findViewById(R.id.rvComments);
        await(() -> rv.getChildCount() == 1);
        assertEquals("So true, have a great day!", text(row(rv, 0), R.id.tvComment));
        assertEquals("not mine: no delete", View.GONE, row(rv, 0).findViewById(R.id.delete).getVisibility());

        View send = comments.findViewById(R.id.btnSendComment);
        send.performClick();
        assertNotNull("the empty comment shakes the button", send.getAnimation());
        ((EditText) comments.findViewById(R.id.etComment)).setText("Me too");
        send.performClick();
        await(() -> rv.getChildCount() == 2);
        assertEquals("Me too", text(row(rv, 1), R.id.tvComment));
        await(() -> get("getcomments.php?poll_id=7").contains("Me too"));
        assertEquals(2, new JSONArray(get("getcomments.php?poll_id=7")).length());
        assertEquals("2", MainActivity.quizjson.getJSONObject(0).getString("total"));

        View delete = row(rv, 1).findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        await(() -> rv.getChildCount() == 1);
        assertEquals(1, new JSONArray(get("getcomments.php?poll_id=7")).length());
        assertEquals("1", MainActivity.quizjson.getJSONObject(0).getString("total"));
    }

    /**
     * A comment written straight to the server on post 5 before sign-in must be the only one
     * listed when the comments screen is opened from that post's detail, which shows that the
     * screen uses the detail's post id.
     */
    @Test
    public void detailCommentButtonListsTheDetailPostsComments() throws Exception {
        // meanwhile carol comments on bob's post 5, the feed's third row
        get("postcomment.php?poll_id=5&userid=3&message=" + URLEncoder.encode("Salad never comes", "UTF-8"));
        // Feed row 2 is post 5.
        DetailActivity detail = detail(signIn("alice", "alice123"), 2);
        row((RecyclerView) detail.findViewById(R.id.rvFeed), 0).findViewById(R.id.btnComments).performClick();
        CommentsActivity comments = open(CommentsActivity.class, started(detail));
        RecyclerView rv = (RecyclerView) comments.findViewById(R.id.rvComments);
        await(() -> rv.getChildCount() > 0);
        assertEquals(1, rv.getChildCount());
        assertEquals("Salad never comes", text(row(rv, 0), R.id.tvComment));
    }

    /** Taps the text of the feed's row and opens the detail it starts, once it shows its rows. */
    private static DetailActivity detail(MainActivity main, int feedRow) throws InterruptedException {
        row((RecyclerView) main.findViewById(R.id.rvFeed), feedRow).findViewById(R.id.textView).performClick();
        DetailActivity detail = open(DetailActivity.class, started(main));
        RecyclerView rv = (RecyclerView) detail.findViewById(R.id.rvFeed);
        // Waiting for an adapter and a laid-out child lets row() find position 0.
        await(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        return detail;
    }

    private static View row(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers wait for rows first.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Both texts of a TextSwitcher: this host's TextSwitcher.setText does not always fill the shown one. */
    private static String counter(View post, int id) {
        TextSwitcher ts = (TextSwitcher) post.findViewById(id);
        // Joining the texts with | lets contains() match whichever child holds the new count.
        return ((TextView) ts.getChildAt(0)).getText() + "|" + ((TextView) ts.getChildAt(1)).getText();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The post as the server now gives it to alice. */
    private static JSONObject serverPost(int pollId) {
        try {
            // fb_id=1 asks as the signed-in account, and one 30-row page covers the seven seeded
            // posts plus the few these tests add.
            JSONArray all = new JSONArray(get("show.php?cat_id=0&fb_id=1&pageno=0&limit=30"));
            for (int i = 0; i < all.length(); i++) {
                // poll_id is compared as text, so the int is turned into a string; a post that is
                // not found yields null.
                if (all.getJSONObject(i).getString("poll_id").equals("" + pollId)) return all.getJSONObject(i);
            }
            return null;
        } catch (Exception e) {
            // Checked exceptions become AssertionError so that the method fits inside await's
            // BooleanSupplier lambdas.
            throw new AssertionError(e);
        }
    }

    private static String get(String page) {
        try {
            // A plain GET against the backend's base address; the whole response body is read as
            // UTF-8.
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/statusbook/" + page).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), "UTF-8");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
