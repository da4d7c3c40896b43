/*
 * Runs the main status feed: postMessage pages posts from the backend into the static quizjson
 * array and refreshes the RecyclerView's FeedAdapter, while showSavedPost loads posts stored by
 * DatabaseHandler when the device is offline. The scroll listener asks for the next page with the
 * current array length as offset, and an offset of 0 empties the array first, so pull-to-refresh
 * and a new post both rebuild the feed. onMoreClick stores the tapped item in the static position
 * field, and the save, profile, share and copy handlers then read the post at that position. The
 * static resumeflag and FeedAdapter.showLoadingView flags decide what onResume and onBackPressed
 * reload.
 */
package bridetia.statusbook.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.winsontan520.wversionmanager.library.OnReceiveListener;
import com.winsontan520.wversionmanager.library.WVersionManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bridetia.statusbook.R;
import bridetia.statusbook.ui.adapter.FeedAdapter;
import bridetia.statusbook.ui.dobsliding.DobSlidingMenu;
import bridetia.statusbook.ui.dobsliding.events.OnCollapsedListener;
import bridetia.statusbook.ui.dobsliding.events.OnExpandedListener;
import bridetia.statusbook.ui.dobsliding.exceptions.NoActionBarException;
import bridetia.statusbook.ui.dobsliding.models.SlidingItem;
import bridetia.statusbook.ui.service.DatabaseHandler;
import bridetia.statusbook.ui.view.FeedContextMenu;
import bridetia.statusbook.ui.view.FeedContextMenuManager;

public class MainActivity extends BaseActivity implements FeedAdapter.OnFeedItemClickListener, FeedContextMenu.OnFeedContextMenuItemClickListener {
    private String TAG = getClass().getSimpleName();

    private static final int ANIM_DURATION_TOOLBAR = 300;
    private static final int ANIM_DURATION_FAB = 400;

    @InjectView(R.id.btnCreate)
    ImageButton btnCreate;


    /**
     * String copy of quizjson, rewritten after every copyJSONArray call; onBackPressed rebuilds
     * the feed from it when the loading view is dismissed.
     */
    public static String backupjson;
    public static String[] notification;
    public static String[] notyquiz;
    /**
     * Posts currently held for the feed. postMessage(0) and showSavedPost replace it with a new
     * array and copyJSONArray appends to it; its length doubles as the next page offset.
     */
    public static JSONArray quizjson = new JSONArray();
    private ProfilePictureView ivUserProfilePhoto;
    public static int commcount = 0;
    public static int likecount = 0;
    /**
     * Counts onDetailClick calls; the interstitial is tried when the value before incrementing is
     * even, so on the first, third, fifth opening and so on.
     */
    public static int adcount = 0;
    public static int notifyflag = 1;
    /**
     * While 1, the next onResume reloads rather than redrawing one row; onResume and onBackPressed
     * reset it to 0 before acting on it.
     */
    public static int resumeflag = 0;

    TextView name;
    public static String flagsign;

    String[] commnotification;
    String curtime;
    String[] likename;
    String[] likenotification;

    private DobSlidingMenu vSlidingMenu;
    /**
     * Static, so each onCreate replaces the adapter left by an earlier instance when setupFeed
     * runs.
     */
    private static FeedAdapter feedAdapter;
    static RecyclerView rvFeed;

    /**
     * Set on a fresh start and cleared in onCreateOptionsMenu.
     */
    private boolean pendingIntroAnimation;
    ProgressDialog prgDialog;
    /**
     * Poll id chosen in the notification panel; onDetailClick sends this field as the pollid
     * extra.
     */
    public static String spollid;

    View slidingView;
    ListView listView;
    NotifyAdapter adapter;
    ProgressBar progressBar2;
    TextView textView;

    AlertDialog alertDialog;
    int width, height;
    Dialog postDialog;
    DatabaseHandler databaseHandler;

    Bundle savedInstanceState;

