/*
 * Handles a friend-list download. The body is parsed as a JSON array into
 * UserProfileActivity.totalfriend and switcher is set to 1, so list rows use the user-list layout.
 * A new UserProfileAdapter is then installed on the owner's RecyclerView, which rebuilds the rows
 * for that layout.
 */
package bridetia.statusbook.ui.adapter;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;

import bridetia.statusbook.ui.activity.UserProfileActivity;

class FriendListHandler extends AsyncHttpResponseHandler {

    final  UserProfileAdapter owner;

    FriendListHandler(UserProfileAdapter o) {
        owner = o;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String resp = new String(responseBody);

        // The progress bar is hidden before parsing, so it clears even when the body is not valid
        // JSON. In that case totalfriend keeps its previous array.
        UserProfileActivity.pbHeaderProgress.setVisibility(View.INVISIBLE);

        try {
            UserProfileActivity.totalfriend=new JSONArray(resp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserProfileActivity.switcher=1;
        // A fresh adapter replaces the old one instead of notifying it. Holders already created
        // for post rows cannot be reused as user-list rows.
        UserProfileActivity.userPhotosAdapter = new UserProfileAdapter(owner.context);
        owner.userProfileActivity.rvUserProfile.setAdapter(UserProfileActivity.userPhotosAdapter);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        UserProfileActivity.pbHeaderProgress.setVisibility(View.INVISIBLE);

    }
}
