/*
 * Shows one user's profile and uploads a new profile photo. The user comes from the static userid
 * set before launch or from a link in the intent data, and deleteflag marks whether that user is
 * the signed-in one. loadProfile fetches the profile JSON, stores its three parts in static fields
 * and only then creates the adapter. A picked image comes back through onActivityResult and is
 * uploaded. The returned value then replaces profile in the sign-in store, and the first adapter
 * item is rebound.
 */
package bridetia.statusbook.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bridetia.statusbook.R;
import bridetia.statusbook.ui.adapter.UserProfileAdapter;

public class UserProfileActivity extends BaseActivity {

    public static String userid;
    public static String lname;
    public static String lfbid;
    public static String lprofile;
    /**
     * Set to 1 when the screen is opened from a link and not reset here, so it stays 1 for later
     * openings in the same process.
     */
    public static int linkflag = 0;
    /**
     * 1 when the shown profile is the signed-in user's and 0 otherwise; recomputed on every
     * create.
     */
    public static int deleteflag = 0;
    public static int switcher = 0;

    public static JSONObject totalobj;
    /**
     * totalquiz and totalcount are read by CommentsActivity by row index when it is opened from
     * this profile with fromprofile 1.
     */
    public static JSONArray totalquiz;
    public static JSONArray totalcount;
    public static JSONArray totalfriend;
    public static UserProfileAdapter userPhotosAdapter;
    public static ProgressBar pbHeaderProgress;
    public static String[] countarr;
    public static String[] status;
    public static String[] counts;

    public RecyclerView rvUserProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        pbHeaderProgress = (ProgressBar) findViewById(R.id.pbHeaderProgress);
        rvUserProfile = (RecyclerView) findViewById(R.id.rvUserProfile);
        rvUserProfile.setLayoutManager(new LinearLayoutManager(this));
        Uri link = getIntent().getData();
        if (link != null) {
            // bridetia.statusbook.ui.activity.UserProfileActivity://ID_NAME_FBID
            String[] parts = link.toString().substring(link.getScheme().length() + 3).split("_", -1);
            userid = parts[0];
            lname = parts[1];
            lfbid = parts[2];
            // The link carries no photo, so the profile value is empty.
            lprofile = "";
            linkflag = 1;
        }
        switcher = 0;
        // Without a link, userid must already hold the id to show; the comparison with the
        // signed-in id sets the delete flag.
        deleteflag = userid.equals(LoginActivity.slogin.getString("id")) ? 1 : 0;
        loadProfile();
    }

    private void loadProfile() {
        // Stays visible until either callback hides it.
        pbHeaderProgress.setVisibility(View.VISIBLE);
        // Sends the viewed user's id and the signed-in user's id as myid.
        new AsyncHttpClient().get("http://backend.example/statusbook/profile.php?userid=" + userid + "&myid=" + LoginActivity.slogin.getString("id"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                pbHeaderProgress.setVisibility(View.INVISIBLE);
                try {
                    JSONObject profile = new JSONObject(new String(responseBody));
                    totalobj = profile.getJSONObject("totalobj");
                    totalquiz = profile.getJSONArray("totalquiz");
                    totalcount = profile.getJSONArray("totalcount");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure no new adapter is set, so the list is not rebuilt.
                    return;
                }
                // The adapter is built only after all three static fields are assigned from the
                // same reply.
                userPhotosAdapter = new UserProfileAdapter(UserProfileActivity.this);
                rvUserProfile.setAdapter(userPhotosAdapter);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pbHeaderProgress.setVisibility(View.INVISIBLE);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the image request code defined in UserProfileAdapter is handled.
        if (requestCode != UserProfileAdapter.RESULT_LOAD_IMAGE || resultCode != RESULT_OK) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("userid", LoginActivity.slogin.getString("id"));
        try {
            // The picked image is streamed from its content URI as a multipart file named
            // profile.jpg with type image/jpeg.
            params.put("image", getContentResolver().openInputStream(data.getData()), "profile.jpg", "image/jpeg");
        } catch (FileNotFoundException e) {
            Toast.makeText(this, "Could not read the photo", Toast.LENGTH_LONG).show();
            return;
        }
        pbHeaderProgress.setVisibility(View.VISIBLE);
        new AsyncHttpClient().post("http://backend.example/statusbook/uploadimage.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                pbHeaderProgress.setVisibility(View.INVISIBLE);
                // The trimmed reply becomes the signed-in user's profile value, and adapter
                // position 0 is rebound to show it.
                LoginActivity.slogin.put("profile", new String(responseBody).trim());
                userPhotosAdapter.notifyItemChanged(0);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pbHeaderProgress.setVisibility(View.INVISIBLE);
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

    /**
     * No drawer on this screen.
     */
    @Override
    protected boolean shouldInstallDrawer() {
        return false;
    }
}
