/*
 * Reports the result of a follow request with toasts on the context of the UserProfileAdapter
 * passed in, and logs the response on success.
 */
package bridetia.statusbook.ui.adapter;

import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class FollowResponseHandler extends AsyncHttpResponseHandler {

    final UserProfileAdapter adapter;

    FollowResponseHandler(UserProfileAdapter a) {
        adapter = a;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Toast.makeText(adapter.context, "Follow successfully", Toast.LENGTH_LONG).show();
        Log.d("follow sucess=",String.valueOf(responseBody));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        // Status 404 and 500 get their own messages. Every other failure code gets the generic
        // connectivity message.
        if(statusCode == 404){
            Toast.makeText(adapter.context, "Requested resource not found", Toast.LENGTH_LONG).show();
        }
        else if(statusCode == 500){
            Toast.makeText(adapter.context, "Something went wrong at server end", Toast.LENGTH_LONG).show();
        }
        else{
            Toast.makeText(adapter.context, "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
        }
    }
}
