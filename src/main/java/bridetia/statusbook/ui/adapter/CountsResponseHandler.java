/*
 * Abstract response handler that splits a ';;'-delimited counts reply into static fields of
 * UserProfileActivity, then refreshes the shared profile adapter and hides the header progress
 * bar. On failure it only hides the progress bar.
 */
package bridetia.statusbook.ui.adapter;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import bridetia.statusbook.ui.activity.UserProfileActivity;

abstract class CountsResponseHandler extends AsyncHttpResponseHandler {

    final AsyncHttpResponseHandler owner;

    CountsResponseHandler(AsyncHttpResponseHandler o) {
        owner = o;
    }

    public void onSuccess(String content) {
        UserProfileActivity.countarr = content.split(";;");

        // Fields 4 and 5 exist only when the reply has at least six parts, and each is split on
        // '=='. A shorter reply such as 'a;;b;;c' (3 parts) sets both status and counts to null.
        if (UserProfileActivity.countarr.length > 5) {
             UserProfileActivity.status = UserProfileActivity.countarr[4].split("==");
             UserProfileActivity.counts = UserProfileActivity.countarr[5].split("==");
        } else{
                UserProfileActivity.status = null;
                UserProfileActivity.counts = null;
            }
        UserProfileActivity.userPhotosAdapter.notifyDataSetChanged();
        UserProfileActivity.pbHeaderProgress.setVisibility(View.INVISIBLE);
    }

    public void onFailure(int statusCode,  Throwable error, String content) {
        UserProfileActivity.pbHeaderProgress.setVisibility(View.INVISIBLE);
    }


}
