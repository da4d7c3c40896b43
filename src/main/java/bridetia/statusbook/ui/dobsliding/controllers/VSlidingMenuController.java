package bridetia.statusbook.ui.dobsliding.controllers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.widget.FrameLayout;

import bridetia.statusbook.ui.dobsliding.events.OnCollapsedListener;
import bridetia.statusbook.ui.dobsliding.events.OnExpandedListener;
import bridetia.statusbook.ui.dobsliding.models.SlidingItem;
import bridetia.statusbook.ui.dobsliding.models.SlidingItem.SlidingType;
import bridetia.statusbook.ui.dobsliding.utils.Computer;

/**
 * Animates the sliding parent between collapsed and expanded.
 */
public class VSlidingMenuController {

    public enum SlidingStatus {
        EXPANDED, COLLAPSED, ANIMATING
    }

    private static final int DEFAULT_MAX_DURATION = 500;

    private final FrameLayout slidingParent;
    private final SlidingItem slidingItem;
    private final int slidingHeight;
    private int maxDuration = DEFAULT_MAX_DURATION;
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
            animator.cancel();
        }

        final boolean size = slidingItem.getSlidingType() == SlidingType.SIZE;
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slidingParent.getLayoutParams();
        int from;
        int to;
        if (size) {
            from = params.height >= 0 ? params.height : slidingParent.getHeight();
            to = expand ? slidingHeight : 0;
        } else {
            params.height = slidingHeight;
            from = params.topMargin;
            to = expand ? 0 : -slidingHeight;
        }

        // A partly open menu only needs its share of the full duration.
        long duration = slidingHeight > 0 ? (long) maxDuration * Math.abs(to - from) / slidingHeight : 0;

        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(Math.min(duration, maxDuration));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (size) {
                    params.height = value;
                } else {
                    params.topMargin = value;
                }
                slidingParent.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                animator = null;
                if (expand) {
                    slidingParent.requestFocus();
                    if (onExpandedListener != null) {
                        onExpandedListener.onExpanded();
                    }
                } else {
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
