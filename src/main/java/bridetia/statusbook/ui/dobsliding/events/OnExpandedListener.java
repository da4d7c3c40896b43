/*
 * Callback interface with one no-argument method, onExpanded, for the expanded state.
 */
package bridetia.statusbook.ui.dobsliding.events;

public interface OnExpandedListener {
    public void onExpanded();
}
