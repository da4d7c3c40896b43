/*
 * Renders notification rows from a list of JSON strings and picks the row kind by content. A
 * string containing the "message": key becomes a comment notification with the commenter's profile
 * picture and no background. Any other string becomes a like notification with a tinted background
 * and no picture. Both kinds show the poster's name in bold, a shortened question (and message for
 * comments), and the time converted from Unix seconds.
 */
package bridetia.statusbook.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import bridetia.statusbook.R;

public class NotifyAdapter extends ArrayAdapter<String> {

    Context mContext;
    int layoutResourceId;
    List<String> data;

    /**
     * mContext must be an Activity, because getView casts it to get a layout inflater.
     */
    public NotifyAdapter(Context mContext, int layoutResourceId, List<String> data) {

        super(mContext, layoutResourceId, data);

        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled, so each branch below resets the background and the profile picture
        // rather than relying on the inflated defaults.
        if (convertView == null) {
            // inflate the layout
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }
        // A null entry skips binding and returns the row as inflated or recycled.
        if (data.get(position) != null) {
            // This is a plain substring test, so any string that contains "message": anywhere is
            // treated as a comment.
            if (data.get(position).contains("\"message\":")) {
                ((LinearLayout) convertView.findViewById(R.id.linearcolor)).setBackgroundResource(0);
                try {
                    JSONObject obj = new JSONObject(data.get(position));
                    ProfilePictureView profilePictureView = (ProfilePictureView) convertView.findViewById(R.id.profilePicture);
                    profilePictureView.setProfileId(obj.getString("fb_id"));

                    // The question and message are cut to 20 characters and HTML-escaped before
                    // being placed inside the markup that Html.fromHtml renders.
                    String temp = "<b>" + obj.getString("name") + "</b> commented on your post '" + TextUtils.htmlEncode(getStringAtFixedLength(obj.getString("question"), 20)) + "' as '" + TextUtils.htmlEncode(getStringAtFixedLength(obj.getString("message"), 20)) + "'.";
                    ((TextView) convertView.findViewById(R.id.textView2)).setText(Html.fromHtml(temp));

                    long unixSeconds = Long.parseLong(obj.getString("time"));
                    // For example, a time of "3600" becomes 3,600,000 ms.
                    Date date = new Date(unixSeconds * 1000L); // *1000 is to convert seconds to milliseconds
                    SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy HH:mm"); // the format of your date
                    // A fixed zone makes every device show the same clock time, whatever its own
                    // zone.
                    sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata")); // give a timezone reference for formatting
                    String formattedDate = sdf.format(date);
                    ((TextView) convertView.findViewById(R.id.textView13)).setText(formattedDate);

                } catch (JSONException e) {
                    // A missing key stops binding at that field, so the row's later views keep
                    // whatever they held before.
                    e.printStackTrace();
                }
            } else {

                ((LinearLayout) convertView.findViewById(R.id.linearcolor)).setBackgroundColor(0x2c867dff);
                try {
                    JSONObject obj = new JSONObject(data.get(position));
                    ProfilePictureView profilePictureView = (ProfilePictureView) convertView.findViewById(R.id.profilePicture);
                    // A null id clears any picture left from a recycled comment row.
                    profilePictureView.setProfileId(null);

                    String temp = "<b>" + obj.getString("name") + "</b> likes your post '" + TextUtils.htmlEncode(getStringAtFixedLength(obj.getString("question"), 20)) + "'.";
                    ((TextView) convertView.findViewById(R.id.textView2)).setText(Html.fromHtml(temp));

                    long unixSeconds = Long.parseLong(obj.getString("time"));
                    Date date = new Date(unixSeconds * 1000L); // *1000 is to convert seconds to milliseconds
                    SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy HH:mm"); // the format of your date
                    sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata")); // give a timezone reference for formatting
                    String formattedDate = sdf.format(date);
                    ((TextView) convertView.findViewById(R.id.textView13)).setText(formattedDate);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return convertView;

    }

    /**
     * Returns pString unchanged when it has at most lenght characters; otherwise it returns the
     * first lenght characters plus "...". A 25-character string with 20 becomes 23 characters,
     * while one of exactly 20 is unchanged.
     */
    private String getStringAtFixedLength(String pString, int lenght) {
        if (lenght < pString.length()) {
            return pString.substring(0, lenght) + "...";
        }
        return pString;
    }
}
