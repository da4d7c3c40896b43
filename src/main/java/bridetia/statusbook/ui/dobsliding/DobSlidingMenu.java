package bridetia.statusbook.ui.dobsliding;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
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

    private static final String HOLDER_TAG = "dob_sliding_menu";
    private static final int HANDLE_HEIGHT_DP = 12;

    private final Activity activity;
    private final FrameLayout slidingParent;
    private final SlidingItem slidingItem = new SlidingItem();
    private final VSlidingMenuController controller;
    private View slidingView;
    private int slidingViewBottomMargin;
    private View handle;

    public DobSlidingMenu(Activity activity) throws NoActionBarException {
        if (!(activity instanceof AppCompatActivity)
                || ((AppCompatActivity) activity).getSupportActionBar() == null) {
            throw new NoActionBarException();
        }
        this.activity = activity;
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);

        // A second menu for the same activity replaces the panel of the previous one.
        View previous = content.findViewWithTag(HOLDER_TAG);
        if (previous != null) {
            ((ViewGroup) previous.getParent()).removeView(previous);
        }

        int top = actionBar.getHeight();
        if (top <= 0) {
            TypedValue value = new TypedValue();
            if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
                top = TypedValue.complexToDimensionPixelSize(value.data,
                        activity.getResources().getDisplayMetrics());
            } else {
                top = Utils.dpToPx(56);
            }
        }
        int slidingHeight = content.getHeight() > 0
                ? content.getHeight() - top : Utils.getScreenHeight(activity) - top;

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
        slidingParent.setClickable(true);
        slidingParent.setFocusable(true);
        slidingParent.setFocusableInTouchMode(true);
        holder.addView(slidingParent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        controller = new VSlidingMenuController(slidingParent, slidingItem, slidingHeight);
        slidingParent.setOnKeyListener(new SlidingParentKeyListener(controller));
        applyCollapsedLayout();
    }

    public void setSlidingType(SlidingItem.SlidingType slidingType) {
        slidingItem.setSlidingType(slidingType);
        applyCollapsedLayout();
    }

    public void setSlidingView(int layoutId) {
        if (slidingView != null) {
            slidingParent.removeView(slidingView);
        }
        slidingView = LayoutInflater.from(activity).inflate(layoutId, slidingParent, false);
        slidingViewBottomMargin = ((FrameLayout.LayoutParams) slidingView.getLayoutParams()).bottomMargin;
        // Index 0 keeps the handle, if any, drawn above the content.
        slidingParent.addView(slidingView, 0);
        updateSlidingViewMargin();
    }

    public View getSlidingView() {
        return slidingView;
    }

    public void setUseHandle(boolean useHandle) {
        if (useHandle && handle == null) {
            handle = new View(activity);
            handle.setBackgroundColor(0xFFBDBDBD);
            handle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.collapse();
                }
            });
            slidingParent.addView(handle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.dpToPx(HANDLE_HEIGHT_DP), Gravity.BOTTOM));
        } else if (!useHandle && handle != null) {
            slidingParent.removeView(handle);
            handle = null;
        }
        updateSlidingViewMargin();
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

    private void applyCollapsedLayout() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slidingParent.getLayoutParams();
        if (slidingItem.getSlidingType() == SlidingItem.SlidingType.MOVE) {
            // Full height, parked above the holder's top edge where it is clipped away.
            params.height = controller.getSlidingHeight();
            params.topMargin = -controller.getSlidingHeight();
        } else {
            params.height = 0;
            params.topMargin = 0;
        }
        slidingParent.setLayoutParams(params);
    }

    private void updateSlidingViewMargin() {
        if (slidingView == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slidingView.getLayoutParams();
        params.bottomMargin = slidingViewBottomMargin + (handle != null ? Utils.dpToPx(HANDLE_HEIGHT_DP) : 0);
        slidingView.setLayoutParams(params);
    }
}
