/*
 * Animates the panel's layout height between 0 and slidingHeight with a ValueAnimator, moves focus
 * along with it, and reports the finished direction to the expanded or collapsed listener. Only
 * one animator runs at a time: a new expand or collapse cancels the current one and starts from
 * the height it reached.
 */
package bridetia.statusbook.ui.dobsliding.controllers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.widget.FrameLayout;

import bridetia.statusbook.ui.dobsliding.events.OnCollapsedListener;
import bridetia.statusbook.ui.dobsliding.events.OnExpandedListener;
import bridetia.statusbook.ui.dobsliding.models.SlidingItem;
import bridetia.statusbook.ui.dobsliding.utils.Computer;

/**
 * Animates the sliding parent between collapsed and expanded.
 */
public class VSlidingMenuController {

    public enum SlidingStatus {
        EXPANDED, COLLAPSED, ANIMATING
    }

    private final FrameLayout slidingParent;
    private final SlidingItem slidingItem;
    private final int slidingHeight;
    /**
     * 0 until set, and a duration of 0 makes the height jump straight to its target.
     */
    private int maxDuration;
    /**
     * The running animation, or null when idle.
     */
    private ValueAnimator animator;
    private OnExpandedListener onExpandedListener;
    private OnCollapsedListener onCollapsedListener;

    public VSlidingMenuController(FrameLayout slidingParent, SlidingItem slidingItem, int slidingHeight) {
        this.slidingParent = slidingParent;
        this.slidingItem = slidingItem;
        this.slidingHeight = slidingHeight;
    }

    public FrameLayout getSlidingParent() {
        return slidingParent;
    }

    public SlidingItem getSlidingItem() {
        return slidingItem;
    }

    public int getSlidingHeight() {
        return slidingHeight;
    }

    public SlidingStatus getSlidingStatus() {
        return Computer.getSlidingStatus(this);
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setOnExpandedListener(OnExpandedListener onExpandedListener) {
        this.onExpandedListener = onExpandedListener;
    }

    public void setOnCollapsedListener(OnCollapsedListener onCollapsedListener) {
        this.onCollapsedListener = onCollapsedListener;
    }

    public void expand() {
        // Focus lets SlidingParentKeyListener see the back key.
        slidingParent.requestFocus();
        animateTo(true);
    }

    public void collapse() {
        animateTo(false);
    }

    private void animateTo(final boolean expand) {
        if (animator != null) {
            // Cancelling still fires the old animation's onAnimationEnd, so an expand cut off by a
            // collapse first requests focus and calls onExpanded, and then the collapse starts.
            animator.cancel();
        }

        // The menu grows its height (SlidingType.SIZE, the only type MainActivity sets).
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slidingParent.getLayoutParams();
        // Starts from the current height and uses the full duration however far it has to go: an
        // expand stopped at 800 of 1632px collapses from 800 to 0 over maxDuration.
        animator = ValueAnimator.ofInt(params.height, expand ? slidingHeight : 0);
        animator.setDuration(maxDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                // Setting the params again makes the panel lay out at the new height on each
                // frame.
                slidingParent.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared first, so a listener that calls expand or collapse starts a fresh
                // animation.
                animator = null;
                if (expand) {
                    slidingParent.requestFocus();
                    if (onExpandedListener != null) {
                        onExpandedListener.onExpanded();
                    }
                } else {
                    // Clearing focus on collapse stops the panel from receiving the back key.
                    slidingParent.clearFocus();
                    if (onCollapsedListener != null) {
                        onCollapsedListener.onCollapsed();
                    }
                }
            }
        });
        animator.start();
    }
}
