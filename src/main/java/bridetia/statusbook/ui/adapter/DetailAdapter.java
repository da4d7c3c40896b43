/*
 * Feeds a RecyclerView with rows built from DetailActivity.quizjson, in one of two modes chosen by
 * the static showLoadingView flag. In the normal mode every row is a post showing its question,
 * author picture, date, comment count and like and dislike counters. In the other mode row 0 is
 * still a post, and the rows after it come from the dnotification strings, rendered as HTML links
 * to user profiles. Most clicks go through onClick to an OnFeedItemClickListener. Likes and
 * dislikes instead update the JSON in place, animate the button and post a vote to the server.
 */
package bridetia.statusbook.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.net.Uri;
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
import bridetia.statusbook.ui.activity.DetailActivity;
import bridetia.statusbook.ui.activity.LoginActivity;
import bridetia.statusbook.ui.activity.MainActivity;
import bridetia.statusbook.ui.activity.UserProfileActivity;
import bridetia.statusbook.ui.view.SendingProgressView;

public class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
   public static int dnotycount=0;
    public static int dlikecount=0;
    private static final int VIEW_TYPE_DEFAULT = 1;
    /**
     * Holds the result of the last getItemCount or updateItems call; because it is static, every
     * adapter instance shares it.
     */
    public static  int itemsCount = 0;

    private static final int VIEW_TYPE_LOADER = 2;

    /**
     * Entries shown below row 0 while showLoadingView is set, with row n reading entry n-1. Each
     * entry is either a '::'-separated comment record or a comma list of name=id items, as parsed
     * in bindLoadingFeedItem.
     */
    public static String[] dnotification;
    private static final DecelerateInterpolator DECCELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    /**
     * A tension of 4 makes the like and dislike icons scale past full size before settling back.
     */
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4);

    /**
     * Combined with the bound check in runEnterAnimation, this lets only position 0 run the enter
     * slide.
     */
    private static final int ANIMATED_ITEMS_COUNT = 2;

    private Context context;
   public static String detailpos;
    /**
     * Highest position that has already slid in, so rebinding a row, for example after scrolling
     * back, does not replay the animation.
     */
    private int lastAnimatedPosition = -1;
    private boolean animateItems = false;

    /**
     * Keyed by holder; an entry is removed when that holder's button animation ends.
     */
    private final Map<RecyclerView.ViewHolder, AnimatorSet> dlikeAnimations = new HashMap<>();
    private final Map<RecyclerView.ViewHolder, AnimatorSet> likeAnimations = new HashMap<>();
    private final ArrayList<Integer> likedPositions = new ArrayList<>();
    private final ArrayList<Integer> dislikedPositions = new ArrayList<>();
    /**
     * When true, row 0 is a post and later rows are notification rows. getItemViewType,
     * getItemCount and the text truncation in bindDefaultFeedItem all read this flag.
     */
    public static boolean showLoadingView = false;
    private DetailAdapter.OnFeedItemClickListener onFeedItemClickListener;
    private int loadingViewSize = Utils.dpToPx(200);

    public DetailAdapter(Context context) {
        this.context = context;
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The post layout is inflated for every view type; the loader branch replaces the holder,
        // so for that type this first inflation goes unused.
        View view = LayoutInflater.from(context).inflate(R.layout.item_feed, parent, false);
        RecyclerView.ViewHolder viewHolder = new DetailAdapter.CellFeedViewHolder(view);

        // Only post rows get click handling here. The adapter itself is the listener and tells the
        // views apart by id in onClick.
        if (viewType == VIEW_TYPE_DEFAULT) {
            ((CellFeedViewHolder)viewHolder).btnComments.setOnClickListener(this);
            ((CellFeedViewHolder)viewHolder).btnMore.setOnClickListener(this);
            ((CellFeedViewHolder)viewHolder).ivFeedCenter.setOnClickListener(this);
           ((CellFeedViewHolder)viewHolder).btnLike.setOnClickListener(this);
            ((CellFeedViewHolder)viewHolder).btnDislike.setOnClickListener(this);

            ((CellFeedViewHolder)viewHolder).profileSwitcher.setOnClickListener(this);
            ((CellFeedViewHolder)viewHolder).nameheader.setOnClickListener(this);

        }
        else  if(viewType == VIEW_TYPE_LOADER) {
            View lView = LayoutInflater.from(context).inflate(R.layout.cardview_detail, parent, false);
            // 0x77ffffff is white at alpha 0x77, about 47% opacity, so content behind the card
            // shows through.
            lView.setBackgroundColor(0x77ffffff);
            // Copies the inflated layout params into LinearLayout params of the same size before
            // installing them.
            LinearLayout.LayoutParams layParams=new LinearLayout.LayoutParams(lView.getLayoutParams());
            lView.setLayoutParams(layParams);
            viewHolder =new DetailAdapter.DetailViewHolder(lView);
        }
        else {
            // Any view type other than the two constants yields no holder.
            viewHolder = null;
        }

        return viewHolder;
    }

    private void runEnterAnimation(View view, int position) {
        // Nothing animates while animateItems is off. With ANIMATED_ITEMS_COUNT at 2 the bound is
        // 1, so only position 0 passes and position 1 already returns here.
        if (!animateItems || position >= ANIMATED_ITEMS_COUNT - 1) {
            return;
        }

        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // Places the row a full screen height below its slot, then slides it up to 0 over 700
            // ms, slowing as it arrives.
            view.setTranslationY(Utils.getScreenHeight(context));
           view.animate()
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(3.f))
                    .setDuration(700)
                    .start();
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        runEnterAnimation(viewHolder.itemView, position);
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_DEFAULT) {
            final DetailAdapter.CellFeedViewHolder holder = (DetailAdapter.CellFeedViewHolder) viewHolder;

            bindDefaultFeedItem(position, holder);
        }
        else if (viewType == VIEW_TYPE_LOADER) {
            // Loader holders only come from positions above 0, so the position-1 index into
            // dnotification starts at 0.
            bindLoadingFeedItem(position,(DetailViewHolder) viewHolder);

        }


    }

    /**
     * Reads the JSON object at the row's index and fills every view from it. A missing key throws
     * JSONException, which is printed. The views not yet reached then keep whatever an earlier
     * binding of this reused holder put in them.
     */
    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
        try {
            JSONObject temp = DetailActivity.quizjson.getJSONObject(position);
            holder.ivFeedCenter.setText(temp.getString("question"));
            // The comments and more buttons carry the int position, while the other clickable
            // views carry the holder itself. onClick casts each tag according to the view id, so
            // the two places must stay in step.
            holder.btnComments.setTag(position);
            holder.btnMore.setTag(position);
            holder.ivFeedCenter.setTag(holder);

            holder.btnLike.setTag(holder);

            holder.btnDislike.setTag(holder);
            // A count of "0" shows the bare label; otherwise a value such as "3" gives "3
            // Comments".
            if (temp.getString("total").equals("0")) {
                holder.commentc.setText("Comment");
            } else {
                holder.commentc.setText(temp.getString("total") + " Comments");
            }
           holder.profileSwitcher.setTag(holder);

            // An empty profile value switches the switcher to the profile-picture widget and feeds
            // it fb_id. A non-empty value switches back to profileimg and loads the named file
            // into it.
            if(temp.getString("profile").equals("")) {
                // The getCurrentView checks keep showNext and showPrevious from flipping a
                // recycled holder that already shows the wanted child.
                if (holder.profileSwitcher.getCurrentView() == holder.profileimg)

                    holder.profileSwitcher.showNext();

                holder.profilePictureView.setProfileId(temp.getString("fb_id"));

            }
            else {
                if (holder.profileSwitcher.getCurrentView() == holder.profilePictureView)

                    holder.profileSwitcher.showPrevious();
                // Loads the image resized to 150 by 150 pixels and falls back to ic_user if
                // loading fails; both callbacks do nothing.
                Picasso.with(context)
                        .load("http://app-server.example/statusbook/uploadedimages/" + temp.getString("profile"))
                        .error(R.drawable.ic_user)
                        .resize(150, 150)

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
            // Outside notification mode, long questions are cut at 8 lines with a SeeMore marker;
            // in notification mode up to 100 lines are shown.
            if (!showLoadingView) {
                makeTextViewResizable(holder.ivFeedCenter, 8, "<font color='#B01037'>SeeMore</font>");
            }
            else
                holder.ivFeedCenter.setMaxLines(100);
            // The timestamp holds Unix seconds; multiplying by 1000 gives the milliseconds Date
            // expects. The result is formatted in a fixed named time zone rather than the
            // device's.
            long unixSeconds = Long.parseLong(temp.getString("timestamp"));
            Date date = new Date(unixSeconds*1000L);
            // format of the date
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy 'at' HH:mm");
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            String formattedDate = sdf.format(date);

            holder.pdate.setText(formattedDate);

            // Same rule as the comment count: "0" shows the bare label, and "12" shows "12 likes";
            // dislikes follow the same rule below.
            if (temp.getString("likes").equals("0")) {
                holder.tsLikesCounter.setText("Like");
            }
            else {
                holder.tsLikesCounter.setText(temp.getString("likes") + " likes");
            }
            if (temp.getString("dislike").equals("0")) {
                holder.tsDislikeCounter.setText("Dislike");
            }
            else {
                holder.tsDislikeCounter.setText(temp.getString("dislike") + " dislikes");
            }

            // Both buttons are re-enabled first, because a recycled holder may carry another row's
            // disabled state; the check further down then decides.
            holder.btnLike.setEnabled(true);
            holder.btnDislike.setEnabled(true);
            if (temp.getString("likeme").equals("1"))
                holder.btnLike.setImageResource(R.drawable.ic_likeon);
            else
                holder.btnLike.setImageResource(R.drawable.ic_likeoff);
            if (temp.getString("dislikeme").equals("1"))
                holder.btnDislike.setImageResource(R.drawable.ic_dislikeon);
            else
                holder.btnDislike.setImageResource(R.drawable.ic_dislikeoff);
            // Voting stays open only while both likeme and dislikeme are "0". Any other value in
            // either field disables both buttons, so a post takes at most one vote from this
            // screen.
            if(temp.getString("likeme").equals("0") && temp.getString("dislikeme").equals("0")) {
                holder.btnLike.setEnabled(true);
                holder.btnDislike.setEnabled(true);
            }
            else {
                holder.btnLike.setEnabled(false);
                holder.btnDislike.setEnabled(false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns true when the locale's NumberFormat consumes the whole string. For example, "42"
     * parses to its end and passes, while "42a" stops at index 2 of 3 and fails. An empty string
     * passes, since index 0 equals length 0.
     */
    public static boolean isNumeric(String str)
    {
        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(str, pos);
        return str.length() == pos.getIndex();
    }
    /**
     * After the next layout, truncates tv when it reaches maxLine lines and appends expandText.
     * The original text goes into the tag only while the tag is null. The listener removes itself
     * on its first run, so each call truncates at most once.
     */
    public void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText) {

        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = tv.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                // A maxLine of 0 or less cuts after the first line instead of after maxLine lines.
                if (maxLine <= 0) {

                    int lineEndIndex = tv.getLayout().getLineEnd(0);
                    String text = tv.getText()
                            .subSequence(0, lineEndIndex - 7 + 1) + " " + expandText;
                    tv.setText(text);


                } else if (tv.getLineCount() >= maxLine) {
                    int lineEndIndex = tv.getLayout()
                            .getLineEnd(maxLine - 1);
                    // The kept text is HTML-escaped before Html.fromHtml, so characters such as <
                    // in the question stay literal while the marker's font tag is still read as
                    // markup.
                    String text = TextUtils.htmlEncode(tv.getText()
                            .subSequence(0, lineEndIndex - 7 + 1).toString()) + " " + expandText;
                    tv.setText(Html.fromHtml(text));

                }

            }
        });

    }
    /**
     * Renders notification row position from dnotification[position-1]. An entry containing '::'
     * is one comment record whose fields 0 to 4 are the name, comment text, Unix seconds, user id
     * and picture id. Any other entry is a comma list of likers, shown without a date or picture.
     */
    private void bindLoadingFeedItem(int position, final DetailViewHolder holder) {
        final String objectItem;
  if(dnotification[position-1].contains("::")){
      final String [] comment=dnotification[position-1].split("::");
      holder.profilePictureView.setProfileId(comment[4]);
      // Tapping the picture copies the record's ids into UserProfileActivity's static fields
      // before starting that activity, so the fields are already set when it opens.
      holder.profilePictureView.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
              UserProfileActivity.userid=comment[3];
              UserProfileActivity.lfbid=comment[4];
              UserProfileActivity.lname=comment[0];
              UserProfileActivity.lprofile="";
              UserProfileActivity.linkflag=1;
              Intent i=new Intent(v.getContext(),UserProfileActivity.class);
              v.getContext().startActivity(i);
          }
      });
          // Builds a bold profile link followed by the escaped comment text and a period.
          // LinkMovementMethod is what makes the anchor respond to taps.
          String temp = "<b>" +getLink(comment[0],comment[3],comment[4])+"<br>"+TextUtils.htmlEncode(comment[1])+"."
                  ;
          holder.header.setText(Html.fromHtml(temp));
          holder.header.setClickable(true);
          holder.header.setMovementMethod(LinkMovementMethod.getInstance());


          long unixSeconds = Long.parseLong(comment[2]);
          Date date = new Date(unixSeconds*1000L);
          // format of the date
          SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy HH:mm");
          sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
          String formattedDate = sdf.format(date);

          holder.cdate.setText(formattedDate);
  }
        else {
      objectItem= dnotification[position-1];
      // Clears any picture a comment record left on this recycled holder.
      holder.profilePictureView.setProfileId(null);
      String temp = "<b>";
      // Each item is name=id or name=id=fbid. For example, "A=7=9" links with path 7_A_9, while
      // "B=8" gets the literal testuser in the third slot.
      String[] names = objectItem.split(",");


      // With fewer than 6 items, all are listed. From 6 up, only the first three are linked, each
      // with testuser as the third part, followed by a count. For example, 7 items give three
      // links and "4 more people".
      if (objectItem.split(",").length < 6) {
          for (int i = 0; i < names.length; i++) {
              if(names[i].split("=").length>2)
              temp = temp + getLink(names[i].split("=")[0], names[i].split("=")[1],names[i].split("=")[2]) + ",  ";
              else
                  temp = temp + getLink(names[i].split("=")[0], names[i].split("=")[1],"testuser") + ",  ";
          }
          temp = temp + "</b> likes your post.";
      } else {
          temp = "<b>" + getLink(names[0].split("=")[0], names[0].split("=")[1],"testuser") + ",  " +
                  getLink(names[1].split("=")[0], names[1].split("=")[1],"testuser") + ",  " +
                  getLink(names[2].split("=")[0], names[2].split("=")[1],"testuser") + "</b> and " + String.valueOf(objectItem.split(",").length - 3) + " more people likes your post."
          ;
      }
      holder.header.setText(Html.fromHtml(temp));
      holder.header.setClickable(true);
      holder.header.setMovementMethod(LinkMovementMethod.getInstance());
      // Clears the date a comment record may have left on this recycled holder.
      holder.cdate.setText("");



  }
    }
    /**
     * Wraps title in an anchor whose href joins id, title and fbid with underscores after a scheme
     * named after UserProfileActivity. For example, ("A","7","9") gives the path 7_A_9.
     */
    public String getLink(final String title, String id, final String fbid) {
        String link= "<a href='bridetia.statusbook.ui.activity.UserProfileActivity://" + id+"_"+title+"_"+fbid+"'>" + title+ "</a>";

        return link;
    }
    @Override
    public int getItemViewType(int position) {
        // Row 0 is always a post row; later rows become notification rows only in notification
        // mode.
        return (showLoadingView && position!=0) ? VIEW_TYPE_LOADER : VIEW_TYPE_DEFAULT;
    }

    @Override
    public int getItemCount() {

        // With quizjson null the list is empty in either mode. In notification mode, an empty
        // first entry leaves just the post row; otherwise, for example, 3 entries give 4 rows.
        if(DetailActivity.quizjson!=null) {
            if (showLoadingView) {
                if(dnotification[0].length()!=0)

                 itemsCount= dnotification.length+1;
                else
                    itemsCount = 1;
            }


            else
                itemsCount=DetailActivity.quizjson.length();
        }
        else
            itemsCount=0;
        return itemsCount;



    }

    /**
     * Adds one like to the row's JSON, so for example likes "4" becomes 5 and likeme becomes "1".
     * In notification mode the same values are also written to MainActivity.quizjson at
     * MainActivity.position. The vote is sent through updatevotes whether or not animated is set.
     */
    private void updateLikesCounter(CellFeedViewHolder holder, boolean animated) {
        int currentLikesCount = 0;
        try {
            // getPosition is read at click time, so the holder's current adapter position picks
            // the JSON object.
            currentLikesCount = Integer.parseInt(DetailActivity.quizjson.getJSONObject(holder.getPosition()).getString("likes")) + 1;
           DetailActivity.quizjson.getJSONObject(holder.getPosition()).put("likeme","1");
            int count=Integer.parseInt(DetailActivity.quizjson.getJSONObject(holder.getPosition()).getString("likes"))+1;

            DetailActivity.quizjson.getJSONObject(holder.getPosition()).put("likes",count);
            if(showLoadingView) {
                MainActivity.quizjson.getJSONObject(MainActivity.position).put("likeme", "1");
                MainActivity.quizjson.getJSONObject(MainActivity.position).put("likes",currentLikesCount);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (animated) {
            // Only the animated path rewrites the counter text; the JSON is updated either way.
            holder.tsLikesCounter.setText(String.valueOf(currentLikesCount) + " likes");
        }
            updatevotes(holder.getPosition());


    }
    /**
     * Mirrors updateLikesCounter for the dislike and dislikeme keys and ends in updateDvotes.
     */
    private void updateDislikesCounter(CellFeedViewHolder holder, boolean animated) {
        int currentDislikesCount = 0;
        try {
            currentDislikesCount = Integer.parseInt(DetailActivity.quizjson.getJSONObject(holder.getPosition()).getString("dislike")) + 1;
            DetailActivity.quizjson.getJSONObject(holder.getPosition()).put("dislikeme","1");
            int count=Integer.parseInt(DetailActivity.quizjson.getJSONObject(holder.getPosition()).getString("dislike"))+1;
            DetailActivity.quizjson.getJSONObject(holder.getPosition()).put("dislike",count);
            if(showLoadingView) {
                MainActivity.quizjson.getJSONObject(MainActivity.position).put("dislikeme", "1");

                MainActivity.quizjson.getJSONObject(MainActivity.position).put("dislike", currentDislikesCount);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (animated) {
            holder.tsDislikeCounter.setText(String.valueOf(currentDislikesCount) + " dislike");
        }


        updateDvotes(holder.getPosition());
    }

    /**
     * Spins the like button once over 300 ms, then scales it from 0.2 to full size in X and Y
     * together for another 300 ms. The icon switches to ic_likeon as the scale-up starts. Both
     * buttons are disabled in every case, the same state bindDefaultFeedItem derives from likeme
     * on rebind.
     */
    private void updateHeartButton(final CellFeedViewHolder holder, boolean animated) {
        if (animated) {
            AnimatorSet animatorSet = new AnimatorSet();
            //rotation
            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(holder.btnLike, "rotation", 0f, 360f);
            rotationAnim.setDuration(300);
            rotationAnim.setInterpolator(ACCELERATE_INTERPOLATOR);

            //bounce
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

            animatorSet.play(rotationAnim);
            // after() chains the bounce pair behind the rotation, so the whole set runs about 600
            // ms.
            animatorSet.play(bounceAnimX).with(bounceAnimY).after(rotationAnim);


            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    resetLikeAnimationState(holder);


                }
            });

            animatorSet.start();

        }
        holder.btnLike.setEnabled(false);
        holder.btnDislike.setEnabled(false);

    }
    /**
     * Runs the same rotate-then-bounce sequence as updateHeartButton on the dislike button,
     * switching to ic_dislikeon.
     */
    private void updateDislikeButton(final CellFeedViewHolder holder, boolean animated) {
        if (animated) {
            AnimatorSet animatorSet = new AnimatorSet();
            //rotation
            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(holder.btnDislike, "rotation", 0f, 360f);
            rotationAnim.setDuration(300);
            rotationAnim.setInterpolator(ACCELERATE_INTERPOLATOR);

            //bounce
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

    @Override
    public void onClick(final View view) {
        // Dispatches on view id; each branch relies on the tag that bindDefaultFeedItem set on
        // that view.
        switch (view.getId()) {
            case R.id.profileSwitcher:
                if (onFeedItemClickListener != null) {
                    final DetailAdapter.CellFeedViewHolder holder = (DetailAdapter.CellFeedViewHolder) view.getTag();
                   // DetailActivity.position is stored before the callback, so the listener can
                   // read which row was tapped.
                   DetailActivity.position=holder.getPosition();
                    onFeedItemClickListener.onProfileClick(view);
                }
                break;
            // textView2 is the name header, which shares the profile handling.
            case R.id.textView2:

                if (onFeedItemClickListener != null) {
                    final DetailAdapter.CellFeedViewHolder holder = (DetailAdapter.CellFeedViewHolder) view.getTag();
                   DetailActivity.position=holder.getPosition();
                    onFeedItemClickListener.onProfileClick(view);
                }



                break;
            case R.id.btnComments:
                if (onFeedItemClickListener != null) {
                    onFeedItemClickListener.onCommentsClick(view, (int) view.getTag());
                   // Here the position is stored only after the callback has run.
                   DetailActivity.position=(int) view.getTag();
                }
                break;
            case R.id.btnMore:
                if (onFeedItemClickListener != null) {
                    onFeedItemClickListener.onMoreClick(view, (int) view.getTag());

                }
                break;
            // Likes and dislikes are handled here directly and run even when no listener is set.
            case R.id.btnLike:

                final DetailAdapter.CellFeedViewHolder holder = (DetailAdapter.CellFeedViewHolder) view.getTag();

                updateLikesCounter(holder, true);
                updateHeartButton(holder, true);


                break;
            case R.id.btnDislike:

                final DetailAdapter.CellFeedViewHolder holder1 = (DetailAdapter.CellFeedViewHolder) view.getTag();

                updateDislikesCounter(holder1, true);
                updateDislikeButton(holder1, true);


                break;


        }
    }
    /**
     * Posts a vote with option_id "1" for the post at position, identified by its poll_id. The
     * user's first and last names, each URL-encoded and joined by '+', go in the query string
     * along with an id. A JSONException on poll_id is printed, and the request is still sent
     * without poll_ident.
     */
    public void updatevotes(final int position){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("option_id", "1");


        params.put("submit", "Vote");

        params.put("action", "vote");
        params.put("fbid", LoginActivity.slogin.getString("fb_id"));
        try {
            params.put("poll_ident", DetailActivity.quizjson.getJSONObject(position).getString("poll_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.remove("quiz");




        client.post("http://app-server.example/statusbook/getquiz.php?" +
                "name=" + Uri.encode(LoginActivity.slogin.getString("firstname")) +"+"+ Uri.encode(LoginActivity.slogin.getString("lastname")) +
                "&fb_id=" + LoginActivity.slogin.getString("id") , params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {





            }


            // A successful response is ignored. A failure only shows a toast chosen by status code
            // (404, 500, or a generic message for anything else); the local count and disabled
            // buttons stay as they are.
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
    /**
     * Dislike counterpart of updatevotes, identical except that it sends option_id "2".
     */
    public void updateDvotes(final int position){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("option_id", "2");


        params.put("submit", "Vote");

        params.put("action", "vote");
        params.put("fbid", LoginActivity.slogin.getString("fb_id"));
        try {
            params.put("poll_ident", DetailActivity.quizjson.getJSONObject(position).getString("poll_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.remove("quiz");




        client.post("http://app-server.example/statusbook/getquiz.php?" +
                "name=" + Uri.encode(LoginActivity.slogin.getString("firstname")) +"+"+ Uri.encode(LoginActivity.slogin.getString("lastname")) +
                "&fb_id=" + LoginActivity.slogin.getString("id") , params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {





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

    /**
     * Removes the holder's entry so the map stops referencing it once its animation ends.
     */
    private void resetLikeAnimationState(CellFeedViewHolder holder) {
       likeAnimations.remove(holder);
    }

    private void resetdLikeAnimationState(CellFeedViewHolder holder) {
        dlikeAnimations.remove(holder);
    }
    /**
     * Recounts rows from quizjson as in normal mode, records whether the enter animation is
     * wanted, and rebinds every row. getItemCount computes the count again whenever the
     * RecyclerView asks.
     */
    public void updateItems(boolean animated) {
        if(DetailActivity.quizjson!=null)
            itemsCount=DetailActivity.quizjson.length();
        else
            itemsCount=0;
        animateItems = animated;
        notifyDataSetChanged();
    }


    public void setOnFeedItemClickListener(DetailAdapter.OnFeedItemClickListener onFeedItemClickListener) {
        this.onFeedItemClickListener = onFeedItemClickListener;
    }

    /**
     * Raises the static flag only for the duration of notifyItemChanged(0) and leaves it false
     * afterwards.
     */
    public void showLoadingView() {
        showLoadingView = true;
        notifyItemChanged(0);
        showLoadingView = false;
    }
    /**
     * Receives taps on post rows; the positions passed come from the view tags set in
     * bindDefaultFeedItem.
     */
    public interface OnFeedItemClickListener {
        public void onCommentsClick(View view, int position);

        public void onMoreClick(View view, int position);
        public void onDetailClick(View view, String detail);
        public void onProfileClick(View view);



    }
    /**
     * Holder for notification rows. It finds its views by id in the card layout, which reuses the
     * textView2, textView13 and profilePicture ids of the post layout.
     */
    static class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView header;
        TextView cdate;

        ProfilePictureView profilePictureView ;

        public DetailViewHolder(View view) {
            super(view);
            header = (TextView) view.findViewById(R.id.textView2);
            cdate = (TextView) view.findViewById(R.id.textView13);
            profilePictureView =(ProfilePictureView)view.findViewById(R.id.profilePicture);

        }

    }


    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.textView) TextView ivFeedCenter;
        @InjectView(R.id.textView2) TextView nameheader;
        @InjectView(R.id.textView13) TextView pdate;
        @InjectView (R.id.textView11) TextView commentc;
        @InjectView(R.id.btnComments) ImageButton btnComments;
        @InjectView(R.id.btnLike) ImageButton btnLike;
        @InjectView(R.id.btnDislike) ImageButton btnDislike;
        @InjectView(R.id.btnMore) ImageButton btnMore;
        @InjectView(R.id.tsDislikeCounter) TextSwitcher tsDislikeCounter;
        @InjectView(R.id.tsLikesCounter) TextSwitcher tsLikesCounter;
        @InjectView(R.id.profilePicture)
        ProfilePictureView profilePictureView ;
        @InjectView (R.id.profileSwitcher) ViewSwitcher profileSwitcher;
        @InjectView(R.id.profileimg)
        ImageView profileimg;

        View vProgressBg;
        SendingProgressView vSendingProgress;


        public CellFeedViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
