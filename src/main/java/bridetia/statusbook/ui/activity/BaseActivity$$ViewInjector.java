/*
 * Binds a BaseActivity's toolbar and txtcount fields to the views with those ids, found through
 * the finder in source; reset sets both fields back to null.
 */
package bridetia.statusbook.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import bridetia.statusbook.R;

// Generated code from Butter Knife. Do not modify!
public class BaseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BaseActivity target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, so both views must
    // exist in the layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.txtcount, "field 'txtcount'");
    target.txtcount = (TextView) view;
  }

  public static void reset(BaseActivity target) {
    target.toolbar = null;
    target.txtcount = null;
  }
}
