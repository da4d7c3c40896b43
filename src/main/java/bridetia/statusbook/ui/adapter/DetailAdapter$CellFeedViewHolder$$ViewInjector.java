/*
 * Connects each of the thirteen view fields of DetailAdapter.CellFeedViewHolder to the view with
 * the matching layout id inside a row, and clears them again. ButterKnife.inject in the holder's
 * constructor runs inject with the row view as source. reset undoes inject field by field, so any
 * field added to the holder needs a line in both methods.
 */
package bridetia.statusbook.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import com.facebook.login.widget.ProfilePictureView;

import bridetia.statusbook.R;

public class DetailAdapter$CellFeedViewHolder$$ViewInjector {
    /**
     * Looks up each id in source through finder and casts the view to the field's type.
     * findRequiredView fails with the quoted field description when an id is absent, and a view of
     * a different class makes the cast throw. The layout must therefore hold all thirteen ids with
     * matching widget types.
     */
    public static void inject(ButterKnife.Finder finder, final DetailAdapter.CellFeedViewHolder target, Object source) {
        View view;
        // The view with id textView backs ivFeedCenter, which the adapter fills with question
        // text.
        view = finder.findRequiredView(source, R.id.textView, "field 'ivFeedCenter'");
        target.ivFeedCenter = (TextView) view;
        view = finder.findRequiredView(source, R.id.textView2, "field 'nameheader'");
        target.nameheader = (TextView) view;
        view = finder.findRequiredView(source, R.id.textView13, "field 'pdate'");
        target.pdate = (TextView) view;
        view = finder.findRequiredView(source, R.id.textView11, "field 'commentc'");
        target.commentc = (TextView) view;
        view = finder.findRequiredView(source, R.id.btnComments, "field 'btnComments'");
        target.btnComments = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.btnLike, "field 'btnLike'");
        target.btnLike = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.btnDislike, "field 'btnDislike'");
        target.btnDislike = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.btnMore, "field 'btnMore'");
        target.btnMore = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.tsDislikeCounter, "field 'tsDislikeCounter'");
        target.tsDislikeCounter = (TextSwitcher) view;
        view = finder.findRequiredView(source, R.id.tsLikesCounter, "field 'tsLikesCounter'");
        target.tsLikesCounter = (TextSwitcher) view;
        view = finder.findRequiredView(source, R.id.profilePicture, "field 'profilePictureView'");
        target.profilePictureView = (ProfilePictureView) view;
        view = finder.findRequiredView(source, R.id.profileSwitcher, "field 'profileSwitcher'");
        target.profileSwitcher = (ViewSwitcher) view;
        view = finder.findRequiredView(source, R.id.profileimg, "field 'profileimg'");
        target.profileimg = (ImageView) view;
    }

    /**
     * Sets every injected field back to null so the holder no longer keeps the row's views; it
     * touches no other holder state.
     */
    public static void reset(DetailAdapter.CellFeedViewHolder target) {
        target.ivFeedCenter = null;
        target.nameheader = null;
        target.pdate = null;
        target.commentc = null;
        target.btnComments = null;
        target.btnLike = null;
        target.btnDislike = null;
        target.btnMore = null;
        target.tsDislikeCounter = null;
        target.tsLikesCounter = null;
        target.profilePictureView = null;
        target.profileSwitcher = null;
        target.profileimg = null;
    }
}
