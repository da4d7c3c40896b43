// Stand-in for the Facebook SDK's session: a sign-in service that is not rebuilt here.
// An in-memory "device account" plays the role of the Facebook app; tests set it up.
package com.facebook;

import android.app.Activity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, Exception exception);
    }

    private static String deviceUserId, deviceFirstName, deviceLastName;
    private static final List<String> timeline = new ArrayList<String>();
    private static Session active;

    private final String userId, firstName, lastName;
    private boolean opened = true;

    private Session(String userId, String firstName, String lastName) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /** Only tests call this: puts a Facebook account on the device (null userId removes it). Clears the timeline. */
    public static void setDeviceAccount(String userId, String firstName, String lastName) {
        deviceUserId = userId;
        deviceFirstName = userId == null ? null : firstName;
        deviceLastName = userId == null ? null : lastName;
        timeline.clear();
    }

    /** Signs in with the device account, synchronously. */
    public static void openActiveSession(Activity activity, StatusCallback callback) {
        if (deviceUserId != null) {
            active = new Session(deviceUserId, deviceFirstName, deviceLastName);
            callback.call(active, null);
        } else {
            callback.call(null, new Exception("No Facebook account on this device"));
        }
    }

    public static Session getActiveSession() { return active; }

    public static void setActiveSession(Session session) { active = session; }

    public boolean isOpened() { return opened; }

    public String getUserId() { return userId; }

    public String getFirstName() { return firstName; }

    public String getLastName() { return lastName; }

    public void closeAndClearTokenInformation() { opened = false; }

    /** Publishes a status to the user's timeline. */
    public void publishStatus(String message) throws IOException {
        if (!isOpened()) throw new IOException("Session is closed");
        timeline.add(message);
    }

    /** What has been published so far (a copy), for tests to read. */
    public static List<String> getTimeline() { return new ArrayList<String>(timeline); }
}
