/*
 * A bare View subclass that adds no drawing, state or behaviour to View.
 */
package bridetia.statusbook.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SendingProgressView extends View {

    public SendingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
