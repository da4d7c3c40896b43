/*
 * Binds the sixteen views of the profile header to UserProfileAdapter.ProfileHeaderViewHolder and
 * clears them again. inject finds each resource id in source through the ButterKnife finder, casts
 * the view to the field's declared type, and passes a field description used in the error raised
 * when the view is missing. reset nulls every field it set. The adapter reads these fields to fill
 * in the name, picture and counters and to swap follow buttons.
 */
package bridetia.statusbook.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import com.facebook.login.widget.ProfilePictureView;

import mehdi.sakout.fancybuttons.FancyButton;

import bridetia.statusbook.R;

public class UserProfileAdapter$ProfileHeaderViewHolder$$ViewInjector {
    static public void inject(ButterKnife.Finder finder, final UserProfileAdapter.ProfileHeaderViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.profilePicture, "field 'profilePictureView'");
        target.profilePictureView = (ProfilePictureView) view;
        // vUserDetails, vUserStats and vUserProfileRoot stay plain View with no cast. The adapter
        // only moves, fades or observes them.
        view = finder.findRequiredView(source, R.id.vUserDetails, "field 'vUserDetails'");
        target.vUserDetails = view;
        view = finder.findRequiredView(source, R.id.vUserStats, "field 'vUserStats'");
        target.vUserStats = view;
        view = finder.findRequiredView(source, R.id.vUserProfileRoot, "field 'vUserProfileRoot'");
        target.vUserProfileRoot = view;
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = (TextView) view;
        view = finder.findRequiredView(source, R.id.btnFollow, "field 'btnFollow'");
        target.btnFollow = (FancyButton) view;
        view = finder.findRequiredView(source, R.id.profileimg, "field 'profileimg'");
        target.profileimg = (ImageView) view;
        // viewSwitcher holds the follow and unfollow buttons, and profileSwitcher holds the
        // uploaded image and the Facebook picture. The adapter compares getCurrentView() with
        // these child fields to choose showNext or showPrevious, so those children must be the
        // switchers' children in the layout.
        view = finder.findRequiredView(source, R.id.viewSwitcher, "field 'viewSwitcher'");
        target.viewSwitcher = (ViewSwitcher) view;
        view = finder.findRequiredView(source, R.id.profileSwitcher, "field 'profileSwitcher'");
        target.profileSwitcher = (ViewSwitcher) view;
        view = finder.findRequiredView(source, R.id.btnUnfollow, "field 'btnUnfollow'");
        target.btnUnfollow = (FancyButton) view;
        // post, comments and textView10 receive postcount, fwcount and follcount from totalobj.
        // postview, commview and friendview are the tappable containers that open the posts,
        // followers and following lists.
        view = finder.findRequiredView(source, R.id.post, "field 'post'");
        target.post = (TextView) view;
        view = finder.findRequiredView(source, R.id.comments, "field 'comments'");
        target.comments = (TextView) view;
        view = finder.findRequiredView(source, R.id.textView10, "field 'textView10'");
        target.textView10 = (TextView) view;
        view = finder.findRequiredView(source, R.id.postview, "field 'postview'");
        target.postview = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.commview, "field 'commview'");
        target.commview = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.friendview, "field 'friendview'");
        target.friendview = (LinearLayout) view;
    }

    /**
     * Nulls all sixteen fields assigned by inject.
     */
    static public void reset(UserProfileAdapter.ProfileHeaderViewHolder target) {
        target.profilePictureView = null;
        target.vUserDetails = null;
        target.vUserStats = null;
        target.vUserProfileRoot = null;
        target.name = null;
        target.btnFollow = null;
        target.profileimg = null;
        target.viewSwitcher = null;
        target.profileSwitcher = null;
        target.btnUnfollow = null;
        target.post = null;
        target.comments = null;
        target.textView10 = null;
        target.postview = null;
        target.commview = null;
        target.friendview = null;
    }
}
