/*
 * Binds the eight views of a follower or following row to UserProfileAdapter.UserlistHolder by
 * resource id through the ButterKnife finder, casting each to its field type. reset clears every
 * one of those fields again.
 */
package bridetia.statusbook.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import com.facebook.login.widget.ProfilePictureView;

import mehdi.sakout.fancybuttons.FancyButton;

import bridetia.statusbook.R;

public class UserProfileAdapter$UserlistHolder$$ViewInjector {
    static public void inject(ButterKnife.Finder finder, final UserProfileAdapter.UserlistHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fname, "field 'fname'");
        target.fname = (TextView) view;
        view = finder.findRequiredView(source, R.id.fcount, "field 'fcount'");
        target.fcount = (TextView) view;
        // fbtnFollow and fbtnUnfollow are the two children of fviewSwitcher. bindUserlist compares
        // the switcher's current child with these fields to flip between them.
        view = finder.findRequiredView(source, R.id.fbtnFollow, "field 'fbtnFollow'");
        target.fbtnFollow = (FancyButton) view;
        view = finder.findRequiredView(source, R.id.fbtnUnfollow, "field 'fbtnUnfollow'");
        target.fbtnUnfollow = (FancyButton) view;
        view = finder.findRequiredView(source, R.id.fviewSwitcher, "field 'fviewSwitcher'");
        target.fviewSwitcher = (ViewSwitcher) view;
        // profilelistimg and fprofilePicture are the children of profilelistsw. The row shows an
        // uploaded image, or the Facebook picture for fb_id when the row's profile file name is
        // empty.
        view = finder.findRequiredView(source, R.id.profilelistimg, "field 'profilelistimg'");
        target.profilelistimg = (ImageView) view;
        view = finder.findRequiredView(source, R.id.profilelistsw, "field 'profilelistsw'");
        target.profilelistsw = (ViewSwitcher) view;
        view = finder.findRequiredView(source, R.id.fprofilePicture, "field 'fprofilePicture'");
        target.fprofilePicture = (ProfilePictureView) view;
    }

    /**
     * Nulls every field that inject assigned.
     */
    static public void reset(UserProfileAdapter.UserlistHolder target) {
        target.fname = null;
        target.fcount = null;
        target.fbtnFollow = null;
        target.fbtnUnfollow = null;
        target.fviewSwitcher = null;
        target.profilelistimg = null;
        target.profilelistsw = null;
        target.fprofilePicture = null;
    }
}
