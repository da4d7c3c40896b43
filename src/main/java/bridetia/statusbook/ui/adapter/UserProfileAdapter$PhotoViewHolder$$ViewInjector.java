/*
 * Binds each view of a post row to the matching field of UserProfileAdapter.PhotoViewHolder and
 * clears those fields again. inject looks up every resource id in source through the given
 * ButterKnife finder and casts the view to the field's type. The quoted description names the
 * field in the error raised when a required view is absent. reset sets the same eight fields back
 * to null, so the holder no longer refers to the views.
 */
package bridetia.statusbook.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import bridetia.statusbook.R;
import bridetia.statusbook.ui.AutoResizeTextView;

public class UserProfileAdapter$PhotoViewHolder$$ViewInjector {
    static public void inject(ButterKnife.Finder finder, final UserProfileAdapter.PhotoViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.card_view, "field 'flRoot'");
        target.flRoot = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.etDescription, "field 'status'");
        target.status = (TextView) view;
        view = finder.findRequiredView(source, R.id.imageButton, "field 'delete'");
        target.delete = (ImageView) view;
        view = finder.findRequiredView(source, R.id.imageButton2, "field 'copy'");
        target.copy = (ImageView) view;
        view = finder.findRequiredView(source, R.id.btnComments, "field 'comment'");
        target.comment = (ImageButton) view;
        // textView15 fills the dislike counter and textView14 the like counter, so the ids do not
        // follow the field order.
        view = finder.findRequiredView(source, R.id.textView15, "field 'tsDislikeCounter'");
        target.tsDislikeCounter = (TextView) view;
        view = finder.findRequiredView(source, R.id.textView14, "field 'tsLikesCounter'");
        target.tsLikesCounter = (TextView) view;
        view = finder.findRequiredView(source, R.id.textView11, "field 'commentc'");
        target.commentc = (AutoResizeTextView) view;
    }

    /**
     * Clears exactly the fields that inject assigns.
     */
    static public void reset(UserProfileAdapter.PhotoViewHolder target) {
        target.flRoot = null;
        target.status = null;
        target.delete = null;
        target.copy = null;
        target.comment = null;
        target.tsDislikeCounter = null;
        target.tsLikesCounter = null;
        target.commentc = null;
    }
}
