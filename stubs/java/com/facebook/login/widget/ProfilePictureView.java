// Stand-in for the Facebook SDK's profile picture view: the picture service is not rebuilt here,
// so it shows a plain grey-blue placeholder (no network).
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProfilePictureView extends FrameLayout {
    private static final int PLACEHOLDER_COLOR = 0xFF8EA6C8;

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    public void setProfileId(String profileId) { }
}
