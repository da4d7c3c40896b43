/*
 * Base for the app's toolbar screens. Every setContentView call binds the annotated views and
 * makes the toolbar the support action bar. Unless a subclass opts out, it also fills the drawer
 * list from GlobalMenuAdapter and hooks a drawer toggle to the toolbar.
 */
package bridetia.statusbook.ui.activity;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import bridetia.statusbook.R;
import bridetia.statusbook.ui.adapter.GlobalMenuAdapter;

public class BaseActivity extends AppCompatActivity {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.txtcount)
    TextView txtcount;

    ActionBarDrawerToggle mDrawerToggle;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection must follow super.setContentView, since the views exist only once the layout
        // is inflated.
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        if (shouldInstallDrawer()) {
            setupDrawer();
        }
    }

    private void setupDrawer() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        ListView lvMenuItems = (ListView) findViewById(R.id.lvMenuItems);
        lvMenuItems.setAdapter(new GlobalMenuAdapter(this));
        // The drawer path needs R.id.drawerLayout and R.id.lvMenuItems in the layout, and the
        // toggle uses the toolbar bound above.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer);
        drawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    /**
     * Subclasses return false to skip the drawer, as CommentsActivity and UserProfileActivity do.
     */
    protected boolean shouldInstallDrawer() {
        return true;
    }

    protected void postMessage(int offset) {
    }
}
