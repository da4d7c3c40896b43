/*
 * Binds the fourteen annotated view fields of FeedAdapter.CellFeedViewHolder to the child views of
 * one inflated item_feed row, and clears them again. ButterKnife.inject in the holder's
 * constructor routes to inject. The Finder resolves each id against source, so the holder must be
 * built on a view that contains every id listed. reset nulls the same fields so the holder no
 * longer points at those views.
 */
package bridetia.statusbook.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import bridetia.statusbook.R;

public class FeedAdapter$CellFeedViewHolder$$ViewInjector {
  /**
   * Each lookup is required: when an id is absent from source, findRequiredView fails with an
   * error naming the quoted field rather than leaving the field null. The cast then fixes each
   * field's widget type, so a layout that gives an id to a different widget fails here with a
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final FeedAdapter.CellFeedViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView, "field 'ivFeedCenter'");
    target.ivFeedCenter = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textView2, "field 'nameheader'");
    target.nameheader = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textView13, "field 'pdate'");
    target.pdate = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textView11, "field 'commentc'");
    target.commentc = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btnComments, "field 'btnComments'");
    target.btnComments = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.btnLike, "field 'btnLike'");
    target.btnLike = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.btnDislike, "field 'btnDislike'");
    target.btnDislike = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.btnMore, "field 'btnMore'");
    target.btnMore = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.likebar, "field 'likebar'");
    target.likebar = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tsDislikeCounter, "field 'tsDislikeCounter'");
    target.tsDislikeCounter = (android.widget.TextSwitcher) view;
    view = finder.findRequiredView(source, R.id.tsLikesCounter, "field 'tsLikesCounter'");
    target.tsLikesCounter = (android.widget.TextSwitcher) view;
    view = finder.findRequiredView(source, R.id.profilePicture, "field 'profilePictureView'");
    target.profilePictureView = (com.facebook.login.widget.ProfilePictureView) view;
    view = finder.findRequiredView(source, R.id.profileSwitcher, "field 'profileSwitcher'");
    target.profileSwitcher = (android.widget.ViewSwitcher) view;
    view = finder.findRequiredView(source, R.id.profileimg, "field 'profileimg'");
    target.profileimg = (android.widget.ImageView) view;
  }

  /**
   * Mirrors inject field for field. A field added to one method must be added to the other so both
   * keep covering the same views.
   */
  public static void reset(FeedAdapter.CellFeedViewHolder target) {
    target.ivFeedCenter = null;
    target.nameheader = null;
    target.pdate = null;
    target.commentc = null;
    target.btnComments = null;
    target.btnLike = null;
    target.btnDislike = null;
    target.btnMore = null;
    target.likebar = null;
    target.tsDislikeCounter = null;
    target.tsLikesCounter = null;
    target.profilePictureView = null;
    target.profileSwitcher = null;
    target.profileimg = null;
  }
}
