/*
 * Keeps one shared instance that tracks the open menu and the post it belongs to.
 * toggleContextMenuFromView closes an open menu and then opens a new one, unless the tap was for
 * the same post, so a second tap on the same button only closes it. showContextMenuFromView
 * measures a new FeedContextMenu, places it by screen coordinates in the activity's content frame
 * and records it. hideContextMenu detaches the menu and resets the state, and onScrolled calls it
 * on any scroll of the list.
 */
package bridetia.statusbook.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows at most one FeedContextMenu, over the activity's content, next to the view that opened it.
 */
public class FeedContextMenuManager {

    private static FeedContextMenuManager instance;

    private FeedContextMenu contextMenuView;
    /**
     * Holds -1 while no menu is open.
     */
    private int feedItem = -1;

    private FeedContextMenuManager() {
    }

    public static FeedContextMenuManager getInstance() {
        if (instance == null) {
            instance = new FeedContextMenuManager();
        }
        return instance;
    }

    public void toggleContextMenuFromView(View openingView, int feedItem,
            FeedContextMenu.OnFeedContextMenuItemClickListener listener, int screenWidth, int screenHeight) {
        if (contextMenuView != null) {
            // This must be read before hideContextMenu, which resets feedItem to -1.
            boolean sameItem = this.feedItem == feedItem;
            hideContextMenu();
            if (sameItem) {
                return;
            }
        }
        showContextMenuFromView(openingView, feedItem, listener, screenWidth, screenHeight);
    }

    private void showContextMenuFromView(View openingView, int feedItem,
            FeedContextMenu.OnFeedContextMenuItemClickListener listener, int screenWidth, int screenHeight) {
        ViewGroup content = (ViewGroup) openingView.getRootView().findViewById(android.R.id.content);

        FeedContextMenu menu = new FeedContextMenu(openingView.getContext());
        menu.bindToItem(feedItem);
        menu.setOnFeedMenuItemClickListener(listener);
        // The menu is measured before it is attached so that its size is known for placement;
        // AT_MOST lets it wrap its content up to the screen size.
        menu.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
        int menuWidth = menu.getMeasuredWidth();
        int menuHeight = menu.getMeasuredHeight();

        int[] openingLocation = new int[2];
        openingView.getLocationOnScreen(openingLocation);
        int[] contentLocation = new int[2];
        content.getLocationOnScreen(contentLocation);

        // Right edge lined up with the opening view, just below it; above it when there is no room.
        int x = openingLocation[0] + openingView.getWidth() - menuWidth;
        int y = openingLocation[1] + openingView.getHeight();
        // Example: a 48 px button at screen y 500 and a 300 px menu give y = 548; on an 800 px
        // screen 548 + 300 overflows, so y becomes 500 - 300 = 200.
        if (y + menuHeight > screenHeight) {
            y = openingLocation[1] - menuHeight;
        }

        // The content frame lays the menu out at its top-left corner, so the translations below
        // alone set its place, made relative to the frame's screen position; for example, a frame
        // at y 80 turns y 200 into 120.
        content.addView(menu, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        menu.setTranslationX(x - contentLocation[0]);
        menu.setTranslationY(y - contentLocation[1]);

        contextMenuView = menu;
        this.feedItem = feedItem;
    }

    public void hideContextMenu() {
        if (contextMenuView == null) {
            return;
        }
        // removeView runs only while the menu still has a parent.
        ViewGroup parent = (ViewGroup) contextMenuView.getParent();
        if (parent != null) {
            parent.removeView(contextMenuView);
        }
        contextMenuView = null;
        feedItem = -1;
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The menu is placed at fixed coordinates, so it no longer matches its post once the list moves.
        hideContextMenu();
    }
}
