/*
 * Robolectric tests for UserProfileActivity, opened from a feed avatar or name, from a name link
 * inside a post's detail, and from follower lists. Helpers walk the whole window tree collecting
 * views by id or class, so repeated rows can be read as lists. header reads the four counters at
 * the top of the profile. get fetches backend pages directly to confirm server-side effects of
 * follow, unfollow and block. Some checks read static state on the activities, namely
 * CommentsActivity.fromprofile, UserProfileActivity.totalcount, MainActivity.quizjson and
 * LoginActivity.slogin, so those values carry over between screens within a test.
 */
package bridetia.statusbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import bridetia.statusbook.ui.activity.CommentsActivity;
import bridetia.statusbook.ui.activity.DetailActivity;
import bridetia.statusbook.ui.activity.LoginActivity;
import bridetia.statusbook.ui.activity.MainActivity;
import bridetia.statusbook.ui.activity.UserProfileActivity;

/**
 * The tall screen lets every profile row be laid out at once; shown's child-count check and the
 * views lookups depend on all rows being attached.
 */
@Config(qualifiers = "w400dp-h2000dp")
public class ProfileTest extends AppHarness {

    // feed (newest first): 0 alice's post 7, 1 carol's post 6, 2 bob's post 5

    @Test
    public void opensFromAvatarNameAndLinkShowingThatUser() throws Exception {
        MainActivity main = signIn("carol", "carol123");
        // Card 2 is Bob's post, so the avatar opens Bob's profile; the header reads name, posts,
        // followers, following.
        UserProfileActivity bob = open(main, card(main, 2, R.id.profileSwitcher));
        assertEquals(List.of("Bob Jones", "3", "1", "0"), header(bob));
        assertEquals(List.of("My diet plan: chocolate today, salad tomorrow.", "Home is wherever you are.",
                "Every morning is a fresh start. Make it count!"), texts(bob, R.id.etDescription));
        // On someone else's profile, every post's imageButton is hidden; on your own it is
        // visible, as the next test checks.
        for (View v : views(bob, R.id.imageButton)) assertEquals(View.INVISIBLE, v.getVisibility());

        card(main, 0, R.id.textView).performClick();
        // Tapping the text of card 0, Alice's post, opens its DetailActivity, where Bob's comment
        // carries the name link.
        DetailActivity detail = open(DetailActivity.class, started(main));
        assertEquals(List.of("Bob Jones", "3", "1", "0"), header(fromLink(detail)));
        // a link's name must not stick when a profile is then opened from a post
        assertEquals("Alice Smith", header(open(main, card(main, 0, R.id.textView2))).get(0));
        // The link is followed once more before the detail's own avatar is tapped; that profile
        // must be Alice's, not the Bob last opened from the link.
        fromLink(detail);
        assertEquals(List.of("Alice Smith", "1", "0", "1"), header(open(detail, first(detail, R.id.profileSwitcher))));
    }

    @Test
    public void myProfileCopiesCommentsAndDeletesMyPost() throws Exception {
        MainActivity main = signIn("alice", "alice123");
        // Card 0 is Alice's own post, so this opens her own profile.
        UserProfileActivity me = open(main, card(main, 0, R.id.profileSwitcher));
        assertEquals(List.of("Alice Smith", "1", "0", "1"), header(me));
        assertEquals(View.VISIBLE, first(me, R.id.imageButton).getVisibility());

        // imageButton2 on a profile row copies that post's text to the clipboard.
        first(me, R.id.imageButton2).performClick();
        ClipboardManager cb = (ClipboardManager) me.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Grateful for good friends and sunny days.", cb.getPrimaryClip().getItemAt(0).getText().toString());

        first(me, R.id.btnComments).performClick();
        Intent comments = started(me);
        // The static flag must already read 1 when the comments screen is started from a profile.
        assertEquals(1, CommentsActivity.fromprofile);
        CommentsActivity ca = open(CommentsActivity.class, comments);
        await(() -> texts(ca, R.id.tvComment).equals(List.of("So true, have a great day!")));
        // a comment added and deleted there counts on the profile's row, not on a feed row
        ((EditText) ca.findViewById(R.id.etComment)).setText("Thank you!");
        ca.findViewById(R.id.btnSendComment).performClick();
        // Sending a comment raises row 0's ecommcount from 1 to 2 at once, before the comment list
        // refresh that is awaited next.
        assertEquals("2", UserProfileActivity.totalcount.getJSONObject(0).getString("ecommcount"));
        await(() -> views(ca, R.id.delete).size() == 2);
        // Index 1 is the comment just added; the existing comment stays first.
        views(ca, R.id.delete).get(1).performClick();
        await(() -> texts(ca, R.id.tvComment).size() == 1);
        assertEquals("1", UserProfileActivity.totalcount.getJSONObject(0).getString("ecommcount"));
        // The feed's own count for the post stays at 1 throughout, because the comment traffic
        // updated the profile row instead.
        assertEquals("1", MainActivity.quizjson.getJSONObject(0).getString("total"));

        first(me, R.id.imageButton).performClick();
        // Deleting asks for confirmation; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the delete, no post rows remain and the posts counter drops from 1 to 0.
        await(() -> views(me, R.id.etDescription).isEmpty() && header(me).get(1).equals("0"));
        assertPasswordSentSafely("alice123");
    }

