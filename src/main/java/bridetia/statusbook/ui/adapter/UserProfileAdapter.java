/*
 * RecyclerView adapter for the user profile screen. Position 0 is the profile header and position
 * 1 the options bar; every later position is either a status post or a follower/following user,
 * chosen by the static UserProfileActivity.switcher. Row data is read from static fields shared
 * with UserProfileActivity, LoginActivity and MainActivity, and list rows index those arrays at
 * position minus 2. Click handlers post follow, unfollow and delete requests with AsyncHttpClient.
 * Switching between posts and user lists installs a new adapter instance on rvUserProfile. The
 * header and options bar slide in on their first draw unless lockedAnimations is set.
 */
package bridetia.statusbook.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.login.widget.ProfilePictureView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.text.NumberFormat;
import java.text.ParsePosition;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bridetia.statusbook.R;
import bridetia.statusbook.ui.AutoResizeTextView;
import bridetia.statusbook.ui.Utils;
import bridetia.statusbook.ui.activity.CommentsActivity;
import bridetia.statusbook.ui.activity.LoginActivity;
import bridetia.statusbook.ui.activity.MainActivity;
import bridetia.statusbook.ui.activity.UserProfileActivity;
import bridetia.statusbook.ui.utils.CircleTransformation;


public class UserProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_PHOTO covers both post rows and user-list rows. The layout for that type is picked from
     * switcher when the holder is created.
     */
    public static final int TYPE_PROFILE_HEADER = 0;
    public static final int TYPE_PROFILE_OPTIONS = 1;
    public static final int TYPE_PHOTO = 2;

    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

    /**
     * Window in milliseconds after the header animation starts; animatePhoto uses it to delay cell
     * animations.
     */
    private static final int MAX_PHOTO_ANIMATION_DELAY = 600;

    /**
     * The options bar waits 300 ms and then moves for 300 ms, and the underline starts at twice
     * this value (600 ms), after the buttons have settled.
     */
    private static final int USER_OPTIONS_ANIMATION_DELAY = 300;
    /**
     * Fixed rows (header and options bar) ahead of list data. This is why every list index is
     * position - 2 and getItemCount adds 2.
     */
    private static final int MIN_ITEMS_COUNT = 2;

    final Context context;
    /**
     * Request code for the gallery pick started from profileChListener. The picked image is
     * delivered to that activity's onActivityResult with this code.
     */
    public static final int RESULT_LOAD_IMAGE = 1;
    private final int cellSize;
    private final int avatarSize;

    /**
     * When true, animateUserProfileHeader, animateUserProfileOptions and animatePhoto leave the
     * views untouched.
     */
    private boolean lockedAnimations = false;
    /**
     * Wall-clock time in milliseconds when the header animation last began. A value of 0 tells
     * animatePhoto the header never animated.
     */
    private long profileHeaderAnimationStartTime = 0;

    /**
     * Highest list position bound so far. It is reset to 0 before a new list is shown, and
     * animatePhoto locks animations on reaching it.
     */
    private int lastAnimatedItem = 0;
    UserProfileActivity userProfileActivity;

    /**
     * The context must be a UserProfileActivity. It is cast here, and the list listeners reach its
     * rvUserProfile to swap adapters.
     */
    public UserProfileAdapter(Context context) {
        this.context = context;
        userProfileActivity= (UserProfileActivity) context;
        // Integer division: a 1080-pixel-wide screen gives 360.
        this.cellSize = Utils.getScreenWidth(context) / 3;
        this.avatarSize = context.getResources().getDimensionPixelSize(R.dimen.user_profile_avatar_size);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, positions 0, 1, 2 and 7 give header, options, item and item.
        return position == 0 ? TYPE_PROFILE_HEADER : (position == 1 ? TYPE_PROFILE_OPTIONS : TYPE_PHOTO);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder vh;
        // Header and options holders are created once per type. Follow and unfollow listeners go
        // on the header here because they need no per-row data.
        if (TYPE_PROFILE_HEADER == viewType) {

            vh = new ProfileHeaderViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.view_user_profile_header, parent, false));
            final ProfileHeaderViewHolder profileHeaderViewHolder = (ProfileHeaderViewHolder) vh;
            profileHeaderViewHolder.btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips to the unfollow button right away, before the server answers. Nothing
                    // here flips it back if the request fails.
                    profileHeaderViewHolder.viewSwitcher.showNext();



                    final AsyncHttpClient client=new AsyncHttpClient();
                    RequestParams params=new RequestParams();
                    String name="";
                    try {
                        params.put("flwuserid", UserProfileActivity.userid);
                    // linkflag 0 means the profile was opened from the feed, so the target's
                    // user_id and fb_id come from the MainActivity.quizjson entry at
                    // MainActivity.position. Otherwise they come from lname and lfbid, set when a
                    // user-list row was tapped. If the JSON lookup throws, name stays empty and
                    // fb_id is left out, but the request is still sent.
                    if(UserProfileActivity.linkflag==0) {
                            name = MainActivity.quizjson.getJSONObject(MainActivity.position).getString("user_id");
                            params.put("fb_id",MainActivity.quizjson.getJSONObject(MainActivity.position).getString("fb_id"));
                    }
                    else {
                        name=UserProfileActivity.lname;
                        params.put("fb_id",UserProfileActivity.lfbid);
                    }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("name", name);
                    params.put("follow","1");
                    params.put("userid",LoginActivity.slogin.getString("id"));
                    // A successful follow returns a body that is passed on as the followed user's
                    // registration id to sendGCM, together with an 'is following you' message
                    // built from the signed-in name.
                    client.post("http://backend.example/statusbook/addfollow.php",params,new AsyncHttpResponseHandler(){

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                            Log.d("Top follow regid =",new String(responseBody));
                            sendGCM(new String(responseBody), LoginActivity.slogin.getString("firstname") + " " + LoginActivity.slogin.getString("lastname") + " is following you");
                        }

                        // Failure keeps the switcher on unfollow. 404 and 500 get specific toasts,
                        // and every other code gets the connectivity toast.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            if(statusCode == 404){
                                Toast.makeText(context, "Requested resource not found", Toast.LENGTH_LONG).show();
                            }
                            else if(statusCode == 500){
                                Toast.makeText(context, "Something went wrong at server end", Toast.LENGTH_LONG).show();
                            }
                            else{
                                Toast.makeText(context, "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });
            profileHeaderViewHolder.btnUnfollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the follow button again at once and posts follow=0 for
                    // UserProfileActivity.userid on behalf of the signed-in id. A successful
                    // response needs no further UI work.
                    profileHeaderViewHolder.viewSwitcher.showPrevious();


                    final AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.put("flwuserid",UserProfileActivity.userid);
                    params.put("follow","0");
                    params.put("userid",LoginActivity.slogin.getString("id"));
                    client.post("http://backend.example/statusbook/updatefollow.php",params,new AsyncHttpResponseHandler(){

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            if (statusCode == 404) {
                                Toast.makeText(context, "Requested resource not found", Toast.LENGTH_LONG).show();
                            } else if (statusCode == 500) {
                                Toast.makeText(context, "Something went wrong at server end", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(context, "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });
            return vh;
        } else if (TYPE_PROFILE_OPTIONS == viewType) {
            vh = new ProfileOptionsViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.view_user_profile_options, parent, false));
            return vh;
        } else if (TYPE_PHOTO == viewType) {
            // Post rows use item_photo. Their copy, comment and delete listeners are attached
            // once, at creation. Each listener finds its row through the view tag that bindPhoto
            // refreshes on every bind, so a recycled holder acts on its current position.
            if (UserProfileActivity.switcher == 0) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
                vh = new PhotoViewHolder(view);
                final PhotoViewHolder photoViewHolder = (PhotoViewHolder) vh;
                photoViewHolder.copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) v.getContext()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = null;
                        try {
                            // The tag minus 2 turns the adapter position into a totalquiz index.
                            // For example, position 4 copies the question of the third post (index
                            // 2).
                            clip = ClipData
                                    .newPlainText("Status", UserProfileActivity.totalquiz.getJSONObject((int)v.getTag()-2).getString("question"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(v.getContext(), "Text Copied", Toast.LENGTH_LONG).show();
                    }
                });
                photoViewHolder.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommentsActivity.fromprofile = 1;
                        // Sets the static CommentsActivity.fromprofile flag before starting it,
                        // and passes the totalquiz index as the 'position' extra.
                        context.startActivity(new Intent(context, CommentsActivity.class).putExtra("position", (int) v.getTag() - 2));
                    }
                });
                photoViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only the Delete button of this confirmation sends the request. Cancel
                        // just dismisses the dialog.
                        new AlertDialog.Builder(v.getContext())
                                .setMessage("Are you sure, you want to delete this post?")
                                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UserProfileActivity.pbHeaderProgress.setVisibility(View.VISIBLE);
                                        // The index is captured when Delete is pressed, so a later
                                        // rebind that retags the view cannot change which post the
                                        // callback removes.
                                        final int index = (int) v.getTag() - 2;

                                                AsyncHttpClient client = new AsyncHttpClient();
                                                RequestParams params = new RequestParams();
                                                params.put("action", "delete");
                                                try {
                                                    // If poll_id cannot be read, the request goes out
                                                    // without an id.
                                                    params.put("id", UserProfileActivity.totalquiz.getJSONObject(index).getString("poll_id"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // The delete call identifies the account with the
                                                // 'pwd' and 'username' values stored in
                                                // LoginActivity.slogin.
                                                params.put("password", LoginActivity.slogin.getString("pwd"));
                                                params.put("username", LoginActivity.slogin.getString("username"));
                                                client.post("https://backend.example/statusbook/admin/index.php", params, new AsyncHttpResponseHandler() {

                                                    @Override
                                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                                        try {
                                                            // The post is removed locally from totalquiz and
                                                            // totalcount at the same index, so the two arrays
                                                            // stay aligned for bindPhoto. postcount is then
                                                            // decremented; for example '5' becomes 4, which the
                                                            // header then reads back as "4".
                                                            UserProfileActivity.totalquiz = RemoveJSONArray(UserProfileActivity.totalquiz, index);
                                                            UserProfileActivity.totalcount=RemoveJSONArray(UserProfileActivity.totalcount, index);
                                                            int temp=Integer.parseInt(UserProfileActivity.totalobj.getString("postcount"));
                                                            UserProfileActivity.totalobj.put("postcount",temp-1);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // Notifies the adapter stored in
                                                        // UserProfileActivity.userPhotosAdapter, the one
                                                        // installed on the list, so the header count and
                                                        // rows refresh together.
                                                        UserProfileActivity.userPhotosAdapter.notifyDataSetChanged();

                                                        UserProfileActivity.pbHeaderProgress.setVisibility(View.INVISIBLE);

                                                        Toast.makeText(v.getContext(), "Post Deleted Successfully..", Toast.LENGTH_LONG).show();

                                                    }

                                                    @Override
                                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                                        UserProfileActivity.pbHeaderProgress.setVisibility(View.INVISIBLE);

                                                        if (statusCode == 404) {
                                                            Toast.makeText(v.getContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                                                        } else if (statusCode == 500) {
                                                            Toast.makeText(v.getContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                                                        } else {
                                                            Toast.makeText(v.getContext(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });

                                            }

                                        })
                                .setNegativeButton("Cancel", null)
                                .show();

                    }
                });
                return vh;
            } if (UserProfileActivity.switcher == 1) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_userlist, parent, false);
                vh = new UserlistHolder(view);
                return vh;
            }
        }
        // Reached for an unknown view type, or for a list row while switcher is neither 0 nor 1.
        return null;
    }

    /**
     * Builds a new JSONArray holding every element except the one at pos, without modifying
     * jarray. For example, [a, b, c] with pos 1 gives [a, c], and a pos outside the range gives a
     * full copy.
     */
    public static JSONArray RemoveJSONArray(JSONArray jarray,int pos)
    {
        JSONArray Njarray=new JSONArray();
        try
        {
            for(int i=0;i<jarray.length();i++)
            {
                if(i!=pos)
                    Njarray.put(jarray.get(i));
            }
        }catch(Exception e){e.printStackTrace();}
        return Njarray;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // switcher is read again here and must still match its value when the holder was created.
        // Otherwise the cast to PhotoViewHolder or UserlistHolder fails.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_PROFILE_HEADER) {
            bindProfileHeader((ProfileHeaderViewHolder) viewHolder);
        } else if (TYPE_PROFILE_OPTIONS == viewType) {
            bindProfileOptions((ProfileOptionsViewHolder) viewHolder);
        } else if (TYPE_PHOTO == viewType) {
            if (UserProfileActivity.switcher == 0) {
                bindPhoto((PhotoViewHolder) viewHolder, position);

            }
            if (UserProfileActivity.switcher == 1) {
                UserlistHolder uholder = (UserlistHolder) viewHolder;
                bindUserlist(uholder, position);
            }
        }
    }
    /**
     * Static flag shared by every adapter instance. onFollowingListener sets it to 0 and
     * onFollowersListener sets it to 1. bindUserlist reads it for the Block label, and the
     * unfollow click reads it to order the ids.
     */
    static int flagfollowers=0;
    private void bindProfileHeader(final ProfileHeaderViewHolder holder) {

        // deleteflag 1 shows the logged-in account from LoginActivity.slogin. Both follow buttons
        // are hidden, and tapping the picture opens the change-photo menu.
        if (UserProfileActivity.deleteflag == 1) {

            holder.btnFollow.setVisibility(View.INVISIBLE);
            holder.btnUnfollow.setVisibility(View.INVISIBLE);
            holder.profileSwitcher.setOnClickListener(profileChListener);

            // An account signed in through facebook with an empty 'profile' value shows the
            // ProfilePictureView, using the stored 'pwd' value as its profile id. Otherwise the
            // uploaded image is loaded, circle-cropped at 150x150, with ic_user shown on error.
            if(MainActivity.flagsign!= null && MainActivity.flagsign.equals("facebook") && LoginActivity.slogin.getString("profile").equals("")) {
                // The switcher is advanced only when it shows the other child. With two children,
                // showNext on an already correct switcher would flip it to the wrong view.
                if(holder.profileSwitcher.getCurrentView()==holder.profileimg) {
                    holder.profileSwitcher.showNext();
                }
                holder.profilePictureView.setProfileId(LoginActivity.slogin.getString("pwd"));
            }
            else {
                if(holder.profileSwitcher.getCurrentView()==holder.profilePictureView) {
                    holder.profileSwitcher.showPrevious();
                }
                Picasso.with(context).load(
                        "http://backend.example/statusbook/uploadedimages/" + LoginActivity.slogin.getString("profile")).transform(new CircleTransformation())
                        .resize(150, 150).error(R.drawable.ic_user).into(holder.profileimg, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {


                    }
                });
            }
            holder.name.setText(LoginActivity.slogin.getString("firstname") + " " + LoginActivity.slogin.getString("lastname"));
        } else {
            // For another user's profile, linkflag 1 means it was opened from a user-list row, so
            // lprofile, lfbid and lname are used. Otherwise the MainActivity feed entry supplies
            // profile, fb_id and user_id, and user_id is shown as the name.
            if (UserProfileActivity.linkflag == 1) {
                if(UserProfileActivity.lprofile.equals("")) {
                    if(holder.profileSwitcher.getCurrentView()==holder.profileimg) {
                        holder.profileSwitcher.showNext();
                    }
                    holder.profilePictureView.setProfileId(UserProfileActivity.lfbid);
                }
                else {
                    if(holder.profileSwitcher.getCurrentView()==holder.profilePictureView) {
                        holder.profileSwitcher.showPrevious();
                    }
                    String temp=UserProfileActivity.lprofile;
                    Picasso.with(context).load("http://backend.example/statusbook/uploadedimages/" + temp).transform(new CircleTransformation())
                            .resize(150, 150).error(R.drawable.ic_user).into(holder.profileimg, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {


                        }
                    });
                }
                    holder.name.setText(UserProfileActivity.lname);
            }
            else {
                try {
                    if (MainActivity.quizjson.getJSONObject(MainActivity.position).getString("profile").equals("")) {
                        if(holder.profileSwitcher.getCurrentView()==holder.profileimg) {
                            holder.profileSwitcher.showNext();
                        }
                        holder.profilePictureView.setProfileId(MainActivity.quizjson.getJSONObject(MainActivity.position).getString("fb_id"));
                    }
                    else {
                        if(holder.profileSwitcher.getCurrentView()==holder.profilePictureView) {
                            holder.profileSwitcher.showPrevious();
                        }
                        String temp=MainActivity.quizjson.getJSONObject(MainActivity.position).getString("profile");
                        Picasso.with(context).load("http://backend.example/statusbook/uploadedimages/" + temp).transform(new CircleTransformation())
                                .error(R.drawable.ic_user).resize(150, 150).into(holder.profileimg, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {


                            }
                        });
                    }
                    holder.name.setText(MainActivity.quizjson.getJSONObject(MainActivity.position).getString("user_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The counters come from totalobj. Each read has its own try, so a missing key skips only
        // that counter.
        try {
            holder.post.setText(UserProfileActivity.totalobj.getString("postcount"));
            // Enabled is reset to true first because a reused header may have been disabled on an
            // earlier bind. A '0' post count then disables it, so an empty post list cannot be
            // opened.
            holder.postview.setEnabled(true);
            if(UserProfileActivity.totalobj.getString("postcount").equals("0"))
                holder.postview.setEnabled(false);
        }catch (JSONException e){e.printStackTrace();}
        try {
            holder.comments.setText(UserProfileActivity.totalobj.getString("fwcount"));
        }catch (JSONException e){e.printStackTrace();}

        // friendview opens the following list and commview the followers list. Both listeners are
        // fields, so no new objects are made per bind.
        holder.friendview.setOnClickListener(onFollowingListener);
        holder.commview.setOnClickListener(onFollowersListener);
        // Returns to posts: switcher goes to 0 and lastAnimatedItem is cleared, and a new adapter
        // is installed so holders are recreated with the item_photo layout.
        holder.postview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileActivity.switcher=0;
                lastAnimatedItem=0;

                                UserProfileActivity.userPhotosAdapter = new UserProfileAdapter(context);
                                userProfileActivity.rvUserProfile.setAdapter(UserProfileActivity.userPhotosAdapter);
                                UserProfileActivity.userPhotosAdapter.notifyDataSetChanged();
            }
        });
        try{
            // follme '1' moves the switcher to btnUnfollow if btnFollow is currently showing.
            if(UserProfileActivity.totalobj.getString("follme").equals("1")){
                if(holder.viewSwitcher.getCurrentView()==holder.btnFollow){
                    holder.viewSwitcher.showNext();
                }
            }
        }catch (JSONException e){e.printStackTrace();}
        try {
            holder.textView10.setText(UserProfileActivity.totalobj.getString("follcount"));
            holder.friendview.setEnabled(true);
            // Same rule as for posts: a '0' following count disables friendview, so no empty list
            // is requested.
            if(UserProfileActivity.totalobj.getString("follcount").equals("0"))
                holder.friendview.setEnabled(false);
        }catch (JSONException e){e.printStackTrace();}

        // The animation waits for the first pre-draw so getHeight() returns measured sizes. The
        // listener removes itself to run only once, and returning false skips this frame so the
        // views are drawn first at their offset start positions.
        holder.vUserProfileRoot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                holder.vUserProfileRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                animateUserProfileHeader(holder);
                return false;
            }
        });
    }

    private void bindProfileOptions(final ProfileOptionsViewHolder holder) {
        // Uses the same one-shot pre-draw approach as the header. Once vButtons is measured, the
        // underline is set to its width and btnGrid shows the posts or friend icon according to
        // switcher.
        holder.vButtons.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                holder.vButtons.getViewTreeObserver().removeOnPreDrawListener(this);
                holder.vUnderline.getLayoutParams().width = holder.vButtons.getWidth();
                holder.vUnderline.requestLayout();
                    if (UserProfileActivity.switcher == 0) {
                        holder.btnGrid.setImageResource(R.drawable.posts);
                    } else {
                        holder.btnGrid.setImageResource(R.drawable.friend);
                    }
                animateUserProfileOptions(holder);
                return false;
            }
        });
    }
    /**
     * Fills a post row from totalquiz (question) and totalcount (like, dislike, ecommcount) at the
     * same index, so the two arrays must stay the same length and order.
     */
    private void bindPhoto(final PhotoViewHolder holder, final int position) {
        // rows 0 and 1 are the header and the options bar, so list data starts at position 2
        try {
            holder.status.setText(UserProfileActivity.totalquiz.getJSONObject(position-2).getString("question"));
        }catch (JSONException e){e.printStackTrace();}
        try {
            holder.tsLikesCounter.setText(UserProfileActivity.totalcount.getJSONObject(position-2).getString("like")+" likes");
            holder.tsDislikeCounter.setText(UserProfileActivity.totalcount.getJSONObject(position-2).getString("dislike")+" dislikes");
            holder.commentc.setText(UserProfileActivity.totalcount.getJSONObject(position-2).getString("ecommcount") +" comments");
        }catch (JSONException e){e.printStackTrace();}
        // The tags carry the adapter position for the listeners set in onCreateViewHolder. They
        // are rewritten on every bind because holders move between positions.
        holder.delete.setTag(position);
        holder.copy.setTag(position);
        holder.comment.setTag(position);
        // Delete is shown only when deleteflag is 1. INVISIBLE, unlike GONE, keeps the row layout
        // the same size.
        if(UserProfileActivity.deleteflag==1){
            holder.delete.setVisibility(View.VISIBLE);
        }else{
            holder.delete.setVisibility(View.INVISIBLE);
        }
        // Only raises the value, so after scrolling back it still holds the furthest position
        // reached.
        if (lastAnimatedItem < position)
            lastAnimatedItem = position;
    }
    /**
     * Binds a user row from totalfriend at position - 2. The click listeners are rebuilt on each
     * bind, closing over this row's JSON object, which replaces any listeners left from a previous
     * position.
     */
    private void bindUserlist(final UserlistHolder holder, final int position) {

        try {
            final JSONObject obj=UserProfileActivity.totalfriend.getJSONObject(position-2);
            // The follow/unfollow switcher is hidden on the row that is the signed-in user.
            if(obj.getString("flwuserid").equals(LoginActivity.slogin.getString("id"))){
                holder.fviewSwitcher.setVisibility(View.INVISIBLE);
            }else{
                holder.fviewSwitcher.setVisibility(View.VISIBLE);
            }
            // followme '1' shows unfollow and anything else shows follow. Each side is guarded so
            // a reused row never flips the wrong way.
            if(obj.getString("followme").equals("1")){
                if(holder.fviewSwitcher.getCurrentView()==holder.fbtnFollow)
                    holder.fviewSwitcher.showNext();
            }
            else{
                if(holder.fviewSwitcher.getCurrentView()==holder.fbtnUnfollow)
                    holder.fviewSwitcher.showPrevious();
            }
            // On the signed-in user's own profile, when the followers list is shown, the unfollow
            // button is relabelled Block and forced into view for every row.
            if(UserProfileActivity.userid.equals(LoginActivity.slogin.getString("id")) && flagfollowers==1) {
                holder.fbtnUnfollow.setText("Block");
                if(holder.fviewSwitcher.getCurrentView()==holder.fbtnFollow)
                    holder.fviewSwitcher.showNext();
            }

            holder.fname.setText(UserProfileActivity.totalfriend.getJSONObject(position-2).getString("name"));
            holder.fname.setText(obj.getString("name"));
            holder.fname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the tapped user's profile: that user's ids and name go into
                    // UserProfileActivity statics with linkflag 1 and switcher 0. The current
                    // activity is finished, and a new UserProfileActivity is started.
                    UserProfileActivity.switcher = 0;
                    try {
                        UserProfileActivity.userid = obj.getString("flwuserid");
                        UserProfileActivity.lfbid=obj.getString("fb_id");
                        UserProfileActivity.lname=obj.getString("name");
                        UserProfileActivity.lprofile=obj.getString("profile");
                        UserProfileActivity.linkflag = 1;
                        ((Activity)context).finish();
                        Intent i = new Intent(v.getContext(), UserProfileActivity.class);
                        context.startActivity(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.fcount.setText(obj.getString("follcount") + " friends");
            if(obj.getString("profile").equals("")) {
                if(holder.profilelistsw.getCurrentView()==holder.profilelistimg) {
                    holder.profilelistsw.showNext();
                }
                holder.fprofilePicture.setProfileId(obj.getString("fb_id"));
            }
            else {
                if(holder.profilelistsw.getCurrentView()==holder.fprofilePicture) {
                    holder.profilelistsw.showPrevious();
                }
                String temp=obj.getString("profile");
                Picasso.with(context).load("http://backend.example/statusbook/uploadedimages/" + temp)
                        .error(R.drawable.ic_user).resize(150, 150).into(holder.profilelistimg, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {


                    }
                });
            }
            // Tapping the picture opens the user's profile exactly as tapping the name does.
            holder.profilelistsw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfileActivity.switcher = 0;
                    try {
                        UserProfileActivity.userid = obj.getString("flwuserid");
                        UserProfileActivity.lfbid=obj.getString("fb_id");
                        UserProfileActivity.lname=obj.getString("name");
                        UserProfileActivity.lprofile=obj.getString("profile");
                        UserProfileActivity.linkflag = 1;
                        ((Activity)context).finish();
                        Intent i = new Intent(v.getContext(), UserProfileActivity.class);
                        context.startActivity(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Sends the same follow request as the header button, but for this row's user. The
            // switcher flips before the server responds, and a successful response is passed to
            // sendGCM.
            holder.fbtnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(holder.fviewSwitcher.getCurrentView()==holder.fbtnFollow)
                        holder.fviewSwitcher.showNext();

                    AsyncHttpClient client=new AsyncHttpClient();
                    RequestParams params=new RequestParams();
                    String name="";
                    try {
                        params.put("flwuserid",obj.getString("flwuserid"));
                        name=obj.getString("name");
                        params.put("fb_id",obj.getString("fb_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("name",name);
                    params.put("follow","1");
                    params.put("userid",LoginActivity.slogin.getString("id"));
                    client.post("http://backend.example/statusbook/addfollow.php",params,new AsyncHttpResponseHandler(){

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                            Log.d("bottom follow regid =",new String(responseBody));
                            sendGCM(new String(responseBody), LoginActivity.slogin.getString("firstname") + " " + LoginActivity.slogin.getString("lastname") + " is following you");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            if(statusCode == 404){
                                Toast.makeText(context, "Requested resource not found", Toast.LENGTH_LONG).show();
                            }
                            else if(statusCode == 500){
                                Toast.makeText(context, "Something went wrong at server end", Toast.LENGTH_LONG).show();
                            }
                            else{
                                Toast.makeText(context, "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                }

            });
            holder.fbtnUnfollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(holder.fviewSwitcher.getCurrentView()==holder.fbtnUnfollow)
                        holder.fviewSwitcher.showPrevious();
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    try {
                        // Normally the signed-in user stops following the row's user. In the
                        // followers list of the user's own profile (the Block case), the ids swap,
                        // so the row's user is the one removed as follower of the signed-in user.
                        if(flagfollowers==0 || !UserProfileActivity.userid.equals(LoginActivity.slogin.getString("id"))) {
                            params.put("flwuserid", obj.getString("flwuserid"));
                            params.put("userid", LoginActivity.slogin.getString("id"));
                        }
                        else{
                            params.put("flwuserid", LoginActivity.slogin.getString("id"));
                            params.put("userid", obj.getString("flwuserid"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("follow","0");
                    client.post("http://backend.example/statusbook/updatefollow.php",params,new AsyncHttpResponseHandler(){

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            if (statusCode == 404) {
                                Toast.makeText(context, "Requested resource not found", Toast.LENGTH_LONG).show();
                            } else if (statusCode == 500) {
                                Toast.makeText(context, "Something went wrong at server end", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(context, "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (lastAnimatedItem < position) {
            lastAnimatedItem = position;
        }
    }
    /**
     * True when the default-locale NumberFormat consumes the whole string. For example, '42'
     * parses to index 2 and gives true, while '12ab' stops at index 2 of 4 and gives false.
     */
    public static boolean isNumeric(String str)
    {
        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(str, pos);
        return str.length() == pos.getIndex();
    }

public void totalcount(){

}
    /**
     * Shifts the root, picture and details up by their own heights and hides the stats. They slide
     * back with start delays of 0, 100 and 200 ms over 300 ms each, and the stats fade in at 400
     * ms. The start time is recorded for animatePhoto.
     */
    private void animateUserProfileHeader(ProfileHeaderViewHolder viewHolder) {
        if (!lockedAnimations) {
            profileHeaderAnimationStartTime = System.currentTimeMillis();

            viewHolder.vUserProfileRoot.setTranslationY(-viewHolder.vUserProfileRoot.getHeight());

            viewHolder.profilePictureView.setTranslationY(-viewHolder.profilePictureView.getHeight());
            viewHolder.vUserDetails.setTranslationY(-viewHolder.vUserDetails.getHeight());
            viewHolder.vUserStats.setAlpha(0);

            viewHolder.vUserProfileRoot.animate().translationY(0).setDuration(300).setInterpolator(INTERPOLATOR);
            viewHolder.profilePictureView.animate().translationY(0).setDuration(300).setStartDelay(100).setInterpolator(INTERPOLATOR);
            viewHolder.vUserDetails.animate().translationY(0).setDuration(300).setStartDelay(200).setInterpolator(INTERPOLATOR);
            viewHolder.vUserStats.animate().alpha(1).setDuration(200).setStartDelay(400).setInterpolator(INTERPOLATOR).start();
        }

    }

    /**
     * The buttons slide down for 300 ms after a 300 ms delay. The underline then grows from zero
     * width over 200 ms, starting at 600 ms, once the buttons have settled.
     */
    private void animateUserProfileOptions(ProfileOptionsViewHolder viewHolder) {
        if (!lockedAnimations) {
            viewHolder.vButtons.setTranslationY(-viewHolder.vButtons.getHeight());
            viewHolder.vUnderline.setScaleX(0);

            viewHolder.vButtons.animate().translationY(0).setDuration(USER_OPTIONS_ANIMATION_DELAY).setStartDelay(USER_OPTIONS_ANIMATION_DELAY).setInterpolator(INTERPOLATOR);
            viewHolder.vUnderline.animate().scaleX(1).setDuration(200).setStartDelay(USER_OPTIONS_ANIMATION_DELAY * 2).setInterpolator(INTERPOLATOR).start();
        }
    }

    /**
     * Scales a cell in from zero, staggered by 30 ms per position. Animating the position held in
     * lastAnimatedItem locks all later animations.
     */
    private void animatePhoto(PhotoViewHolder viewHolder) {
        if (!lockedAnimations) {
            if (lastAnimatedItem == viewHolder.getPosition()) {
                setLockedAnimations(true);
            }

            // Time left in the header's 600 ms window. Example: the header started 250 ms ago and
            // the position is 4, so the delay is 350 + 120 = 470 ms. If the header never ran, the
            // delay is 600 + 30 per position. If the window is over, it is just 30 per position.
            long animationDelay = profileHeaderAnimationStartTime + MAX_PHOTO_ANIMATION_DELAY - System.currentTimeMillis();
            if (profileHeaderAnimationStartTime == 0)
                animationDelay = viewHolder.getPosition() * 30 + MAX_PHOTO_ANIMATION_DELAY;
            else if (animationDelay < 0)
                animationDelay = viewHolder.getPosition() * 30;
            else
                animationDelay += viewHolder.getPosition() * 30;

            viewHolder.flRoot.setScaleY(0);
            viewHolder.flRoot.setScaleX(0);

            viewHolder.flRoot.animate().scaleY(1).scaleX(1).setDuration(200).setInterpolator(INTERPOLATOR).setStartDelay(animationDelay).
                    start();

        }
    }

    @Override
    public int getItemCount() {
                // Only totalquiz is null-checked. In user-list mode the count comes from
                // totalfriend, which must then be set. For example, 5 posts give 7 rows, and a
                // null totalquiz shows only the header and options bar.
                if (UserProfileActivity.totalquiz != null) {
                    if (UserProfileActivity.switcher == 0) {
                        return UserProfileActivity.totalquiz.length() + MIN_ITEMS_COUNT;

                    } else {
                        return UserProfileActivity.totalfriend.length() + MIN_ITEMS_COUNT;
                    }
                }else{
                    return MIN_ITEMS_COUNT;
                }

    }

    /**
     * Passing true turns every animate method into a no-op for this adapter instance.
     */
    public void setLockedAnimations(boolean lockedAnimations) {
        this.lockedAnimations = lockedAnimations;

    }

    /**
     * Popup on the header picture, attached only on the signed-in user's own profile. Choosing
     * 'change' starts the gallery picker from the activity with RESULT_LOAD_IMAGE. Every item
     * returns true, so the click counts as handled.
     */
    private View.OnClickListener profileChListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            PopupMenu popup = new PopupMenu(context, v);
            popup.getMenuInflater().inflate(R.menu.change_photo, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.change) {
                        Intent i = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        ((Activity) context).startActivityForResult(i, RESULT_LOAD_IMAGE);

                    }
                    return true;

                }
            });
            popup.show();

        }
    };


    /**
     * Loads the list behind the following counter. flagfollowers and lastAnimatedItem are cleared
     * first. On success the array replaces totalfriend, switcher becomes 1, and a new adapter is
     * installed so rows are rebuilt as user-list rows.
     */
    private View.OnClickListener onFollowingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            flagfollowers=0;
            lastAnimatedItem=0;
                            UserProfileActivity.pbHeaderProgress.setVisibility(View.VISIBLE);

                            final AsyncHttpClient client = new AsyncHttpClient();
                            RequestParams params = new RequestParams();

                            // The query carries the viewed profile's userid and the signed-in
                            // myid. The params object stays empty.
                            client.get("http://backend.example/statusbook/getuserfollow.php"+"?userid=" + UserProfileActivity.userid+"&myid="+LoginActivity.slogin.getString("id"), params, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                                    String resp = new String(responseBody);

                                    UserProfileActivity.pbHeaderProgress.setVisibility(View.INVISIBLE);

                        try {
                            UserProfileActivity.totalfriend=new JSONArray(resp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                                    UserProfileActivity.switcher=1;
                                    UserProfileActivity.userPhotosAdapter = new UserProfileAdapter(context);
                                    userProfileActivity.rvUserProfile.setAdapter(UserProfileActivity.userPhotosAdapter);

                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    UserProfileActivity.pbHeaderProgress.setVisibility(View.INVISIBLE);

                                }
                            });
        }
    };
    /**
     * Same flow as onFollowingListener but with another endpoint and flagfollowers 1. That flag
     * makes bindUserlist show Block and reverse the unfollow ids on the signed-in user's own
     * profile.
     */
    private View.OnClickListener onFollowersListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            flagfollowers=1;
            lastAnimatedItem=0;
            UserProfileActivity.pbHeaderProgress.setVisibility(View.VISIBLE);

            final AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();

            client.get("http://backend.example/statusbook/getfwinglist.php"+"?userid=" + UserProfileActivity.userid+"&myid="+LoginActivity.slogin.getString("id"), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    String resp = new String(responseBody);

                    UserProfileActivity.pbHeaderProgress.setVisibility(View.INVISIBLE);

                    try {
                        UserProfileActivity.totalfriend=new JSONArray(resp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UserProfileActivity.switcher=1;
                    UserProfileActivity.userPhotosAdapter = new UserProfileAdapter(context);
                    userProfileActivity.rvUserProfile.setAdapter(UserProfileActivity.userPhotosAdapter);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    UserProfileActivity.pbHeaderProgress.setVisibility(View.INVISIBLE);

                }
            });
        }
    };


    /**
     * Posts the registration id and message to the push endpoint. The 'Follow successfully' toast
     * appears only after this second request succeeds, not when the follow itself is stored.
     */
    public void sendGCM(String regid,String message){
        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("registation_ids", regid);
        params.put("msg", message);
        client.post("http://backend.example/statusbook/gcm/sendFollow.php",params,new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                Toast.makeText(context, "Follow successfully", Toast.LENGTH_LONG).show();
                Log.d("add follow=",new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                if (statusCode == 404) {
                    Toast.makeText(context, "Requested resource not found", Toast.LENGTH_LONG).show();
                } else if (statusCode == 500) {
                    Toast.makeText(context, "Something went wrong at server end", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    static class ProfileHeaderViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.vUserProfileRoot)
        View vUserProfileRoot;
        @InjectView(R.id.profilePicture)
        ProfilePictureView profilePictureView;
        @InjectView(R.id.vUserDetails)
        View vUserDetails;
        @InjectView(R.id.vUserStats)
        View vUserStats;
        @InjectView(R.id.name)
        TextView name;
        @InjectView(R.id.btnFollow)
        FancyButton btnFollow;
        @InjectView(R.id.post)
        TextView post;
        @InjectView(R.id.comments)
        TextView comments;
        @InjectView(R.id.textView10)
        TextView textView10;
        @InjectView(R.id.viewSwitcher)
        ViewSwitcher viewSwitcher;
        @InjectView(R.id.btnUnfollow)
        FancyButton btnUnfollow;
        @InjectView(R.id.profileimg)
        ImageView profileimg;
        @InjectView(R.id.profileSwitcher)
        ViewSwitcher profileSwitcher;
        @InjectView(R.id.postview)
        LinearLayout postview;
        @InjectView(R.id.commview)
        LinearLayout commview;
        @InjectView(R.id.friendview)
        LinearLayout friendview;

        public ProfileHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

    }

    /**
     * Options bar holder. vButtons gives the width the underline copies.
     */
    static class ProfileOptionsViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.vButtons)
        View vButtons;
        @InjectView(R.id.vUnderline)
        View vUnderline;
        @InjectView(R.id.btnGrid)
        ImageButton btnGrid;

        public ProfileOptionsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

    }

    /**
     * User-list row holder, created only while switcher is 1.
     */
    static class UserlistHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.fname)
        TextView fname;
        @InjectView(R.id.fcount)
        TextView fcount;
        @InjectView(R.id.fbtnFollow)
        FancyButton fbtnFollow;
        @InjectView(R.id.fbtnUnfollow)
        FancyButton fbtnUnfollow;
        @InjectView(R.id.fviewSwitcher)
        ViewSwitcher fviewSwitcher;
        @InjectView(R.id.profilelistimg)
        ImageView profilelistimg;
        @InjectView(R.id.profilelistsw)
        ViewSwitcher profilelistsw;
        @InjectView(R.id.fprofilePicture)
        ProfilePictureView fprofilePicture;
        public UserlistHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }


    }

    /**
     * Post row holder, created only while switcher is 0. Its delete, copy and comment views carry
     * the position tag.
     */
    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.card_view)
        FrameLayout flRoot;
        @InjectView(R.id.etDescription)
        TextView status;
        @InjectView(R.id.imageButton)
        ImageView delete;
        @InjectView(R.id.imageButton2)
        ImageView copy;
        @InjectView(R.id.btnComments)
        ImageButton comment;
        @InjectView(R.id.textView15)
        TextView tsDislikeCounter;
        @InjectView(R.id.textView14)
        TextView tsLikesCounter;
        @InjectView(R.id.textView11)
        AutoResizeTextView commentc;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            ButterKnife.inject(this, itemView);
        }



    }



}
