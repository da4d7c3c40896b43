/*
 * Shows the comments held in the shared static CommentsActivity.commjson array as RecyclerView
 * rows, reading that array afresh for the count and for each bound row instead of keeping a copy.
 * Each bound row gets its text, a linked author name, a date formatted in the Asia/Kolkata zone,
 * and either an uploaded image or a profile-picture view. A delete button appears only on the
 * logged-in user's own comments. Deleting posts to the server and, on success, rebuilds commjson
 * without that comment, lowers the activity's count and refreshes the list. Rows slide and fade in
 * by position until the first animation ends and locks further ones.
 */
package bridetia.statusbook.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.login.widget.ProfilePictureView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bridetia.statusbook.R;
import bridetia.statusbook.ui.activity.CommentsActivity;
import bridetia.statusbook.ui.activity.LoginActivity;
import bridetia.statusbook.ui.activity.UserProfileActivity;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	/**
	 * Static, and rewritten by getItemCount and updateItems, so it holds the length last read by
	 * any instance of this adapter.
	 */
	public static int itemsCount = 0;
	/**
	 * Highest position already animated; starting at -1 lets position 0 animate on its first bind.
	 */
	private int lastAnimatedPosition = -1;
	JSONObject obj = null;
	/**
	 * Once true, runEnterAnimation returns at once, so rows bound later appear without animation.
	 */
	private boolean animationsLocked = false;
	private boolean delayEnterAnimation = true;

	private Context context;
	private int avatarSize;

	public CommentsAdapter(Context context) {
		this.context = context;
		avatarSize = context.getResources().getDimensionPixelSize(R.dimen.comment_avatar_size);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
		return new CommentViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		// Runs before any data is read, so a row animates even if its JSON fails to parse below.
		runEnterAnimation(viewHolder.itemView, position);
		CommentViewHolder holder = (CommentViewHolder) viewHolder;

		try {

			obj = CommentsActivity.commjson.getJSONObject(position);
			// the listeners below must refer to this row's comment, not the last bound one
			final JSONObject comment = obj;
			holder.tvComment.setText(obj.getString("message"));
			holder.name.setText(Html.fromHtml(getLink(obj.getString("name"), obj.getString("userid"),
					obj.getString("fb_id"))));
			holder.name.setClickable(true);
			holder.name.setMovementMethod(LinkMovementMethod.getInstance());

			// The time field is a string of seconds since the epoch, scaled to milliseconds for
			// Date, e.g. "1000000000" becomes 1000000000000 ms.
			long time = Long.parseLong(obj.getString("time"));
			Date d = new Date(time * 1000L);
			SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy HH:mm");
			sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
			String formattedDate = sdf.format(d);
			holder.datee.setText(formattedDate);
			// A recycled holder keeps the previous row's visibility, so it is reset on every bind.
			holder.delete.setVisibility(View.GONE);
			// If either id key is missing, getString throws and the rest of this row's binding is
			// skipped.
			if (obj.getString("userid").equals(LoginActivity.slogin.getString("id"))) {
				holder.delete.setVisibility(View.VISIBLE);
			} else {
				holder.delete.setVisibility(View.GONE);
			}
			// The switcher keeps whichever child a recycled row last showed, so it is flipped only
			// when the wrong child is current; the code assumes profileimg comes before
			// profilePicture in the switcher.
			if (obj.getString("profile").equals("")) {
				// no uploaded image: show the Facebook profile picture
				if (holder.profileSwitcher.getCurrentView() == holder.profileimg)
					holder.profileSwitcher.showNext();
				holder.profilePicture.setProfileId(obj.getString("fb_id"));
			} else {
				if (holder.profileSwitcher.getCurrentView() == holder.profilePicture)
					holder.profileSwitcher.showPrevious();
				// The stored file name is appended to the upload path; the image is resized to
				// 150x150 and ic_user is shown if loading fails.
				Picasso.with(context)
						.load("http://api.example/statusbook/uploadedimages/" + obj.getString("profile"))
						.error(R.drawable.ic_user).resize(150, 150).into(holder.profileimg, new com.squareup.picasso.Callback() {
							@Override
							public void onSuccess() {

							}

							@Override
							public void onError() {

							}
						});
			}
			// UserProfileActivity reads these static fields, so they are set before startActivity;
			// values come from the captured comment, not the shared obj.
			holder.profileSwitcher.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						UserProfileActivity.userid = comment.getString("userid");
						UserProfileActivity.lfbid = comment.getString("fb_id");
						UserProfileActivity.lname = comment.getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					UserProfileActivity.lprofile = "";
					UserProfileActivity.linkflag = 1;
					Intent i = new Intent(context, UserProfileActivity.class);

					context.startActivity(i);
				}
			});

			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The request carries the comment text, the logged-in user's id and the poll
					// id; a missing key is printed and the post still goes out with whatever was
					// added.
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					try {

						params.put("message", comment.getString("message"));
						params.put("userid", LoginActivity.slogin.getString("id"));
						params.put("poll_id", comment.getString("poll_id"));

					} catch (JSONException e) {
						e.printStackTrace();
					}
					String url = "http://api.example/statusbook/deletecomment.php";
					client.post(url, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

							// Finds the comment by reference rather than by bound position, since
							// rows may have shifted since binding; if it is gone, at equals the
							// length and nothing is removed.
							int at = 0;
							while (at < CommentsActivity.commjson.length() && CommentsActivity.commjson.opt(at) != comment) at++;
							// For example, with three comments and at = 1, the new array holds the
							// old entries 0 and 2.
							CommentsActivity.commjson = RemoveJSONArray(CommentsActivity.commjson, at);
							try {
								CommentsActivity.updateCount(-1);
							} catch (JSONException e) {
								
								e.printStackTrace();
							}
							// Called after commjson is replaced so the adapter reads the new
							// length before redrawing.
							updateItems();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							// 404 and 500 get specific messages; any other status, including a
							// failed connection, gets the generic one.
							if (statusCode == 404) {
								Toast.makeText(context, "Requested resource not found", Toast.LENGTH_LONG).show();
							} else if (statusCode == 500) {
								Toast.makeText(context, "Something went wrong at server end", Toast.LENGTH_LONG)
										.show();
							} else {
								Toast.makeText(
										context,
										"Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]",
										Toast.LENGTH_LONG).show();
							}
						}

					});
				}
			});
		} catch (JSONException e1) {
			
			e1.printStackTrace();

		}

	}

	// link to jump
	public String getLink(String title, String id, String fbid) {
		String link;
		// Builds an anchor whose href is the activity class name used as a scheme followed by
		// id_title_fbid, each part HTML-escaped; e.g. ("Ann", "7", "42") gives href ending
		// "://7_Ann_42" and link text "Ann".
		link = "<a href='" + "bridetia.statusbook.ui.activity.UserProfileActivity://" + TextUtils.htmlEncode(id) + "_"
				+ TextUtils.htmlEncode(title) + "_" + TextUtils.htmlEncode(fbid) + "'>" + TextUtils.htmlEncode(title)
				+ "</a>";

		return link;
	}

	// function to delete particular comment.

	public static JSONArray RemoveJSONArray(JSONArray jarray, int pos) {
		// Copies every element except pos; a pos outside 0..length-1 copies all. If reading fails,
		// the error is printed and the partial copy is returned.
		JSONArray Njarray = new JSONArray();
		try {
			for (int i = 0; i < jarray.length(); i++) {
				if (i != pos)
					Njarray.put(jarray.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Njarray;
	}

	/*
	 * Here is the key method to apply the animation
	 */
	private void runEnterAnimation(View view, int position) {
		if (animationsLocked)
			return;

		if (position > lastAnimatedPosition) {
			lastAnimatedPosition = position;
			// Each new row starts 100 px lower and fully transparent, then moves and fades to its
			// resting state.
			view.setTranslationY(100);
			view.setAlpha(0.f);
			// With delay on, each row waits 20 ms per position, e.g. position 4 waits 80 ms, so
			// rows cascade; every animation lasts 300 ms and decelerates with factor 2.
			view.animate().translationY(0).alpha(1.f).setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
					.setInterpolator(new DecelerateInterpolator(2.f)).setDuration(300)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// The first animation to finish locks all later ones.
							animationsLocked = true;
						}
					}).start();
		}
	}

	@Override
	public int getItemCount() {
		// A null array counts as zero rows.
		if (CommentsActivity.commjson != null)
			itemsCount = CommentsActivity.commjson.length();
		else
			itemsCount = 0;
		return itemsCount;
	}

	public void updateItems() {
		if (CommentsActivity.commjson != null)
			itemsCount = CommentsActivity.commjson.length();
		else
			itemsCount = 0;

		// Rebinds every row; lastAnimatedPosition is not reset, so rows already animated do not
		// animate again.
		notifyDataSetChanged();
	}

	/**
	 * Lets the owner turn enter animations off or back on from outside.
	 */
	public void setAnimationsLocked(boolean animationsLocked) {
		this.animationsLocked = animationsLocked;
	}

	public void setDelayEnterAnimation(boolean delayEnterAnimation) {
		this.delayEnterAnimation = delayEnterAnimation;
	}

	/**
	 * ButterKnife fills the annotated fields from the row view; name is looked up by hand after
	 * injection.
	 */
	public static class CommentViewHolder extends RecyclerView.ViewHolder {

		@InjectView(R.id.profileimg)
		ImageView profileimg;
		@InjectView(R.id.profilePicture)
		ProfilePictureView profilePicture;
		@InjectView(R.id.profileSwitcher)
		ViewSwitcher profileSwitcher;
		@InjectView(R.id.tvComment)
		TextView tvComment;
		@InjectView(R.id.textView4)
		TextView datee;

		@InjectView(R.id.delete)
		ImageButton delete;

		TextView name;

		public CommentViewHolder(View itemView) {
			super(itemView);
			ButterKnife.inject(this, itemView);
			name = (TextView) itemView.findViewById(R.id.textView3);
		}
	}

}
