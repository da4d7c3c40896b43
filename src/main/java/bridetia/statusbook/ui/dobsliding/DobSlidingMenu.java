/*
 * Adds a sliding panel to an activity that has a support action bar. The constructor puts a
 * non-clickable holder into the content view just below the action bar. Inside it goes a white,
 * focusable panel of height 0, which is handed to VSlidingMenuController with the height it may
 * grow to. The caller then inflates the panel's content with setSlidingView, may add a bottom
 * handle, and drives expand, collapse, duration and listeners through the controller. setUseHandle
 * must come after setSlidingView, because it changes the sliding view's layout params.
 */
package bridetia.statusbook.ui.dobsliding;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bridetia.statusbook.ui.Utils;
import bridetia.statusbook.ui.dobsliding.controllers.VSlidingMenuController;
import bridetia.statusbook.ui.dobsliding.events.OnCollapsedListener;
import bridetia.statusbook.ui.dobsliding.events.OnExpandedListener;
import bridetia.statusbook.ui.dobsliding.exceptions.NoActionBarException;
import bridetia.statusbook.ui.dobsliding.listeners.SlidingParentKeyListener;
import bridetia.statusbook.ui.dobsliding.models.SlidingItem;

/**
 * A panel that slides down from below the action bar, over the activity's content.
 */
public class DobSlidingMenu {

    /**
     * Marks the holder so a later menu on the same content can find and remove it.
     */
    private static final String HOLDER_TAG = "dob_sliding_menu";
    private static final int HANDLE_HEIGHT_DP = 12;

    private final Activity activity;
    private final FrameLayout slidingParent;
    private final SlidingItem slidingItem = new SlidingItem();
    private final VSlidingMenuController controller;
    private View slidingView;

    public DobSlidingMenu(Activity activity) throws NoActionBarException {
        // The activity must be an AppCompatActivity; the cast fails for any other kind.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar == null) {
            throw new NoActionBarException();
        }
        this.activity = activity;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);

        // A second menu for the same activity replaces the panel of the previous one.
        View previous = content.findViewWithTag(HOLDER_TAG);
        if (previous != null) {
            ((ViewGroup) previous.getParent()).removeView(previous);
        }

        // Read once, like the content height below; both are 0 if the views have not been laid out
        // yet, so the menu should be built after layout.
        int top = actionBar.getHeight();

        // The holder fills the content below the action bar and clips the panel; it is not
        // clickable, so touches outside the panel still reach the views underneath.
        FrameLayout holder = new FrameLayout(activity);
        holder.setTag(HOLDER_TAG);
        FrameLayout.LayoutParams holderParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holderParams.topMargin = top;
        content.addView(holder, holderParams);

        slidingParent = new FrameLayout(activity);
        slidingParent.setBackgroundColor(Color.WHITE);
        // Clickable so touches on the panel are consumed there instead of reaching the content
        // below.
        slidingParent.setClickable(true);
        slidingParent.setFocusable(true);
        // Focus in touch mode lets the panel hold focus and so receive the back key.
        slidingParent.setFocusableInTouchMode(true);
        // Height 0 is the collapsed state.
        holder.addView(slidingParent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        // The expanded height is the space under the action bar: content of 1800px with a 168px
        // bar gives 1632px.
        controller = new VSlidingMenuController(slidingParent, slidingItem, content.getHeight() - top);
        slidingParent.setOnKeyListener(new SlidingParentKeyListener(controller));
    }

    public void setSlidingType(SlidingItem.SlidingType slidingType) {
        slidingItem.setSlidingType(slidingType);
    }

    public void setSlidingView(int layoutId) {
        // Inflating with the parent but without attaching gives FrameLayout layout params, which
        // setUseHandle later edits.
        slidingView = LayoutInflater.from(activity).inflate(layoutId, slidingParent, false);
        slidingParent.addView(slidingView);
    }

    public View getSlidingView() {
        return slidingView;
    }

    /**
     * Each call adds another handle and another 12dp of bottom margin.
     */
    public void setUseHandle(boolean useHandle) {
        View handle = new View(activity);
        handle.setBackgroundColor(0xFFBDBDBD);
        handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.collapse();
            }
        });
        // The handle sits at the panel's bottom edge, so it shows there as the panel grows, and a
        // tap on it collapses the menu.
        slidingParent.addView(handle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.dpToPx(HANDLE_HEIGHT_DP), Gravity.BOTTOM));
        // The sliding view ends above the handle.
        ((FrameLayout.LayoutParams) slidingView.getLayoutParams()).bottomMargin += Utils.dpToPx(HANDLE_HEIGHT_DP);
    }

    public void setMaxDuration(int maxDuration) {
        controller.setMaxDuration(maxDuration);
    }

    public void expand() {
        controller.expand();
    }

    public void collapse() {
        controller.collapse();
    }

    public void setOnCollapsedListener(OnCollapsedListener onCollapsedListener) {
        controller.setOnCollapsedListener(onCollapsedListener);
    }

    public void setOnExpandedListener(OnExpandedListener onExpandedListener) {
        controller.setOnExpandedListener(onExpandedListener);
    }
}
