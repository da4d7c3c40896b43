package bridetia.statusbook;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import bridetia.statusbook.ui.activity.MainActivity;

/**
 * The start, not a test: signs in as a user of the seeded backend and prints the feed.
 * mvn -q test-compile surefire:test -Dtest=StartApp -Dstart.user=alice -Dstart.password=alice123
 */
@Config(qualifiers = "w400dp-h2000dp")
public class StartApp extends AppHarness {

    @Test
    public void start() throws Exception {
        MainActivity main = signIn(System.getProperty("start.user", "alice"), System.getProperty("start.password", "alice123"));
        RecyclerView rvFeed = (RecyclerView) main.findViewById(R.id.rvFeed);
        assertTrue("the feed shows no posts", rvFeed.getChildCount() > 0);
        System.out.println("Feed of " + System.getProperty("start.user", "alice") + ":");
        for (int i = 0; i < rvFeed.getChildCount(); i++) {
            View card = rvFeed.getChildAt(i);
            System.out.println(((TextView) card.findViewById(R.id.textView2)).getText() + ": "
                    + ((TextView) card.findViewById(R.id.textView)).getText());
        }
    }
}
