/*
 * Shows and adds comments on one post. The post is the row at the static position, taken from
 * UserProfileActivity.totalquiz when fromprofile is 1 and from MainActivity.quizjson otherwise.
 * Its poll_id drives a GET whose reply replaces commjson, and then the adapter is refreshed.
 * Sending builds a comment from a string-resource template and the signed-in user's data in
 * LoginActivity.slogin. It appends the comment to commjson, raises the post's comment count and
 * refreshes the list before posting the comment, so the screen does not wait on the network.
 */
package bridetia.statusbook.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bridetia.statusbook.R;
import bridetia.statusbook.ui.adapter.CommentsAdapter;
import bridetia.statusbook.ui.view.SendCommentButton;

public class CommentsActivity extends BaseActivity implements SendCommentButton.OnSendClickListener {

    /**
     * Comments of the current post: emptied in onCreate, replaced by the server list on load,
     * appended to on send.
     */
    public static JSONArray commjson;
    public static int position;
    /**
     * 1 selects the profile arrays in post() and updateCount, and any other value selects the main
     * feed; it is read but not set in this class, so it keeps whatever value was last assigned.
     */
    public static int fromprofile;

    EditText etComment;
    SendCommentButton btnSendComment;
    CommentsAdapter commentsAdapter;
    String pollid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        etComment = (EditText) findViewById(R.id.etComment);
        btnSendComment = (SendCommentButton) findViewById(R.id.btnSendComment);
        btnSendComment.setOnSendClickListener(this);
        RecyclerView rvComments = (RecyclerView) findViewById(R.id.rvComments);
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        // Cleared before the adapter is built, so commjson holds nothing from an earlier post
        // until the new list arrives.
        commjson = new JSONArray();
        commentsAdapter = new CommentsAdapter(this);
        rvComments.setAdapter(commentsAdapter);
        // position must be set before post() runs, since it indexes the source array; a missing
        // extra gives 0, the first row.
        position = getIntent().getIntExtra("position", 0);
        try {
            pollid = post().getString("poll_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body must be a JSON array; if it fails to parse, commjson keeps the empty array from
        // above and the adapter is still refreshed.
        new AsyncHttpClient().get("http://api.example/statusbook/getcomments.php?poll_id=" + pollid, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    commjson = new JSONArray(new String(responseBody));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                commentsAdapter.updateItems();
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
                    Toast.makeText(getApplicationContext(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // the post whose comments these are
    private static JSONObject post() throws JSONException {
        // Throws JSONException when position is past the end of the chosen array.
        return fromprofile == 1 ? UserProfileActivity.totalquiz.getJSONObject(position) : MainActivity.quizjson.getJSONObject(position);
    }

    // the post's comment count where this screen was opened from: its feed row or its profile row
    public static void updateCount(int change) throws JSONException {
        // The count lives in different places: on the profile path it is ecommcount in totalcount
        // at the same position, and on the feed path it is total in the post row itself. Example:
        // total "4" with change 1 stores the integer 5, which getString reads back as "5" next
        // time.
        JSONObject row = fromprofile == 1 ? UserProfileActivity.totalcount.getJSONObject(position) : post();
        String key = fromprofile == 1 ? "ecommcount" : "total";
        row.put(key, Integer.parseInt(row.getString(key)) + change);
    }

    @Override
    public void onSendClickListener(View v) {
        // Empty input shakes the button and sends nothing.
        if (TextUtils.isEmpty(etComment.getText())) {
            btnSendComment.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_error));
            return;
        }
        String message = String.valueOf(etComment.getText());
        String name = LoginActivity.slogin.getString("firstname") + " " + LoginActivity.slogin.getString("lastname");
        try {
            // Starts from a JSON template held as a string resource; the puts below set or replace
            // these seven keys, and any other keys come from the template.
            JSONObject temp = new JSONObject(getResources().getString(R.string.commjson));
            temp.put("message", message);
            temp.put("name", name);
            // Unix time in whole seconds, stored as a string.
            temp.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            temp.put("userid", LoginActivity.slogin.getString("id"));
            temp.put("fb_id", LoginActivity.slogin.getString("fb_id"));
            temp.put("profile", LoginActivity.slogin.getString("profile"));
            temp.put("poll_id", pollid);
            // The entry and the count change before the request is sent and are not rolled back if
            // it fails.
            commjson.put(temp);
            updateCount(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when building the entry threw, so the list reflects whatever commjson now
        // holds.
        commentsAdapter.updateItems();
        // Only name, message, userid and poll_id go to the server; time and the other fields exist
        // only in the local entry.
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("message", message);
        params.put("userid", LoginActivity.slogin.getString("id"));
        params.put("poll_id", pollid);
        new AsyncHttpClient().post("http://api.example/statusbook/postcomment.php", params, new AsyncHttpResponseHandler() {
            // A successful reply is ignored, since the comment is already in the list.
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
                    Toast.makeText(getApplicationContext(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The field is cleared and the button set to its done state as soon as the request is
        // queued, without waiting for the reply.
        etComment.setText(null);
        btnSendComment.setCurrentState(SendCommentButton.STATE_DONE);
    }

    /**
     * No drawer on this screen, so its layout needs no drawer views.
     */
    @Override
    protected boolean shouldInstallDrawer() {
        return false;
    }
}
