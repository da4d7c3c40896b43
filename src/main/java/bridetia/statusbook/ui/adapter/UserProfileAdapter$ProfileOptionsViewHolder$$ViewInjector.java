/*
 * Binds the profile options bar to UserProfileAdapter.ProfileOptionsViewHolder: btnGrid,
 * vUnderline and vButtons are found by id through the ButterKnife finder and cast to the field
 * types. reset nulls all three.
 */
package bridetia.statusbook.ui.adapter;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import bridetia.statusbook.R;

public class UserProfileAdapter$ProfileOptionsViewHolder$$ViewInjector {
    static public void inject(ButterKnife.Finder finder, final UserProfileAdapter.ProfileOptionsViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btnGrid, "field 'btnGrid'");
        target.btnGrid = (ImageButton) view;
        // Both vUnderline and vButtons stay plain View. The adapter only resizes, moves and scales
        // them.
        view = finder.findRequiredView(source, R.id.vUnderline, "field 'vUnderline'");
        target.vUnderline = view;
        view = finder.findRequiredView(source, R.id.vButtons, "field 'vButtons'");
        target.vButtons = view;
    }

    static public void reset(UserProfileAdapter.ProfileOptionsViewHolder target) {
        target.btnGrid = null;
        target.vUnderline = null;
        target.vButtons = null;
    }
}
