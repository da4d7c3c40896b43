/*
 * Callback interface with one no-argument method, onCollapsed, for the collapsed state.
 */
package bridetia.statusbook.ui.dobsliding.events;

public interface OnCollapsedListener {
    public void onCollapsed();
}
