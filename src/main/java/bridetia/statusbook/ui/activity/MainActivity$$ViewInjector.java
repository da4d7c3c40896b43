/*
 * Binds MainActivity's create button: inject runs BaseActivity's bindings, stores the required
 * btnCreate view in the target and routes debounced clicks to onCreatePostClick; reset clears both
 * levels.
 */
package bridetia.statusbook.ui.activity;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import bridetia.statusbook.R;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    // Parent bindings run first so BaseActivity's fields exist before this class adds its own.
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.btnCreate, "field 'btnCreate' and method 'onCreatePostClick'");
    target.btnCreate = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCreatePostClick();
        }
      });
  }

  public static void reset(MainActivity target) {
    BaseActivity$$ViewInjector.reset(target);
    target.btnCreate = null;
  }
}
