/*
 * Key listener that lets the back key close a sliding menu. It asks the given controller for its
 * current status. Only when the status is EXPANDED does it call collapse and report the key as
 * handled. Any other key, or back while collapsed or animating, is left unhandled so normal
 * processing continues.
 */
package bridetia.statusbook.ui.dobsliding.listeners;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

import bridetia.statusbook.ui.dobsliding.controllers.VSlidingMenuController;
import bridetia.statusbook.ui.dobsliding.controllers.VSlidingMenuController.SlidingStatus;

public class SlidingParentKeyListener implements OnKeyListener {

    private VSlidingMenuController vSlidingMenuController;

    public SlidingParentKeyListener(VSlidingMenuController vSlidingMenuController) {
        this.vSlidingMenuController = vSlidingMenuController;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && vSlidingMenuController.getSlidingStatus() == SlidingStatus.EXPANDED) {
            vSlidingMenuController.collapse();
            // Returning true tells Android the event was consumed, so the back press goes no
            // further after collapsing the menu.
            result = true;
        }
        return result;
    }

}