    @Test
    public void followListsFollowUnfollowAndOpenProfiles() throws Exception {
        MainActivity main = signIn("carol", "carol123");
        UserProfileActivity bob = open(main, card(main, 2, R.id.profileSwitcher));
        bob.findViewById(R.id.commview).performClick(); // Bob's followers
        await(() -> texts(bob, R.id.fname).equals(List.of("Alice Smith")));
        // Following from the followers list must reach the backend, so the test polls the follow
        // page until Alice appears there.
        first(bob, R.id.fbtnFollow).performClick();
        await(() -> get("getuserfollow.php?userid=3&myid=3").contains("Alice Smith"));
        first(bob, R.id.fbtnUnfollow).performClick();
        // Unfollowing empties that page again; the backend answers an empty list as "[]".
        await(() -> get("getuserfollow.php?userid=3&myid=3").equals("[]"));

        first(bob, R.id.fname).performClick();
        // Tapping a name in the list opens that user's profile, which shown waits on until all
        // rows are attached.
        UserProfileActivity alice = shown(open(UserProfileActivity.class, started(bob)));
        assertEquals(List.of("Alice Smith", "1", "0", "1"), header(alice));
        alice.findViewById(R.id.friendview).performClick(); // whom Alice follows
        await(() -> texts(alice, R.id.fname).equals(List.of("Bob Jones")));
    }

    @Test
    public void blockOnMyFollowersList() throws Exception {
        MainActivity main = signIn("bob", "bob123");
        UserProfileActivity me = open(main, card(main, 2, R.id.profileSwitcher));
        me.findViewById(R.id.commview).performClick();
        await(() -> texts(me, R.id.fname).equals(List.of("Alice Smith")));
        // On your own followers list the unfollow button reads Block, and it is the switcher's
        // visible child.
        TextView block = (TextView) first(me, R.id.fbtnUnfollow);
        assertEquals("Block", block.getText().toString());
        assertEquals(block, ((ViewSwitcher) first(me, R.id.fviewSwitcher)).getCurrentView());
        block.performClick();
        // Blocking removes Alice on the backend, so the list page polled here comes back as "[]".
        await(() -> get("getfwinglist.php?userid=2&myid=2").equals("[]"));
    }