    public static SwipeRefreshLayout mSwipeRefreshWidget;
    static TextView nodata;

    Spinner categorySpinner;
    public static final String ACTION_SHOW_LOADING_ITEM = "action_show_loading_item";

    /**
     * Item whose context menu was opened last, set by onMoreClick; onResume and
     * showFeedLoadingItemDelayed scroll to it and the menu handlers read the post at it.
     */
    public static int position = 0;
    /**
     * Category id sent as cat_id with every feed page request.
     */
    public static int index = 0;

    /**
     * Snapshot of the layout manager's counts, refreshed on each scroll event for the end-of-list
     * check.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;

    LinearLayoutManager linearLayoutManager;
    private InterstitialAd mInterstitialAd;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // One private preferences file holds the sign-in type, the user id and the badge count;
        // flagsign is null when it was never written.
        prefs = getSharedPreferences("flagsign", Context.MODE_PRIVATE);
        flagsign = prefs.getString("flagsign", null);

        prefs.edit().putString("id", LoginActivity.slogin.getString("id")).apply();
        // A count of 0, which is also the default when the key is missing, leaves txtcount
        // untouched.
        if (prefs.getInt("badgecount", 0) != 0) {
            txtcount.setText(String.valueOf(prefs.getInt("badgecount", 0)));
        }
        System.out.println("useridmain=" + LoginActivity.slogin.getString("id"));
        rvFeed = (RecyclerView) findViewById(R.id.rvFeed);
        mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.main_swiperefreshlayout);
        // Sets how far the user must pull before onRefresh fires.
        mSwipeRefreshWidget.setDistanceToTriggerSync(250);
        mSwipeRefreshWidget.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always reloads from offset 0, which replaces the whole feed.
                postMessage(0);
            }
        });
        // The spinner's end position is 24 dp, converted to pixels with this screen's display
        // metrics.
        mSwipeRefreshWidget.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        nodata = (TextView) findViewById(R.id.textView16);
        nodata.setVisibility(View.INVISIBLE);
        // Screen size is kept for onMoreClick, which passes it to FeedContextMenuManager for
        // placing the menu.
        width = getWindowManager().getDefaultDisplay().getWidth();
        height = getWindowManager().getDefaultDisplay().getHeight();

        databaseHandler = new DatabaseHandler(MainActivity.this);
        this.savedInstanceState = savedInstanceState;
        prgDialog = new ProgressDialog(this);

        prgDialog.setMessage("Please wait...");
        prgDialog.setCancelable(false);
        // One compose dialog is built here and reused; onCreatePostClick and handleSendText only
        // reset its text and show it.
        postDialog = new Dialog(this);
        FirebaseMessaging.getInstance().subscribeToTopic("statusbook");

        postDialog.setContentView(R.layout.activity_web);

        postDialog.setCancelable(true);
        ToggleButton btPost = (ToggleButton) postDialog.findViewById(R.id.toggleButton3);

        categorySpinner = (Spinner) postDialog.findViewById(R.id.flightSpinner);
        // Category names come from a string array; the selected index is sent later as cat_id.
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.categoty));
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);
        try {
            // The OK button's listener is empty, so pressing it only closes the dialog.
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("StatusBook");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

        } catch (Exception e1) {
        }
        // status must be found before handleSendText below, which writes the shared text into it.
        status = (EditText) postDialog.findViewById(R.id.editText);
        // Text shared into the app arrives through LoginActivity.sharedText; it is cleared after
        // use so a later onCreate does not reopen the prefilled dialog.
        if (LoginActivity.sharedText != null) {
            handleSendText(LoginActivity.sharedText);
            LoginActivity.sharedText = null;
        }
        btPost.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The text is read at tap time so validate checks what is in the box now.
                stat = String.valueOf(status.getText());

                if (validate()) {
                    mSwipeRefreshWidget.setRefreshing(true);
                    AsyncHttpClient client = new AsyncHttpClient();

                    RequestParams params = new RequestParams();
                    // Each post is sent as a poll with two named options, like and dislike; slots
                    // 3 to 10 go out with empty names and their colours.
                    params.put("question", stat);
                    params.put("logging", "1");
                    params.put("option_id[1]", "like");
                    params.put("color[1]", "aqua");
                    params.put("option_id[2]", "dislike");
                    params.put("color[2]", "blue");
                    params.put("option_id[3]", "");
                    params.put("color[3]", "brown");
                    params.put("option_id[4]", "");
                    params.put("color[4]", "darkgreen");
                    params.put("option_id[5]", "");
                    params.put("color[5]", "green");
                    params.put("option_id[6]", "");
                    params.put("color[6]", "blank");
                    params.put("option_id[7]", "");
                    params.put("color[7]", "blank");
                    params.put("option_id[8]", "");
                    params.put("color[8]", "blank");
                    params.put("option_id[9]", "");
                    params.put("color[9]", "blank");
                    params.put("option_id[10]", "");
                    params.put("color[10]", "blank");
                    params.put("status", "1");
                    params.put("exp_time", "");
                    params.put("expire", "0");
                    params.put("comments", "1");
                    params.put("action", "create");
                    // The spinner index is zero-based, so the first category is sent as 0.
                    params.put("cat_id", String.valueOf(categorySpinner.getSelectedItemPosition()));
                    params.put("userid", LoginActivity.slogin.getString("id"));
                    params.put("fb_id", LoginActivity.slogin.getString("fb_id"));
                    params.put("postuser", LoginActivity.slogin.getString("firstname") + " " + LoginActivity.slogin.getString("lastname"));
                    params.put("password", LoginActivity.slogin.getString("pwd"));
                    params.put("username", LoginActivity.slogin.getString("username"));
                    client.post("https://app-backend.example/statusbook/admin/index.php", params, new AsyncHttpResponseHandler() {
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // Clearing showLoadingView lets the scroll listener request pages
                            // again, and offset 0 reloads the feed so it includes the new post.
                            FeedAdapter.showLoadingView = false;

                            postMessage(0);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // The spinner started before the request is stopped on every failure;
                            // only the toast text depends on the status code.
                            mSwipeRefreshWidget.setRefreshing(false);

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
                    // The dialog closes as soon as the request is queued, before any reply; when
                    // validate fails it stays open with the error on the field.
                    postDialog.dismiss();
                }


            }
        });
        // The adapter and layout manager must exist before the feed loads below and before
        // onResume runs.
        setupFeed();

        // A fresh start marks the intro as pending; after recreation the adapter is updated with
        // updateItems(false) instead.
        if (savedInstanceState == null) {
            pendingIntroAnimation = true;
        } else {
            feedAdapter.updateItems(false);
        }
        // Online starts at page 0; offline shows the posts saved in the local database.
        if (isOnline()) {

            postMessage(0);
        } else {
            showSavedPost();
        }
        // Reads a JSON file whose url field is a package name; if that package is not installed, a
        // dialog shows the newapp HTML with an Install Now button opening the store page for that
        // package. onReceive returns true when the package is installed and false otherwise.
        if (isOnline()) {
            WVersionManager versionManager = new WVersionManager(this);
            versionManager.setVersionContentUrl("http://app-backend.example/statusbook.txt");
            versionManager.checkVersion();
            versionManager.setOnReceiveListener(new OnReceiveListener() {
                @Override
                public boolean onReceive(int statusCode, final String result) {
                    try {
                        boolean isInstalled = isPackageInstalled(new JSONObject(result).getString("url"), MainActivity.this);
                        if (isInstalled) {
                            return true;
                        } else {
                            View layout = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialoglayout, null);
                            TextView data = (TextView) layout.findViewById(R.id.dialogTxt);
                            try {
                                data.setText(Html.fromHtml(new JSONObject(result).getString("newapp")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            new AlertDialog.Builder(MainActivity.this).setPositiveButton("Install Now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Intent resultIntent = new Intent(Intent.ACTION_VIEW);
                                        resultIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + new JSONObject(result).getString("url")));
                                        startActivity(resultIntent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setView(layout).setTitle("New App Available").setNegativeButton(android.R.string.cancel, null).show();
                            return false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached only when the result cannot be parsed as JSON.
                    return false;
                }
            });
        }
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_inunit_id));
        // A closed ad triggers loading the next one, so showInterstitial has one ready later.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadads();
            }
        });
        loadads();
        // Request code 1 is passed on to onRequestPermissionsResult, which does not branch on it.
        isStoragePermissionGranted(1);

        updateCheck();
    }

    /**
     * Like the check in onCreate, but against a second file, and a dialog is possible only when
     * version_code is the string "99". A null result or any other code returns true with no
     * dialog; an installed package, a shown dialog or a parse failure returns false.
     */
    public void updateCheck() {
        if (isOnline()) {
            WVersionManager versionManager = new WVersionManager(this);
            versionManager.setVersionContentUrl("http://app-backend.example/statusbook2.txt");
            versionManager.checkVersion();
            versionManager.setOnReceiveListener(new OnReceiveListener() {
                @Override
                public boolean onReceive(int statusCode, final String result) {
                    try {
                        if (result != null) {
                            if (new JSONObject(result).getString("version_code").equals("99")) {
                                boolean isInstalled = isPackageInstalled(new JSONObject(result).getString("url"), MainActivity.this);
                                if (isInstalled) {
                                    return false;
                                } else {
                                    View layout = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialoglayout, null);
                                    TextView data = (TextView) layout.findViewById(R.id.dialogTxt);
                                    try {
                                        data.setText(Html.fromHtml(new JSONObject(result).getString("newapp")));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    new AlertDialog.Builder(MainActivity.this).setPositiveButton("Install Now", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                Intent resultIntent = new Intent(Intent.ACTION_VIEW);
                                                resultIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + new JSONObject(result).getString("url")));
                                                startActivity(resultIntent);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).setView(layout).setTitle("New App Available").setNegativeButton(android.R.string.cancel, null).show();
                                    return false;
                                }
                            } else {
                                return true;
                            }
                        } else {
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false here.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Runtime checks apply only from API 23; below that the permission comes with installation.
     * When missing, write and read storage are requested together and false is returned before the
     * user answers.
     */
    public boolean isStoragePermissionGranted(int rcode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, rcode);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is looked at, and only for logging; an empty result array, as for a
        // cancelled request, is skipped.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
        }
    }

    /**
     * Does nothing until an ad has finished loading, so onResume and onDetailClick can call it at
     * any time.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    EditText status;
    String stat;

    /**
     * Skips the request while one is in flight or an ad is already waiting, so the calls from
     * onCreate and onAdClosed do not stack requests.
     */
    private void loadads() {
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Offline path: the saved posts replace quizjson and the adapter is reattached. If the saved
     * text is not a JSON array, quizjson stays empty and the adapter is left as it was.
     */
    public void showSavedPost() {
        quizjson = new JSONArray();

        Toast.makeText(getApplicationContext(), "You are Offline, Single click to copy message", Toast.LENGTH_LONG).show();
        String savedpost = null;
        try {
            savedpost = databaseHandler.getSavedPost();

            quizjson = new JSONArray(savedpost);
            FeedAdapter.showLoadingView = false;

            rvFeed.setAdapter(feedAdapter);
            feedAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" as empty, so text made only of spaces still passes.
     */
    public boolean validate() {
        boolean valid = true;

        if (TextUtils.isEmpty(stat)) {
            status.setError("Please enter the Message");
            status.requestFocus();
            valid = false;
        }
        return valid;
    }

    /**
     * Needs an active network that reports both connected and available; with no active network
     * getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown each time the activity comes to the front, provided an ad has loaded.
        showInterstitial();
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
        // resumeflag 1 means reload: while the loading view still shows, the flag is kept and the
        // detail for spollid opens again; otherwise the next page is fetched from the current
        // length.
        if (resumeflag == 1) {
            resumeflag = 0;
            if (FeedAdapter.showLoadingView) {
                resumeflag = 1;
                onDetailClick(spollid);
            } else {
                postMessage(quizjson.length());
            }

        } else {
            // Normal return: scroll back to the last menu item and redraw one row, row 0 while the
            // loading view shows, otherwise the row at position.
            linearLayoutManager.scrollToPosition(position);
            if (FeedAdapter.showLoadingView) {
                feedAdapter.notifyItemChanged(0);
            } else {
                feedAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Fetches one page of up to 30 posts for category index; offset is the number of posts already
     * held and goes out as pageno, so with 30 posts loaded the next call sends pageno=30. Tabs are
     * stripped from the reply before parsing.
     */
    @Override
    protected void postMessage(int offset) {
        // Offset 0 means a full reload, so the old posts are dropped before the first page
        // arrives.
        if (offset == 0) {
            quizjson = new JSONArray();
        }
        Log.i("offset!", String.valueOf(offset));
        mSwipeRefreshWidget.setRefreshing(true);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params1 = new RequestParams();
        params1.put("pageno", String.valueOf(offset));
        params1.put("limit", "30");
        client.get("http://app-backend.example/statusbook/show.php?cat_id=" + index + "&fb_id=" + LoginActivity.slogin.getString("id"), params1, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);

                FeedAdapter.showLoadingView = false;
                String questions = response.replaceAll("\t", "");
                // A non-empty reply is appended; an empty reply shows the no-data text only when
                // nothing is held, so an empty later page leaves a filled feed as it is.
                if (!TextUtils.isEmpty(questions)) {
                    nodata.setVisibility(View.GONE);
                    copyJSONArray(questions);
                    // Only the first page reattaches the adapter and scrolls to the top; later
                    // pages just grow quizjson.
                    if (offset == 0) {
                        rvFeed.setAdapter(feedAdapter);
                        feedAdapter.notifyDataSetChanged();
                        linearLayoutManager.scrollToPosition(0);
                    }
                } else if (quizjson.length() == 0) {
                    nodata.setVisibility(View.VISIBLE);
                }
                mSwipeRefreshWidget.setRefreshing(false);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mSwipeRefreshWidget.setRefreshing(false);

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
     * Appends each element of the parsed page to quizjson, e.g. 30 held plus a page of 30 gives
     * 60. A page that is not a JSON array adds nothing, and backupjson is rewritten either way.
     */
    public static void copyJSONArray(String jsonstring) {

        try {
            JSONArray Njarray = new JSONArray(jsonstring);
            for (int i = 0; i < Njarray.length(); i++) {
                quizjson.put(Njarray.get(i));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        backupjson = quizjson.toString();
    }

    private void setupFeed() {
        // Returning 300 from getExtraLayoutSpace makes the list lay out 300 extra pixels of items
        // beyond the screen.
        linearLayoutManager = new LinearLayoutManager(MainActivity.this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        rvFeed.setLayoutManager(linearLayoutManager);
        feedAdapter = new FeedAdapter(this);
        feedAdapter.setOnFeedItemClickListener(this);
        // The scroll listener drives both the context menu's movement and paging.
        rvFeed.addOnScrollListener(fvAddListener);


    }

    /**
     * Paging state: loading is true while a page is awaited, previousTotal is the item count when
     * the last page arrived, and paging starts 5 items before the end.
     */
    private boolean loading = true;
    private int previousTotal = 0;
    private int visibleThreshold = 5;

    private RecyclerView.OnScrollListener fvAddListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // An open context menu is moved along with the scroll.
            FeedContextMenuManager.getInstance().onScrolled(recyclerView, dx, dy);

            visibleItemCount = linearLayoutManager.getChildCount();
            totalItemCount = linearLayoutManager.getItemCount();
            firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

            // A page counts as arrived once the item count grows past previousTotal; a page that
            // adds no items keeps loading true, so no further pages are requested.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // Fires when the items past the visible ones are no more than the first visible index
            // plus 5, e.g. total 30, visible 6, first 19: 24 <= 24 asks for the page at offset
            // quizjson.length().
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                // End has been reached
                Log.i("Yaeye!", "end called");
                // While the loading view shows, no page is requested and loading is reset so the
                // check runs again on the next scroll.
                if (!FeedAdapter.showLoadingView) {
                    postMessage(quizjson.length());
                    loading = true;
                } else {
                    loading = false;
                }
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents carrying ACTION_SHOW_LOADING_ITEM change the feed; other intents are
        // ignored here.
        if (ACTION_SHOW_LOADING_ITEM.equals(intent.getAction())) {
            showFeedLoadingItemDelayed();
        }
    }

    private void showFeedLoadingItemDelayed() {
        // After 500 ms the list scrolls to position and the adapter switches to its loading view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rvFeed.smoothScrollToPosition(position);
                feedAdapter.showLoadingView();
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {
        // With the loading view up, Back restores the feed instead of leaving: the next page when
        // resumeflag was 1, else the backupjson snapshot at the saved position, else a full
        // reload.
        if (FeedAdapter.showLoadingView) {
            FeedAdapter.showLoadingView = false;
            if (resumeflag == 1) {
                resumeflag = 0;
                postMessage(quizjson.length());
            } else if (backupjson != null) {
                try {
                    quizjson = new JSONArray(backupjson);


                    rvFeed.setAdapter(feedAdapter);
                    feedAdapter.notifyDataSetChanged();
                    linearLayoutManager.scrollToPosition(position);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                postMessage(0);
            }
        } else {
            // Leaving records the current time in whole seconds, milliseconds divided by 1000, as
            // curtime, which initViews sends as currtime; LoginActivity.finis is finished together
            // with this activity.
            LoginActivity.slogin.put("curtime", String.valueOf(System.currentTimeMillis() / 1000));

            LoginActivity.finis.finish();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        if (pendingIntroAnimation) {
            pendingIntroAnimation = false;

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each tap on the inbox item builds a new sliding menu, then initViews expands it and
        // loads notifications.
        if (id == R.id.action_inbox) {
            try {

                vSlidingMenu = new DobSlidingMenu(this);
                vSlidingMenu.setSlidingType(SlidingItem.SlidingType.SIZE);
                vSlidingMenu.setSlidingView(R.layout.dob_sliding_menu);
                vSlidingMenu.setUseHandle(true);
                vSlidingMenu.setMaxDuration(1000);

                slidingView = vSlidingMenu.getSlidingView();
                listView = (ListView) slidingView.findViewById(R.id.list);
                Button button = (Button) slidingView.findViewById(R.id.button2);
                textView = (TextView) slidingView.findViewById(R.id.textView17);
                textView.setVisibility(View.INVISIBLE);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vSlidingMenu.collapse();
                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        try {
                            // Rows are JSON strings; position here is the tapped row, not the
                            // static field. The poll id is stored in spollid before onDetailClick
                            // reads it.
                            JSONObject temp = new JSONObject(list.get(position));
                            spollid = temp.getString("poll_id");
                            onDetailClick(temp.getString("poll_id"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        vSlidingMenu.collapse();
                    }
                });
                progressBar2 = (ProgressBar) slidingView.findViewById(R.id.progressBar2);
                vSlidingMenu.setOnCollapsedListener(new OnCollapsedListener() {
                    @Override
                    public void onCollapsed() {
                        Log.i(TAG, "onCollapsed");
                    }
                });

                vSlidingMenu.setOnExpandedListener(new OnExpandedListener() {
                    @Override
                    public void onExpanded() {
                        Log.i(TAG, "onExpanded");
                    }
                });
            } catch (NoActionBarException e) {
                e.printStackTrace();
            }
            initViews();
        }
        if (id == android.R.id.home) {
            // The badge text is refreshed before the drawer toggle handles the tap; without a
            // toggle the tap is reported as unhandled.
            if (prefs.getInt("badgecount", 0) != 0) {
                txtcount.setText(String.valueOf(prefs.getInt("badgecount", 0)));
            }

            return mDrawerToggle != null &&
                    mDrawerToggle.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Notification rows as JSON strings, like entries before comment entries; a new list is built
     * for each response.
     */
    List<String> list = null;

    /**
     * Expands the panel with a spinner and asks for this user's notifications newer than curtime;
     * the reply must hold commnoty and likenoty arrays and a newlike count.
     */
    private void initViews() {
        vSlidingMenu.expand();

        progressBar2.setVisibility(View.VISIBLE);
        AsyncHttpClient clientn = new AsyncHttpClient();
        RequestParams paramsn = new RequestParams();
        clientn.get("http://app-backend.example/statusbook/notify.php?userid=" + LoginActivity.slogin.getString("id") + "&currtime=" + LoginActivity.slogin.getString("curtime"), paramsn, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject notyobj = null;
                String response = new String(responseBody);
                progressBar2.setVisibility(View.INVISIBLE);
                response = response.replaceAll("\t", "");
                list = new ArrayList<String>();
                try {

                    notyobj = new JSONObject(response);
                    JSONArray commarr = notyobj.getJSONArray("commnoty");
                    JSONArray likearr = notyobj.getJSONArray("likenoty");
                    likecount = Integer.parseInt(notyobj.getString("newlike"));
                    commcount = Integer.parseInt(notyobj.getString("newlike"));
                    // Likes are added before comments, which fixes the row order in the panel.
                    for (int i = 0; i < likearr.length(); i++) {
                        list.add(likearr.getJSONObject(i).toString());
                    }
                    for (int i = 0; i < commarr.length(); i++) {
                        list.add(commarr.getJSONObject(i).toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The empty-state text shows when the reply was not a JSON object or produced no
                // rows.
                if (notyobj != null && list.size() > 0) {
                    adapter = new NotifyAdapter(MainActivity.this, R.layout.stat_series, list);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar2.setVisibility(View.INVISIBLE);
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
     * Slides btnCreate back to translation 0 after 300 ms over ANIM_DURATION_FAB with an
     * overshoot, then calls updateItems(true) on the adapter.
     */
    private void startContentAnimation() {
        btnCreate.animate().translationY(0).setInterpolator(new OvershootInterpolator(1.f)).setStartDelay(300).setDuration(ANIM_DURATION_FAB).start();
        feedAdapter.updateItems(true);
    }

    @Override
    public void onSaveClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
        try {
            // A post is saved once per poll_id; its full JSON and its userid go to the database
            // that showSavedPost reads when offline.
            if (!databaseHandler.recordExist(quizjson.getJSONObject(position).getString("poll_id"))) {
                databaseHandler.addPost(quizjson.getJSONObject(position).toString(), quizjson.getJSONObject(position).getString("userid"));
                Toast.makeText(this, "Post saved successfully", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Post already saved", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCommentsClick(View v, int position) {
        Intent intent = new Intent(this, CommentsActivity.class);
        // The clicked view's on-screen y is passed so CommentsActivity knows where to start from;
        // overridePendingTransition(0, 0) turns off the system transition.
        int[] startingLocation = new int[2];
        v.getLocationOnScreen(startingLocation);
        intent.putExtra("arg_drawing_start_location", startingLocation[1]);
        intent.putExtra("position", position);
        CommentsActivity.fromprofile = 0;
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onMoreClick(View v, int itemPosition) {
        // position must be set before the menu opens, since the menu actions read the post at it.
        position = itemPosition;
        FeedContextMenuManager.getInstance().toggleContextMenuFromView(v, itemPosition, this, width, height);
    }

    @Override
    public void onProfileClick(View v) {

        try {
            // The profile screen takes its user through static fields set just before it starts.
            UserProfileActivity.userid = quizjson.getJSONObject(position).getString("userid");
            UserProfileActivity.linkflag = 0;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Intent i = new Intent(v.getContext(),
                UserProfileActivity.class);
        startActivity(i);
    }

    @Override
    public void onDetailClick(String pollid) {
        // Post-increment: the first call tests 0 and the second 1, so the ad is tried on every
        // other detail opening.
        if (adcount++ % 2 == 0) {
            showInterstitial();
        }
        Intent i = new Intent(this, DetailActivity.class);
        // The extras carry the logged-in id, spollid and the static position.
        i.putExtra("userid", LoginActivity.slogin.getString("id"));
        i.putExtra("pollid", spollid);
        i.putExtra("position", position);
        startActivity(i);

    }

    @Override
    public void onShareFacebookClick(int feedItem) {

        FeedContextMenuManager.getInstance().hideContextMenu();

        // Users whose flagsign is facebook go to PublishActivity with the post text in a static
        // field; others get a plain-text send intent that setPackage limits to one app.
        if (flagsign != null && flagsign.equals("facebook")) {
            FeedContextMenuManager.getInstance().hideContextMenu();
            try {
                PublishActivity.pubmessage = quizjson.getJSONObject(position).getString("question");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, PublishActivity.class);
            startActivity(intent);
        } else {
            Intent waIntent = new Intent(android.content.Intent.ACTION_SEND);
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
        FeedContextMenuManager.getInstance().hideContextMenu();
        // A chooser over every app that accepts plain text; if the post cannot be read, the text
        // extra is null.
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
        Intent waIntent = new Intent(android.content.Intent.ACTION_SEND);
        waIntent.setType("text/plain");
        String text = null;
        try {
            text = quizjson.getJSONObject(position).getString("question");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // setPackage limits the chooser to that one app.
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
            // The clip is labelled Status and holds the post's question text.
            clip = ClipData.newPlainText("Status", quizjson.getJSONObject(position).getString("question"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "Text Copied", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancelClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
    }

    /**
     * Hosts a banner ad: the request is built once the activity exists, and the AdView is paused,
     * resumed and destroyed along with the fragment.
     */
    public static class AdFragment extends Fragment {
        private AdView mAdView;

        public AdFragment() {
        }

        @Override
        public void onActivityCreated(Bundle bundle) {
            super.onActivityCreated(bundle);
            // getView works here because onCreateView has already inflated fragment_ad.
            mAdView = (AdView) getView().findViewById(R.id.adView);

            // Create an ad request; the emulator is registered as a test device.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_ad, container, false);
        }

        @Override
        public void onPause() {
            if (mAdView != null) {
                mAdView.pause();
            }
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mAdView != null) {
                mAdView.resume();
            }
        }

        @Override
        public void onDestroy() {
            if (mAdView != null) {
                mAdView.removeAllViews();
                mAdView.destroy();
            }
            super.onDestroy();
        }
    }

    /**
     * Prefills the reused compose dialog and opens it; null text leaves it closed.
     */
    private void handleSendText(String sharedText) {
        if (sharedText != null) {
            status.setText(sharedText);
            postDialog.setTitle("Post to StatusBook");
            postDialog.show();
        }
    }

    /**
     * Bound by the view injector; the text is cleared so a previous draft does not carry over,
     * while the category choice stays as it was.
     */
    @OnClick(R.id.btnCreate)
    public void onCreatePostClick() {
        status.setText("");
        postDialog.setTitle("Post to StatusBook");
        postDialog.show();
    }
}
