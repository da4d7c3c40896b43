/*
 * Shows one poll with its comment and like notifications, and lets the signed-in user add a
 * comment. onCreate sets up the list and send button, reads userid, pollid and position from the
 * intent, and starts fetching the poll. The fetch handler parses the poll into the static
 * quizjson. When notification data follows, it fills the adapter's counts and notification array,
 * then attaches the adapter. Sending a comment raises the comment total in MainActivity's shared
 * list and, once the detail data has loaded, in quizjson and the adapter's notification array too;
 * it then posts the comment. The context-menu callbacks read the poll at the static position index
 * of quizjson to share, copy, save it or open a profile.
 */
package bridetia.statusbook.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.InjectView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bridetia.statusbook.R;
import bridetia.statusbook.ui.adapter.DetailAdapter;
import bridetia.statusbook.ui.service.DatabaseHandler;
import bridetia.statusbook.ui.view.FeedContextMenu;
import bridetia.statusbook.ui.view.FeedContextMenuManager;
import bridetia.statusbook.ui.view.SendCommentButton;

public class DetailActivity extends BaseActivity implements DetailAdapter.OnFeedItemClickListener,
        FeedContextMenu.OnFeedContextMenuItemClickListener, SendCommentButton.OnSendClickListener {

    @InjectView(R.id.btnSendComment)
    SendCommentButton btnSendComment;
    @InjectView(R.id.etComment)
    EditText etComment;

    private DetailAdapter feedAdapter;

    /**
     * Index into quizjson that the menu callbacks read. It is static, so every instance shares it,
     * and onMoreClick sets it.
     */
    public static int position;

    /**
     * Screen size in pixels, captured in onCreate and passed to the context menu manager so it can
     * place the menu.
     */
    int width, height;
    String userid, pollid;

    @InjectView(R.id.rvFeed)
    RecyclerView rvFeed;

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    @InjectView(R.id.llAddComment)
    LinearLayout llAddComment;

    DatabaseHandler databaseHandler;

    /**
     * Filled from the response in onDetailClick. Because it is static, other classes can read it,
     * and a new instance sees the previous value until its own load completes.
     */
    public static JSONArray quizjson;

    LinearLayoutManager linearLayoutManager;
    /**
     * Position taken from the launching intent (0 when absent). It is forwarded to
     * CommentsActivity instead of the adapter's position argument.
     */
    int mainpostion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail2);
        // Creates feedAdapter, which the fetch response later fills and attaches to rvFeed, so
        // this must run before onDetailClick is called.
        setupFeed();
        setupSendCommentButton();
        width = getWindowManager().getDefaultDisplay().getWidth();
        height = getWindowManager().getDefaultDisplay().getHeight();
        Intent intent = getIntent();
        if (intent != null) {
            userid = intent.getStringExtra("userid");
            pollid = intent.getStringExtra("pollid");
            // A missing position extra falls back to 0.
            mainpostion = intent.getIntExtra("position", 0);
            // Asynchronous: the poll arrives later on the response handler, after onCreate has
            // returned.
            onDetailClick(userid, pollid);
        }
        // Used only by onSaveClick.
        databaseHandler = new DatabaseHandler(DetailActivity.this);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupSendCommentButton() {
        btnSendComment.setOnSendClickListener(this);
    }

    @Override
    public void onSendClickListener(View v) {
        // Empty text stops here; validateComment shakes the button instead of sending.
        if (validateComment()) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            try {
                // The comment object starts from a JSON template string resource. It is filled
                // with the message, the signed-in user's full name, id and fb_id from
                // LoginActivity.slogin, and the time in Unix seconds. profile falls back to an
                // empty string when slogin has no profileimg.
                String stemp = getResources().getString(R.string.commjson);
                JSONObject temp = new JSONObject(stemp);
                temp.put("message", String.valueOf(etComment.getText()));
                temp.put("name", LoginActivity.slogin.getString("firstname") + " " + LoginActivity.slogin.getString("lastname"));
                // Integer division drops the milliseconds, so 12,345,678 ms becomes "12345".
                temp.put("time", String.valueOf(System.currentTimeMillis() / 1000));
                temp.put("userid", LoginActivity.slogin.getString("id"));
                temp.put("fb_id", LoginActivity.slogin.getString("fb_id"));
                if (LoginActivity.slogin.containsKey("profileimg")) {
                    temp.put("profile", LoginActivity.slogin.getString("profileimg"));
                } else {
                    temp.put("profile", "");
                }

                // total is read as a string from the entry at MainActivity.position and written
                // back as an int, so "4" becomes 5.
                int temptotal = Integer.parseInt(MainActivity.quizjson.getJSONObject(MainActivity.position).getString("total"));
                MainActivity.quizjson.getJSONObject(MainActivity.position).put("total", temptotal + 1);

                // quizjson and dnotification are updated only after the detail response has set
                // showLoadingView. The appended entry has the form
                // name::message::time::userid::userid.
                if (DetailAdapter.showLoadingView) {
                    quizjson.getJSONObject(0).put("total", temptotal + 1);
                    // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList
                    // before adding and then turned back into an array.
                    List<String> list = new ArrayList<>(Arrays.asList(DetailAdapter.dnotification));
                    list.add(LoginActivity.slogin.getString("firstname") + " " + LoginActivity.slogin.getString("lastname") + "::" + String.valueOf(etComment.getText()) + "::" + String.valueOf(System.currentTimeMillis() / 1000)
                            + "::" + userid + "::" + userid);
                    DetailAdapter.dnotification = list.toArray(new String[list.size()]);
                }
            } catch (JSONException e) {
                // A JSON error is only printed; execution continues and the comment is still
                // posted below.
                e.printStackTrace();
            }
            // addItem must read etComment before the field is cleared two lines down. The server
            // reply is not awaited.
            addItem(String.valueOf(etComment.getText()));
            feedAdapter.notifyDataSetChanged();
            etComment.setText(null);
            btnSendComment.setCurrentState(SendCommentButton.STATE_DONE);
        }
    }

    /**
     * Posts the comment with the user's full name, id and pollid. A success reply is ignored. On
     * failure a toast is chosen by HTTP status: 404, 500, or any other code.
     */
    public void addItem(String comm) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("name", LoginActivity.slogin.getString("firstname") + " " + LoginActivity.slogin.getString("lastname"));
        params.put("message", comm);
        params.put("userid", LoginActivity.slogin.getString("id"));
        params.put("poll_id", pollid);

        client.post("http://statusbook.example/statusbook/postcomment.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // When Http response code is '404'
                if (statusCode == 404) {
                    Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                }
                // When Http response code is '500'
                else if (statusCode == 500) {
                    Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                }
                // When Http response code other than 404, 500
                else {
                    Toast.makeText(getApplicationContext(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private boolean validateComment() {
        // TextUtils.isEmpty is true only for null or zero-length text, so whitespace-only comments
        // pass.
        if (TextUtils.isEmpty(etComment.getText())) {
            btnSendComment.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_error));
            return false;
        }

        return true;
    }

    @Override
    protected boolean shouldInstallDrawer() {
        return false;
    }

    /**
     * Shows the spinner, then requests the poll with pollid and userid as query parameters; the
     * params object is sent empty.
     */
    public void onDetailClick(String userid, String pollid) {
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.get("http://statusbook.example/statusbook/singlepoll.php?poll_id=" + pollid + "&fb_id=" + userid, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body holds the poll JSON array, then "==", then an optional notification
                // section; tabs are removed first. For example, "[...]==a--b;;3;;c;;7" gives
                // parts[0]="[...]" and parts[1]="a--b;;3;;c;;7".
                String response = new String(responseBody);
                response = response.replaceAll("\t", "");
                String[] parts = response.split("==");

                try {
                    // If the poll array fails to parse, the spinner is hidden and the handler
                    // returns without touching the adapter.
                    quizjson = new JSONArray(parts[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.INVISIBLE);
                    return;
                }
                progressBar.setVisibility(View.INVISIBLE);
                // A missing second part becomes empty. A section of 5 characters or fewer counts
                // as no notifications, and in that case the adapter is not attached to rvFeed
                // here.
                response = parts.length > 1 ? parts[1] : "";
                if (response.length() > 5) {
                    response = response.replaceAll("\t", "");
                    // The ";;" fields are: [0] comment entries separated by "--", [1] the comment
                    // count, [2] a single like entry, [3] the like count. With "a--b;;3;;c;;7"
                    // this gives dnotycount=3 and dlikecount=7.
                    feedAdapter.dnotycount = Integer.parseInt(response.split(";;")[1]);
                    feedAdapter.dlikecount = Integer.parseInt(response.split(";;")[3]);
                    String[] dcommnotification = response.split(";;")[0].split("--");
                    String[] dlikenotification = {response.split(";;")[2]};
                    // The like entry goes first, then the comment entries, so the example yields
                    // {"c","a","b"}.
                    feedAdapter.dnotification = new String[dlikenotification.length + dcommnotification.length];
                    System.arraycopy(dlikenotification, 0, feedAdapter.dnotification, 0, dlikenotification.length);
                    System.arraycopy(dcommnotification, 0, feedAdapter.dnotification, dlikenotification.length, dcommnotification.length);
                    List<String> list = new ArrayList<String>(Arrays.asList(feedAdapter.dnotification));
                    // List.remove removes only the first empty string, such as an empty like field
                    // or one left by a leading "--".
                    list.remove("");
                    feedAdapter.dnotification = list.toArray(new String[list.size()]);
                    // Marks the detail data as loaded; onSendClickListener checks this before
                    // touching quizjson and dnotification.
                    feedAdapter.showLoadingView = true;
                    rvFeed.setAdapter(feedAdapter);
                    feedAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The spinner is hidden before any toast, whatever the status code.
                progressBar.setVisibility(View.INVISIBLE);
                // When Http response code is '404'
                if (statusCode == 404) {
                    Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                }
                // When Http response code is '500'
                else if (statusCode == 500) {
                    Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                }
                // When Http response code other than 404, 500
                else {
                    Toast.makeText(getApplicationContext(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    private void setupFeed() {
        linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // The list lays out an extra 300 pixels of items beyond the visible area, so rows
                // just off-screen are ready before the user scrolls.
                return 300;
            }
        };
        rvFeed.setLayoutManager(linearLayoutManager);
        feedAdapter = new DetailAdapter(this);
        feedAdapter.setOnFeedItemClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShareFacebookClick(int feedItem) {

        // The null check runs first, so equals is never called on a null flagsign. On the facebook
        // branch the question goes to PublishActivity through its static pubmessage. Otherwise a
        // plain-text send intent is limited to the Facebook app package.
        if (MainActivity.flagsign != null

                && MainActivity.flagsign.equals("facebook")) {
            FeedContextMenuManager.getInstance().hideContextMenu();
            try {
                PublishActivity.pubmessage = quizjson.getJSONObject(position).getString("question");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, PublishActivity.class);
            startActivity(intent);
        } else {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            String text = null;
            try {
                text = quizjson.getJSONObject(position).getString("question");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            waIntent.setPackage("com.facebook.katana");
            waIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(waIntent, "Share with"));
        }
    }

    @Override
    public void onShareClick(int feedItem) {
        // No package is set, so the chooser offers any app that accepts plain text.
        FeedContextMenuManager.getInstance().hideContextMenu();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        try {
            sendIntent.putExtra(Intent.EXTRA_TEXT, quizjson.getJSONObject(position).getString("question"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share Via:"));
    }

    @Override
    public void onShareWhatClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
        Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("text/plain");
        String text = null;
        try {
            text = quizjson.getJSONObject(position).getString("question");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same flow as the else branch of onShareFacebookClick, but with a different fixed
        // package.
        waIntent.setPackage("com.whatsapp");
        waIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(waIntent, "Share with"));
    }

    @Override
    public void onCopyClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = null;
        try {
            // The question at position is copied as plain text with the label "Status", and a
            // toast confirms it afterwards.
            clip = ClipData.newPlainText("Status", quizjson.getJSONObject(position).getString("question"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        clipboard.setPrimaryClip(clip);
        Toast.makeText(DetailActivity.this, "Text Copied", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onSaveClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
        try {
                // poll_id is the duplicate check: a post whose id is already stored is not added
                // again. A new record stores the whole JSON object plus its userid.
                if (!databaseHandler.recordExist(quizjson.getJSONObject(position).getString("poll_id"))) {
                    databaseHandler.addPost(quizjson.getJSONObject(position).toString(), quizjson.getJSONObject(position).getString("userid"));
                } else {
                    Toast.makeText(DetailActivity.this, "Post already saved", Toast.LENGTH_LONG).show();
                }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
    }

    /**
     * This listener overload differs from the String fetch method only by signature, and it does
     * nothing on this screen.
     */
    @Override
    public void onDetailClick(View v, String pollid) {

    }

    @Override
    public void onCommentsClick(View v, int position) {
        final Intent intent = new Intent(this, CommentsActivity.class);
        int[] startingLocation = new int[2];
        v.getLocationOnScreen(startingLocation);
        // The clicked view's on-screen y coordinate is passed as the starting point, and
        // mainpostion is sent instead of the position argument.
        intent.putExtra("arg_drawing_start_location", startingLocation[1]);
        intent.putExtra("position", mainpostion);
        // fromprofile is set to 0 before startActivity so that CommentsActivity reads the value
        // for this launch; overridePendingTransition(0, 0) then disables the default animation.
        CommentsActivity.fromprofile =0;
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onMoreClick(View v, int position) {
        // Assigns the static field through this, so later menu callbacks act on this index.
        this.position = position;
        FeedContextMenuManager.getInstance().toggleContextMenuFromView(v, position, this, width, height);
    }

    @Override
    public void onProfileClick(View v) {
        try {
            // UserProfileActivity reads its static userid and linkflag, so both are set before the
            // activity starts.
            UserProfileActivity.userid = quizjson.getJSONObject(position).getString("userid");
            UserProfileActivity.linkflag = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Intent i = new Intent(v.getContext(), UserProfileActivity.class);
        startActivity(i);
    }
}