    @Test
    public void followAndUnfollowInHeader() throws Exception {
        MainActivity main = signIn("carol", "carol123");
        UserProfileActivity bob = open(main, card(main, 2, R.id.profileSwitcher));
        bob.findViewById(R.id.btnFollow).performClick();
        // Following sends a push to Bob's registration with Carol's name in it; this happens in
        // the background, so the test waits for it.
        await(() -> backend.pushes.contains("reg-bob|Carol White is following you"));
        // The profile page reports follme as 1 once the follow is stored.
        assertTrue(get("profile.php?userid=2&myid=3").contains("\"follme\":\"1\""));
        bob.findViewById(R.id.btnUnfollow).performClick();
        await(() -> get("profile.php?userid=2&myid=3").contains("\"follme\":\"0\""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeMyPhoto() throws Exception {
        MainActivity main = signIn("alice", "alice123");
        UserProfileActivity me = open(main, card(main, 0, R.id.profileSwitcher));
        // On your own profile, tapping the avatar opens a popup menu in its own window.
        me.findViewById(R.id.profileSwitcher).performClick();
        List<View> lists = new ArrayList<>(); // the popup menu's list
        // Every window root is searched because the popup lives outside the activity's window; the
        // last ListView found is taken as the popup's list.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) collect(root, ListView.class, lists);
        ListView menu = (ListView) lists.get(lists.size() - 1);
        // The first menu entry must be the change-photo item, so clicking position 0 starts the
        // picker.
        assertEquals(R.id.change, ((android.view.MenuItem) menu.getAdapter().getItem(0)).getItemId());
        menu.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick is started for result with request code 1, and the result below is sent back
        // under that same request.
        assertEquals(1, pick.requestCode);

        File img = new File(Files.createTempDirectory("photo").toFile(), "me.png");
        BufferedImage red = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        // The loop covers all 400 pixels of the 20x20 image, with i % 20 as the column and i / 20
        // as the row; for example, i = 21 sets pixel (1, 1).
        for (int i = 0; i < 400; i++) red.setRGB(i % 20, i / 20, 0xff0000);
        ImageIO.write(red, "png", img);
        // The picker's result is delivered with a file Uri to the PNG, as a gallery pick would
        // return it.
        shadowOf(me).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        // The upload is done once the stored sign-in JSON's profile field names the new file.
        await(() -> "u1_1.jpg".equals(LoginActivity.slogin.getString("profile")));
        ImageView avatar = (ImageView) me.findViewById(R.id.profileimg);
        // Picasso shows the uploaded (red) picture from uploadedimages/u1_1.jpg
        await(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(75, 75) == Color.RED);
    }

    // ---- helpers ----

    private static View card(MainActivity main, int index, int id) {
        // The index counts attached rows, which match the feed positions listed above only while
        // the list is unscrolled.
        return ((RecyclerView) main.findViewById(R.id.rvFeed)).getChildAt(index).findViewById(id);
    }

    /** Clicks v and opens the profile it starts. */
    private static UserProfileActivity open(Activity from, View v) throws InterruptedException {
        v.performClick();
        // shown is needed because the profile's rows arrive asynchronously after the activity
        // opens.
        return shown(open(UserProfileActivity.class, started(from)));
    }

    private static UserProfileActivity shown(UserProfileActivity p) throws InterruptedException {
        RecyclerView rv = p.rvUserProfile;
        // Ready once an adapter is set and every one of its items has an attached row.
        await(() -> rv.getAdapter() != null && rv.getChildCount() == rv.getAdapter().getItemCount());
        return p;
    }

    /** Follows Bob's name link in the detail's comment row: an ACTION_VIEW the manifest resolves to the profile. */
    private static UserProfileActivity fromLink(DetailActivity detail) throws InterruptedException {
        // The comment row is recognised by its text beginning with Bob's name and a newline; the
        // test waits until that row is rendered.
        await(() -> texts(detail, R.id.textView2).stream().anyMatch(t -> t.startsWith("Bob Jones\n")));
        for (View v : views(detail, R.id.textView2)) {
            CharSequence t = ((TextView) v).getText();
            // Only the first URLSpan in each matching row is clicked, and clicking it starts the
            // link's view intent.
            if (t.toString().startsWith("Bob Jones\n")) ((Spanned) t).getSpans(0, t.length(), URLSpan.class)[0].onClick(v);
        }
        Intent link = started(detail);
        // The intent carries no explicit component, so resolving it through the package manager
        // checks the manifest's filter.
        assertEquals(UserProfileActivity.class.getName(), detail.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        return shown(open(UserProfileActivity.class, link));
    }

    /** name, posts, followers, following */
    private static List<String> header(Activity p) {
        List<String> h = new ArrayList<>();
        // The ids are read in the order name, posts, followers, following; a missing id throws
        // IndexOutOfBoundsException and fails the test.
        for (int id : new int[]{R.id.name, R.id.post, R.id.comments, R.id.textView10}) h.add(texts(p, id).get(0));
        return h;
    }

    private static View first(Activity a, int id) {
        // This takes the first match in depth-first order, parent before children.
        return views(a, id).get(0);
    }

    private static List<View> views(Activity a, int id) {
        List<View> out = new ArrayList<>();
        // The search starts at the decor view, so it covers the whole activity window, toolbar
        // included.
        collect(a.getWindow().getDecorView(), id, out);
        return out;
    }

    private static List<String> texts(Activity a, int id) {
        List<String> out = new ArrayList<>();
        for (View v : views(a, id)) out.add(((TextView) v).getText().toString());
        return out;
    }

    private static void collect(View v, Object what, List<View> out) {
        // The what argument is either an Integer view id or a Class to match by type; each view is
        // tested before its children are visited.
        if (what instanceof Integer ? v.getId() == (Integer) what : ((Class<?>) what).isInstance(v)) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), what, out);
    }

    /** A page of the backend, read directly. */
    private static String get(String page) {
        try (Scanner s = new Scanner(new URL("http://api.example/statusbook/" + page).openStream())) {
            // The \A delimiter makes the whole stream a single token, and an empty body returns
            // "".
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        } catch (Exception e) {
            // Checked exceptions are wrapped so this can be called inside await lambdas.
            throw new RuntimeException(e);
        }
    }
}
