/*
 * Hooks for a component being shown, hidden or refreshed.
 */
package hu.calneno.ui;

public interface Lifecycle {

	void onShow();

	void onHide();
	
	void onRefresh();

}
