// Stand-in for the Facebook SDK's profile picture view: the picture service is not rebuilt here,
// so it keeps the profile id and shows a plain grey-blue placeholder (no network).
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProfilePictureView extends FrameLayout {
    private static final int PLACEHOLDER_COLOR = 0xFF8EA6C8;
    private String profileId;

    public ProfilePictureView(Context context) {
        this(context, null);
    }

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    public void setProfileId(String profileId) { this.profileId = profileId; }

    public String getProfileId() { return profileId; }
}
