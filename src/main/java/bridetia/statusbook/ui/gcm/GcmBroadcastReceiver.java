/*
 * Turns incoming Google Cloud Messaging broadcasts into status-bar notifications. onReceive sorts
 * each intent by its GCM message type. For an ordinary message carrying a "msg" extra, it parses
 * that extra as JSON, reads its "message" field and passes the text to sendMessageNotification.
 * The broadcast's context is saved in ctx, which both notification helpers read, so they work only
 * after onReceive has run. sendNotification builds either a big-text or a big-picture
 * notification, depending on whether an image URL is given.
 */
package bridetia.statusbook.ui.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import bridetia.statusbook.R;
import bridetia.statusbook.ui.activity.LoginActivity;

public class GcmBroadcastReceiver extends BroadcastReceiver {
	static final String TAG = "GcmBroadcastReceiver";
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
	Context ctx;     
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Above API level 9 this replaces the current thread's StrictMode policy with one that
		// permits everything, including network and disk access on this thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);	
		// Saved in a field so the helper methods, which take no context argument, can build
		// intents and reach system services.
		ctx = context;
		String messageType = gcm.getMessageType(intent);
		
		if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
			
		} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
				.equals(messageType)) {
			
		} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
			Log.d("GoogleCloudMessaging", "GoogleCloudMessaging");
			Bundle extra = intent.getExtras();
			if (extra != null && extra.containsKey("msg")) {
				String message = null;
				try {
					// Appending "" turns the extra into a String. If it is not valid JSON or lacks
					// "message", the exception is printed and message stays null, yet a
					// notification is still posted.
					message = new JSONObject(extra.get("msg") + "")
							.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				sendMessageNotification(message);
			}
			
		} else {
			// Any other message type only writes a prefix to standard output.
			System.out.print("Received:");
		}
	}
	
private void sendMessageNotification(String message) {			
		
		Intent myIntent = new Intent(ctx, LoginActivity.class);
		// CLEAR_TOP removes activities above LoginActivity when it is already in the task. The
		// pending intent below uses FLAG_ONE_SHOT, so it can fire only once.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// Creates the PendingIntent
        PendingIntent pendingIntent =
        PendingIntent.getActivity(
        		ctx,
                0,
                myIntent,
        		PendingIntent.FLAG_ONE_SHOT
        );
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx); 
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        
        // Define the notification settings.
        mBuilder.setSmallIcon(R.drawable.ic_launcher)
               .setContentTitle("StatusBook").setContentText(message).setAutoCancel(true).setSound(notification).setContentIntent(pendingIntent); 
                    
        
        // Build the notification and issues it with notification manager.
		NotificationManager manager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	    // Id 0 makes each new message replace the previous one. It differs from NOTIFICATION_ID,
	    // so these notifications and those from sendNotification do not replace each other.
	    manager.notify(0, mBuilder.build());            
    }

	private void sendNotification(String msg, String imgUrl) {
		mNotificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Bitmap remote_picture = null;

		NotificationCompat.BigTextStyle notiStyletext = null;
		NotificationCompat.BigPictureStyle notiStylepic = null;
		// An empty imgUrl selects the plain big-text style. Otherwise the picture is downloaded at
		// once, on the calling thread.
		if (imgUrl.length() == 0) {
			notiStyletext = new NotificationCompat.BigTextStyle();
			notiStyletext.bigText(msg);
		} else {
			notiStylepic = new NotificationCompat.BigPictureStyle();
			notiStylepic.setBigContentTitle("StatusBook");
			notiStylepic.setSummaryText(msg);
			try {
				// On an IOException, or when the stream cannot be decoded, remote_picture stays
				// null and the big-picture style gets no image.
				remote_picture = BitmapFactory.decodeStream((InputStream) new URL(imgUrl).getContent());

			} catch (IOException e) {
				e.printStackTrace();
			}
			notiStylepic.bigPicture(remote_picture);
		}
		Intent resultIntent = new Intent(ctx, LoginActivity.class);
		resultIntent.setAction(Intent.ACTION_MAIN);
		resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		// FLAG_UPDATE_CURRENT reuses an existing pending intent with request code 0 and updates
		// its extras with those of the new intent.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(ctx, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				ctx).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("StatusBook").setContentText(msg)
				.setAutoCancel(true).setContentIntent(resultPendingIntent);
		// The notification sound is set only for the text style, so picture notifications post
		// without it.
		if (imgUrl.length() == 0) {
			mBuilder.setStyle(notiStyletext);
			mBuilder.setSound(uri);
		} else {
			mBuilder.setStyle(notiStylepic);
		}

		// Posting under the fixed NOTIFICATION_ID replaces any earlier notification from this
		// method.
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

}
