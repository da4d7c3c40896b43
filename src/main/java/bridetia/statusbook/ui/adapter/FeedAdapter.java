/*
 * Feeds a RecyclerView from the JSON array MainActivity.quizjson in one of two modes, picked by
 * the static showLoadingView flag. In list mode every row is a post bound into a
 * CellFeedViewHolder. In detail mode row 0 is the post and each later row renders one entry of the
 * static dnotification array into a DetailViewHolder. Every post control reports to this adapter's
 * onClick, which forwards comment, more, profile and detail taps to an OnFeedItemClickListener.
 * Like and dislike taps write new counts and flags straight into the shared JSON, animate the
 * button, lock both vote buttons and post the vote to the server.
 */
package bridetia.statusbook.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import bridetia.statusbook.R;
import bridetia.statusbook.ui.Utils;
import bridetia.statusbook.ui.activity.LoginActivity;
import bridetia.statusbook.ui.activity.MainActivity;
import bridetia.statusbook.ui.activity.UserProfileActivity;
import bridetia.statusbook.ui.view.SendingProgressView;

/**
 * Serves as the one click listener for every post control. Each control carries a tag, either an
 * Integer position or the view holder, and onClick reads that tag to find the post.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int ANIMATED_ITEMS_COUNT = 2;

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;

    private  static final DecelerateInterpolator DECCELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private  static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    /**
     * A tension of 4 makes the vote-button bounce pass its final scale before it settles; both
     * vote animations share this instance.
     */
    private  static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4);
    public static int dnotycount=0;
    public static int dlikecount=0;
    public static String detailpos;
    /**
     * In detail mode, row p shows dnotification[p - 1]. Each entry is either a '::'-separated
     * activity record or a comma-separated list of likers written as name=id or name=id=fbid.
     */
    public static String[] dnotification;
    /**
     * Holds the last count computed by getItemCount or updateItems; being static, every adapter
     * instance shares it.
     */
    public static int itemsCount = 0;
    /**
     * Static and shared. While true, getItemViewType gives position 0 the post type and every
     * later position the detail-row type, and posts show up to 100 lines instead of being
     * truncated.
     */
    public static boolean showLoadingView = false;
    private OnFeedItemClickListener onFeedItemClickListener;

    private int lastAnimatedPosition = -1;
    private boolean animateItems = false;

    private final Map<RecyclerView.ViewHolder, AnimatorSet> dlikeAnimations = new HashMap<>();
    private final Map<RecyclerView.ViewHolder, AnimatorSet> likeAnimations = new HashMap<>();

    private final ArrayList<Integer> likedPositions = new ArrayList<Integer>();
    private final ArrayList<Integer> dislikedPositions = new ArrayList<Integer>();

    private Context context;
    private int loadingViewSize = Utils.dpToPx(200);

    /**
     * The context is used for inflation, system services, Picasso loads and toasts, so it must
     * outlive the adapter's views.
     */
    public FeedAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types first inflate item_feed; the loader branch below replaces that holder
        // with one built on a different layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_feed, parent, false);
        RecyclerView.ViewHolder viewHolder = new CellFeedViewHolder(view);
        // Only post holders get listeners, and all seven controls route to this adapter's onClick.
        if (viewType == VIEW_TYPE_DEFAULT) {
            CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
            holder.btnComments.setOnClickListener(this);
            holder.btnMore.setOnClickListener(this);
            holder.ivFeedCenter.setOnClickListener(this);
            holder.btnLike.setOnClickListener(this);
            holder.btnDislike.setOnClickListener(this);
            holder.profileSwitcher.setOnClickListener(this);
            holder.nameheader.setOnClickListener(this);
        } else if (viewType == VIEW_TYPE_LOADER) {
            View loadingView = LayoutInflater.from(context).inflate(R.layout.cardview_detail, parent, false);
            // The ARGB value 0x77ffffff is white at alpha 0x77, so the detail row is partly
            // see-through.
            loadingView.setBackgroundColor(0x77ffffff);
            // Copies the params produced by inflating against parent into LinearLayout params
            // before the row is attached.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(loadingView.getLayoutParams());
            loadingView.setLayoutParams(layoutParams);
            viewHolder = new DetailViewHolder(loadingView);
        } else {
            viewHolder = null;
        }
        return viewHolder;
    }

    private void runEnterAnimation(View view, int position) {
        if (!animateItems || position >= ANIMATED_ITEMS_COUNT - 1) {
            return;
        }

        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(Utils.getScreenHeight(context));
            view.animate()
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(3.f))
                    .setDuration(700)
                    .start();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // The holder was created by onCreateViewHolder for this same view type, so each cast
        // matches the branch taken.
        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
            bindDefaultFeedItem(position, holder);
        } else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            DetailViewHolder holder2 = (DetailViewHolder) viewHolder;
            bindLoadingFeedItem(position, holder2);
        }

    }
    /**
     * Returns true only when an active network exists and reports itself both connected and
     * available. No active network gives false.
     */
    public boolean isOnline() {

        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable()) return false;
        return true;

    }
    /**
     * Fills a post holder from quizjson[position]. A missing key throws JSONException, which is
     * printed, and binding stops there, so views set later keep whatever the recycled holder last
     * showed.
     */
    private void bindDefaultFeedItem(int position, final CellFeedViewHolder holder) {
        try{
            JSONObject temp;
            // Online, each array element is the post object itself. Offline, each element stores
            // the post as a JSON string under "post", which is parsed here.
            if(isOnline())
                temp =  MainActivity.quizjson.getJSONObject(position);
            else
            {
                temp =  new JSONObject(MainActivity.quizjson.getJSONObject(position).getString("post"));
            }
            holder.ivFeedCenter.setText(temp.getString("question"));
            // Comments and more carry the position as an Integer, while the question, vote
            // buttons, switcher and name carry the holder. onClick casts each tag to match, so
            // these must not be swapped.
            holder.btnComments.setTag(position);
            holder.btnMore.setTag(position);
            holder.ivFeedCenter.setTag(holder);
            holder.btnLike.setTag(holder);
            holder.btnDislike.setTag(holder);
            // Counts arrive as strings. "0" shows the bare label; a total of "3" shows "3
            // Comments".
            if(temp.getString("total").equals("0"))
            {
                holder.commentc.setText("Comment");
            }
            else{
                holder.commentc.setText(temp.getString("total")+" Comments");
            }
            holder.profileSwitcher.setTag(holder);
            // An empty profile shows ProfilePictureView for fb_id; otherwise the uploaded image is
            // shown. Checking the current child puts the switcher in the right state whatever the
            // recycled holder last displayed.
            if(temp.getString("profile").equals("")){
                if(holder.profileSwitcher.getCurrentView()==holder.profileimg){
                    holder.profileSwitcher.showNext();
                }
                holder.profilePictureView.setProfileId(temp.getString("fb_id"));
            }
            else{
                if(holder.profileSwitcher.getCurrentView()==holder.profilePictureView){
                    holder.profileSwitcher.showPrevious();
                }
                // Picasso loads the file named by profile from the server's upload folder, scales
                // it to 150x150 and shows ic_user on error. The callback does nothing.
                Picasso.with(context)
                        .load("http://statusapp.example/statusbook/uploadedimages/"+temp.getString("profile"))
                        .error(R.drawable.ic_user)
                        .resize(150,150)
                        .into(holder.profileimg, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
            }
            holder.nameheader.setTag(holder);
            holder.nameheader.setText(temp.getString("user_id"));
            // Offline, the more button and like bar are hidden and taps on the profile and name
            // are disabled.
            if(!isOnline()){
                holder.btnMore.setVisibility(View.GONE);
                holder.profileSwitcher.setEnabled(false);
                holder.nameheader.setEnabled(false);
                holder.likebar.setVisibility(View.GONE);
            }
            // List mode cuts the question to 8 lines followed by a coloured SeeMore marker; detail
            // mode shows up to 100 lines.
            if(showLoadingView==false)
                makeTextViewResizable(holder.ivFeedCenter,8 , "<font color='#B01037'>SeeMore</font>");
            else
                holder.ivFeedCenter.setMaxLines(100);
            // timestamp holds Unix seconds, so 1000 becomes 1,000,000 ms. The date is shown in the
            // Asia/Kolkata zone as weekday, day, month, year, "at" and 24-hour time.
            long unixSeconds = Long.parseLong(temp.getString("timestamp"));
            Date date = new Date(unixSeconds*1000L); // *1000 is to convert seconds to milliseconds
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy 'at' HH:mm"); // the format of your date
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            String formattedDate = sdf.format(date);
            holder.pdate.setText(formattedDate);
            // Same labelling as comments: "0" shows "Like", and "12" shows "12 likes"; dislikes
            // below follow the same rule.
            if(temp.getString("likes").equals("0"))
            {
                holder.tsLikesCounter.setText("Like");
            }
            else{
                holder.tsLikesCounter.setText(temp.getString("likes")+" likes");
            }
            if(temp.getString("dislike").equals("0"))
            {
                holder.tsDislikeCounter.setText("Dislike");
            }
            else{
                holder.tsDislikeCounter.setText(temp.getString("dislike")+" dislikes");
            }

            holder.btnLike.setEnabled(true);
            holder.btnDislike.setEnabled(true);
            if(temp.getString("likeme").equals("1"))
            {
                holder.btnLike.setImageResource(R.drawable.ic_likeon);
            }
            else
            {
                holder.btnLike.setImageResource(R.drawable.ic_likeoff);
            }
            if(temp.getString("dislikeme").equals("1"))
            {
                holder.btnDislike.setImageResource(R.drawable.ic_dislikeon);
            }
            else
            {
                holder.btnDislike.setImageResource(R.drawable.ic_dislikeoff);
            }
            // Both buttons end up enabled only when likeme and dislikeme are both "0". Once either
            // vote is recorded the pair stays locked, so each post takes one vote.
            if(temp.getString("likeme").equals("0") && temp.getString("dislikeme").equals("0"))
            {
                holder.btnLike.setEnabled(true);
                holder.btnDislike.setEnabled(true);
            }
            else{
                holder.btnLike.setEnabled(false);
                holder.btnDislike.setEnabled(false);
            }
        }
        catch(JSONException e)
        {e.printStackTrace();}
    }

    /**
     * Parses the longest leading number the default-locale NumberFormat accepts and reports
     * whether that consumed the whole string. "12" stops at index 2, equal to its length, so it
     * gives true; "12a" also stops at 2 but has length 3, so it gives false. An empty string gives
     * true because both values are 0.
     */
    public static boolean isNumeric(String str)
    {
        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(str, pos);
        return str.length() == pos.getIndex();
    }
    /**
     * Truncates tv once, after its first layout, so line breaks are known, then appends
     * expandText.
     */
    public void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText) {
        // Stores the text in the tag only when no tag is set. For ivFeedCenter the tag already
        // holds the view holder, so it is left as it is.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = tv.getViewTreeObserver();
                // Removing the listener at once makes the truncation run on the first layout only.
                // Left attached, it would cut the already shortened text again on every later
                // layout.
                obs.removeGlobalOnLayoutListener(this);
                // A maxLine of 0 or less keeps the first line minus its last 6 characters, then
                // appends expandText as plain text, so its markup is not rendered.
                if (maxLine <= 0) {
                    int lineEndIndex = tv.getLayout().getLineEnd(0);
                    String text = tv.getText().subSequence(0, lineEndIndex - 7 + 1) + " " + expandText;
                    tv.setText(text);
                } else if (tv.getLineCount() >= maxLine) {
                    int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    String text = TextUtils.htmlEncode(tv.getText().subSequence(0, lineEndIndex - 7 + 1).toString()) + " " + expandText;
                    tv.setText(Html.fromHtml(text));
                }
            }
        });
    }

    /**
     * Position 0 never reaches here, because getItemViewType gives it the post type; row p reads
     * entry p - 1.
     */
    private void bindLoadingFeedItem(int position, DetailViewHolder holder) {
        // Fields of a '::' entry as read below: [0] name, [1] action text, [2] Unix seconds, [3]
        // user id, [4] fb id.
        if(dnotification[position-1].contains("::")){
            final String[] objectItem = dnotification[position-1].split("::");
            holder.profilePictureView.setProfileId(objectItem[4]);
            // Tapping the picture loads the poster's details into UserProfileActivity's static
            // fields, with an empty lprofile and linkflag 1, before starting that activity.
            holder.profilePictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfileActivity.userid = objectItem[3];
                    UserProfileActivity.lfbid = objectItem[4];
                    UserProfileActivity.lname = objectItem[0];
                    UserProfileActivity.lprofile = "";
                    UserProfileActivity.linkflag = 1;
                    Intent i = new Intent(v.getContext(),UserProfileActivity.class);
                    v.getContext().startActivity(i);
                }
            });
            // The header is a bold name link, a line break, then the escaped action text and a
            // period. LinkMovementMethod makes the link respond to taps.
            String temp = "<b>"+getLink(objectItem[0],objectItem[3],objectItem[4])+"<br>"+TextUtils.htmlEncode(objectItem[1])+".";
            holder.header.setText(Html.fromHtml(temp));
            holder.header.setClickable(true);
            holder.header.setMovementMethod(LinkMovementMethod.getInstance());
            long unixSeconds = Long.parseLong(objectItem[2]);
            Date date = new Date(unixSeconds*1000L); // *1000 is to convert seconds to milliseconds
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy HH:mm"); // the format of your date
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            String formattedDate = sdf.format(date);
            holder.cdate.setText(formattedDate);
        }
        else{
        // Other entries are liker lists. setProfileId(null) clears any id a recycled row still
        // holds.
        final String objectItem = dnotification[position-1];
        holder.profilePictureView.setProfileId(null);
        String temp = "<b>";
        String[] names = objectItem.split(",");
        // Fewer than six likers are all listed, each followed by ",  ". Six or more show the first
        // three plus a count of the rest: 7 entries give three links and "4 more people". That
        // short form always uses testuser as the fbid.
        if(objectItem.split(",").length<6){
        for(int i=0;i<names.length;i++){
            if(names[i].split("=").length>2)
                temp+=getLink(names[i].split("=")[0],names[i].split("=")[1],names[i].split("=")[2])+",  ";
            else
                temp+=getLink(names[i].split("=")[0],names[i].split("=")[1],"testuser")+",  ";
        }
        temp=temp+"</b> likes your post.";
        }
        else {
            temp="<b>"+getLink(names[0].split("=")[0],names[0].split("=")[1],"testuser")+",  "+getLink(names[1].split("=")[0],names[1].split("=")[1],"testuser")+",  "+getLink(names[2].split("=")[0],names[2].split("=")[1],"testuser")+"</b>"+" and "+String.valueOf(objectItem.split(",").length-3)+" more people likes your post.";
        }
        holder.header.setText(Html.fromHtml(temp));
        holder.header.setClickable(true);
        holder.header.setMovementMethod(LinkMovementMethod.getInstance());
        // Liker lists carry no time, so the date is blanked for recycled rows.
        holder.cdate.setText("");
        }
     }
    /**
     * Builds an anchor whose visible text is title and whose target is a custom-scheme URI under
     * the UserProfileActivity class name, with id, title and fbid joined by underscores. Every
     * part is HTML-escaped, so "A&B" is written as "A&amp;B".
     */
    public String getLink(String title,String id,String fbid)
    {
        String link ="<a href=\'bridetia.statusbook.ui.activity.UserProfileActivity://"+TextUtils.htmlEncode(id)+"_"+TextUtils.htmlEncode(title)+"_"+TextUtils.htmlEncode(fbid)+"'>"+TextUtils.htmlEncode(title)+"</a>";
        return link;
    }

    /**
     * Detail mode: 0 is the post, all other positions are notification rows. List mode: every
     * position is a post.
     */
    @Override
    public int getItemViewType(int position) {
        if(showLoadingView == true && position != 0){
            return VIEW_TYPE_LOADER;
        }
        return VIEW_TYPE_DEFAULT;
    }

    /**
     * A null quizjson gives 0. Detail mode gives the post row plus one row per dnotification
     * entry, so 3 entries give 4; an empty first entry gives 1. Detail mode needs dnotification
     * set with at least one entry. List mode gives quizjson's length.
     */
    @Override
    public int getItemCount() {
        if(MainActivity.quizjson != null)
        {
            if(showLoadingView)
            {
                if(dnotification[0].length() != 0)
                {
                    itemsCount = dnotification.length+1;
                }
                else itemsCount = 1;
            }
            else itemsCount = MainActivity.quizjson.length();
        }
        else itemsCount = 0;
        return itemsCount;
    }

    /**
     * Works on the shared JSON, so a rebind shows the new state. With likes "4" the label becomes
     * "5 likes", likeme becomes "1" and likes is stored as 5. The vote is then posted.
     */
    private void updateLikesCounter(CellFeedViewHolder holder, boolean animated) {
        int currentLikesCount = 0;
        try{
            currentLikesCount = Integer.parseInt(MainActivity.quizjson.getJSONObject(holder.getPosition()).getString("likes"))+1;
            MainActivity.quizjson.getJSONObject(holder.getPosition()).put("likeme","1");
            int count= Integer.parseInt(MainActivity.quizjson.getJSONObject(holder.getPosition()).getString("likes"))+1;
            MainActivity.quizjson.getJSONObject(holder.getPosition()).put("likes",count);
        }
        catch(JSONException e)
        {e.printStackTrace();}

        // Only the label depends on animated; the JSON update and the server call always happen.
        if (animated) {
           holder.tsLikesCounter.setText(String.valueOf(currentLikesCount)+" likes");
        }
        updatevotes(holder.getPosition());
    }
    /**
     * Same as the like path for dislikes. With dislike "2" the label becomes "3 dislike" and 3 is
     * stored.
     */
    private void updateDislikesCounter(CellFeedViewHolder holder, boolean animated) {
        int currentDislikesCount = 0;
        try{
            currentDislikesCount = Integer.parseInt(MainActivity.quizjson.getJSONObject(holder.getPosition()).getString("dislike"))+1;
            MainActivity.quizjson.getJSONObject(holder.getPosition()).put("dislikeme","1");
            int count= Integer.parseInt(MainActivity.quizjson.getJSONObject(holder.getPosition()).getString("dislike"));
            MainActivity.quizjson.getJSONObject(holder.getPosition()).put("dislike",++count);
        }
        catch(JSONException e)
        {e.printStackTrace();}
        if (animated) {
            holder.tsDislikeCounter.setText(String.valueOf(currentDislikesCount)+" dislike");
        }
        updateDvotes(holder.getPosition());
    }

    /**
     * When animated, the like icon turns 0 to 360 degrees over 300 ms, then scales from 0.2 to 1
     * on both axes over another 300 ms. The icon switches to ic_likeon when the scaling starts,
     * 300 ms in. Both buttons are disabled either way.
     */
    private void updateHeartButton(final CellFeedViewHolder holder, boolean animated) {
        if (animated) {
                AnimatorSet animatorSet = new AnimatorSet();
                //ROTATION
                ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(holder.btnLike, "rotation", 0f, 360f);
                rotationAnim.setDuration(300);
                rotationAnim.setInterpolator(ACCELERATE_INTERPOLATOR);

                //BOUNCE
                ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(holder.btnLike, "scaleX", 0.2f, 1f);
                bounceAnimX.setDuration(300);
                bounceAnimX.setInterpolator(OVERSHOOT_INTERPOLATOR);

                ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(holder.btnLike, "scaleY", 0.2f, 1f);
                bounceAnimY.setDuration(300);
                bounceAnimY.setInterpolator(OVERSHOOT_INTERPOLATOR);
                bounceAnimY.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        holder.btnLike.setImageResource(R.drawable.ic_likeon);

                    }
                });

                // The rotation plays first; both scale animators start together once it ends.
                animatorSet.play(rotationAnim);
                animatorSet.play(bounceAnimX).with(bounceAnimY).after(rotationAnim);

                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        resetLikeAnimationState(holder);

                    }
                });

                animatorSet.start();
        }
        // Runs straight away, not at the end of the animation, so a second tap cannot send another
        // vote.
        holder.btnLike.setEnabled(false);
        holder.btnDislike.setEnabled(false);

    }
    /**
     * Same 600 ms sequence as the like button, applied to the dislike button and its ic_dislikeon
     * icon; both buttons are locked here as well.
     */
    private void updateDislikeButton(final CellFeedViewHolder holder, boolean animated) {
        if (animated) {

                AnimatorSet animatorSet = new AnimatorSet();
                //ROTATION
                ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(holder.btnDislike, "rotation", 0f, 360f);
                rotationAnim.setDuration(300);
                rotationAnim.setInterpolator(ACCELERATE_INTERPOLATOR);

                //BOUNCE
                ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(holder.btnDislike, "scaleX", 0.2f, 1f);
                bounceAnimX.setDuration(300);
                bounceAnimX.setInterpolator(OVERSHOOT_INTERPOLATOR);

                ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(holder.btnDislike, "scaleY", 0.2f, 1f);
                bounceAnimY.setDuration(300);
                bounceAnimY.setInterpolator(OVERSHOOT_INTERPOLATOR);
                bounceAnimY.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        holder.btnDislike.setImageResource(R.drawable.ic_dislikeon);

                    }
                });

                animatorSet.play(rotationAnim);
                animatorSet.play(bounceAnimX).with(bounceAnimY).after(rotationAnim);

                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        resetdLikeAnimationState(holder);

                    }
                });

                animatorSet.start();
        }
        holder.btnLike.setEnabled(false);
        holder.btnDislike.setEnabled(false);
    }

    /**
     * Routes by view id. textView is the question and textView2 the name header. Like and dislike
     * are handled here even when no listener is set.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnComments:
                if (onFeedItemClickListener != null) {
                    onFeedItemClickListener.onCommentsClick(view, (Integer) view.getTag());
                    // MainActivity.position is set after the callback returns, so the callback
                    // still sees the previous value.
                    MainActivity.position = (Integer) view.getTag();
                }
                break;
            case R.id.btnMore:
                if (onFeedItemClickListener != null) {
                    onFeedItemClickListener.onMoreClick(view, (Integer) view.getTag());
                }
                break;
            case R.id.btnLike:
                CellFeedViewHolder holder = (CellFeedViewHolder) view.getTag();
                updateLikesCounter(holder, true);
                updateHeartButton(holder, true);
                break;
            case R.id.btnDislike:
                CellFeedViewHolder holder1 = (CellFeedViewHolder) view.getTag();
                updateDislikesCounter(holder1, true);
                updateDislikeButton(holder1, true);
                break;
            case R.id.profileSwitcher:
                if (onFeedItemClickListener != null) {
                    CellFeedViewHolder holder3 = (CellFeedViewHolder) view.getTag();
                    // The profile callback gets no position argument; it reads the post from
                    // MainActivity.position, which is set first.
                    MainActivity.position = holder3.getPosition();
                    onFeedItemClickListener.onProfileClick(view);
                }
                break;
            case R.id.textView2:
                if (onFeedItemClickListener != null) {
                    CellFeedViewHolder holder3 = (CellFeedViewHolder) view.getTag();
                    MainActivity.position = holder3.getPosition();
                    onFeedItemClickListener.onProfileClick(view);
                }
                break;
            // Online, a question tap stores the post's poll_id and position in MainActivity and
            // opens the detail view. Offline, it copies the question text instead.
            case R.id.textView:
                if (onFeedItemClickListener != null) {
                    CellFeedViewHolder holder2 = (CellFeedViewHolder) view.getTag();
                    try {
                        if(isOnline())
                        {
                            MainActivity.spollid = MainActivity.quizjson.getJSONObject(holder2.getPosition()).getString("poll_id");
                            MainActivity.position = holder2.getPosition();
                            onFeedItemClickListener.onDetailClick(MainActivity.spollid);
                        }
                        else
                        {
                            String feedItem = MainActivity.quizjson.getJSONObject(holder2.getPosition()).getString("question");
                            onCopyStatus(feedItem);
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }
    /**
     * Puts the text on the clipboard as a plain-text clip labelled "Status" and confirms with a
     * long toast.
     */
    public void onCopyStatus(String feedItem){
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Status",feedItem);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context,"Text Copied",Toast.LENGTH_LONG).show();
    }
    /**
     * Posts a like vote: option_id "1" marks a like, where updateDvotes sends "2". The query
     * string carries the user's first and last name, each URI-encoded and joined by '+', plus an
     * id, all read from LoginActivity.slogin.
     */
    public void updatevotes(int position) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("option_id","1");
        params.put("submit","Vote");
        params.put("action","vote");
        params.put("fbid",LoginActivity.slogin.getString("fb_id"));
        try {

            params.put("poll_ident",MainActivity.quizjson.getJSONObject(position).getString("poll_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.remove("quiz");
        // Success is ignored, so the local count stands. A failure shows a toast chosen by status
        // code: 404, 500 or any other code.
        client.post("http://statusapp.example/statusbook/getquiz.php?name="+Uri.encode(LoginActivity.slogin.getString("firstname"))+"+"+Uri.encode(LoginActivity.slogin.getString("lastname"))+"&fb_id="+LoginActivity.slogin.getString("id"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // When Http response code is '404'
                if (statusCode == 404) {

                    Toast.makeText(context,
                            "Requested resource not found",
                            Toast.LENGTH_LONG).show();
                }
                // When Http response code is '500'
                else if (statusCode == 500) {
                    Toast.makeText(context, "Something went wrong at server end",
                            Toast.LENGTH_LONG).show();
                }
                // When Http response code other than 404, 500
                else {
                    Toast.makeText(context,
                            "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Same request as updatevotes except option_id "2", which records a dislike.
     */
    public void updateDvotes(int position) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("option_id","2");
        params.put("submit","Vote");
        params.put("action","vote");
        params.put("fbid",LoginActivity.slogin.getString("fb_id"));
        try {

            params.put("poll_ident",MainActivity.quizjson.getJSONObject(position).getString("poll_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.remove("quiz");
        client.post("http://statusapp.example/statusbook/getquiz.php?name="+Uri.encode(LoginActivity.slogin.getString("firstname"))+"+"+Uri.encode(LoginActivity.slogin.getString("lastname"))+"&fb_id="+LoginActivity.slogin.getString("id"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // When Http response code is '404'
                if (statusCode == 404) {

                    Toast.makeText(context,
                            "Requested resource not found",
                            Toast.LENGTH_LONG).show();
                }
                // When Http response code is '500'
                else if (statusCode == 500) {
                    Toast.makeText(context, "Something went wrong at server end",
                            Toast.LENGTH_LONG).show();
                }
                // When Http response code other than 404, 500
                else {
                    Toast.makeText(context,
                            "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Drops any animator set tracked for this holder once its animation ends.
     */
    private void resetLikeAnimationState(CellFeedViewHolder holder) {
        likeAnimations.remove(holder);
    }

    private void resetdLikeAnimationState(CellFeedViewHolder holder) {
        dlikeAnimations.remove(holder);
    }

    /**
     * Recomputes itemsCount from quizjson, stores whether items should animate, then rebinds every
     * row.
     */
    public void updateItems(boolean animated) {

        if(MainActivity.quizjson != null)
        {
            itemsCount = MainActivity.quizjson.length();
        }
        else itemsCount = 0;
        animateItems = animated;

        notifyDataSetChanged();
    }

    public void setOnFeedItemClickListener(OnFeedItemClickListener onFeedItemClickListener) {
        this.onFeedItemClickListener = onFeedItemClickListener;
    }

    /**
     * notifyItemChanged only marks position 0 for rebinding on a later layout pass. The flag is
     * already false again when this returns.
     */
    public void showLoadingView() {
        showLoadingView = true;
        notifyItemChanged(0);
        showLoadingView = false;
    }

    /**
     * ButterKnife.inject fills the annotated fields through the generated injector. The fields are
     * package-private, so that injector can assign them.
     */
    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {


        @InjectView(R.id.textView)
        TextView ivFeedCenter;
        @InjectView(R.id.textView2)
        TextView nameheader;
        @InjectView(R.id.textView13)
        TextView pdate;
        @InjectView(R.id.textView11)
        TextView commentc;
        @InjectView(R.id.btnComments)
        ImageButton btnComments;
        @InjectView(R.id.btnLike)
        ImageButton btnLike;
        @InjectView(R.id.btnDislike)
        ImageButton btnDislike;

        @InjectView(R.id.btnMore)
        ImageButton btnMore;

        @InjectView(R.id.likebar)
        LinearLayout likebar;

        @InjectView(R.id.tsDislikeCounter)
        TextSwitcher tsDislikeCounter;

        @InjectView(R.id.tsLikesCounter)
        TextSwitcher tsLikesCounter;

        View vProgressBg;
        SendingProgressView vSendingProgress;

        @InjectView(R.id.profilePicture)
        ProfilePictureView profilePictureView;

        @InjectView(R.id.profileSwitcher)
        ViewSwitcher profileSwitcher;

        @InjectView(R.id.profileimg)
        ImageView profileimg;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Looks up its views by ids that item_feed also uses, here inside cardview_detail.
     * findViewById returns null for any id the layout lacks.
     */
    static class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView header;

        TextView cdate;

        ProfilePictureView profilePictureView;

        public DetailViewHolder(View itemView) {
            super(itemView);

            header = (TextView) itemView.findViewById(R.id.textView2);
            cdate = (TextView) itemView.findViewById(R.id.textView13);
            profilePictureView = (ProfilePictureView) itemView.findViewById(R.id.profilePicture);
        }

    }
    /**
     * Comments and more receive the position stored in the button tag, detail receives the poll
     * id, and profile receives only the tapped view.
     */
    public static interface OnFeedItemClickListener {
        public void onCommentsClick(View v, int position);
        public void onDetailClick(String poll_id);
        public void onMoreClick(View v, int position);
        public void onProfileClick(View v);
    }

}
