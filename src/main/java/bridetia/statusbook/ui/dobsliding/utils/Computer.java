/*
 * Works out the sliding panel's status from its current layout rather than from a stored flag. The
 * controller supplies the parent view, the target sliding height and the sliding type. SIZE panels
 * are judged by their laid-out height. MOVE panels are judged by their top margin. Any other type
 * is reported as ANIMATING.
 */
package bridetia.statusbook.ui.dobsliding.utils;

import android.widget.FrameLayout;

import bridetia.statusbook.ui.dobsliding.controllers.VSlidingMenuController;
import bridetia.statusbook.ui.dobsliding.controllers.VSlidingMenuController.SlidingStatus;
import bridetia.statusbook.ui.dobsliding.models.SlidingItem.SlidingType;

public class Computer {

    public static SlidingStatus getSlidingStatus(
            VSlidingMenuController vSlidingMenuController) {
        SlidingStatus slidingStatus;

        FrameLayout slidingParent = vSlidingMenuController.getSlidingParent();
        // The cast needs the parent's layout params to be FrameLayout.LayoutParams, or a
        // ClassCastException is thrown; it runs even for SIZE panels, which never use it.
        FrameLayout.LayoutParams slidingLayoutParams = (FrameLayout.LayoutParams) slidingParent
                .getLayoutParams();

        if (vSlidingMenuController.getSlidingItem().getSlidingType() == SlidingType.SIZE) {
            // getHeight is the laid-out height, so a view not yet laid out also reads 0 and counts
            // as collapsed. With a sliding height of 300: 0 gives COLLAPSED, 150 gives ANIMATING,
            // and 300 or more gives EXPANDED.
            int currentSlidingHeight = slidingParent.getHeight();
            if (currentSlidingHeight == 0) {
                slidingStatus = SlidingStatus.COLLAPSED;
            } else if (currentSlidingHeight >= vSlidingMenuController.getSlidingHeight()) {
                slidingStatus = SlidingStatus.EXPANDED;
            } else {
                slidingStatus = SlidingStatus.ANIMATING;
            }
        } else if (vSlidingMenuController.getSlidingItem().getSlidingType() == SlidingType.MOVE) {
            int currentSlidingTop = slidingLayoutParams.topMargin;
            // A MOVE panel slides in from above by raising its top margin from minus the sliding
            // height up to 0. With a sliding height of 300: a margin of -300 or less is COLLAPSED,
            // -120 is ANIMATING, and 0 or more is EXPANDED.
            if (currentSlidingTop <= -vSlidingMenuController.getSlidingHeight()) {
                slidingStatus = SlidingStatus.COLLAPSED;
            } else if (currentSlidingTop >= 0) {
                slidingStatus = SlidingStatus.EXPANDED;
            } else {
                slidingStatus = SlidingStatus.ANIMATING;
            }
        } else {
            // A sliding type that is neither SIZE nor MOVE, including null, lands here and is
            // always treated as mid-animation.
            slidingStatus = SlidingStatus.ANIMATING;
        }

        return slidingStatus;
    }

}
