/*
 * Binds the detail screen's views to its fields. inject first runs the BaseActivity binder for
 * inherited fields, then looks up each view by id in the source and casts it to the field's type.
 * reset follows the same order and sets each of these fields back to null.
 */
package bridetia.statusbook.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import bridetia.statusbook.R;
import bridetia.statusbook.ui.view.SendCommentButton;

// Generated code from Butter Knife. Do not modify!
public class DetailActivity$$ViewInjector {
  /**
   * Every lookup here is required, so if the layout lacks any of these ids, ButterKnife throws
   * here rather than leaving the field null.
   */
  public static void inject(ButterKnife.Finder finder, final bridetia.statusbook.ui.activity.DetailActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.rvFeed, "field 'rvFeed'");
    target.rvFeed = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.btnSendComment, "field 'btnSendComment'");
    target.btnSendComment = (SendCommentButton) view;
    view = finder.findRequiredView(source, R.id.etComment, "field 'etComment'");
    target.etComment = (EditText) view;
    view = finder.findRequiredView(source, R.id.llAddComment, "field 'llAddComment'");
    target.llAddComment = (LinearLayout) view;
  }

  public static void reset(bridetia.statusbook.ui.activity.DetailActivity target) {
    BaseActivity$$ViewInjector.reset(target);

    target.progressBar = null;
    target.rvFeed = null;
    target.btnSendComment = null;
    target.etComment = null;
    target.llAddComment = null;
  }
}
