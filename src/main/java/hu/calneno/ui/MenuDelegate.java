/*
 * Receives a menu's soft-command ids, selected objects, resets and display events.
 */
package hu.calneno.ui;

public interface MenuDelegate {
	public void onIndexSelected(int id);
	
	public void onObjectSelected(Object object);
	
	public void onReset();
	
	public void onDisplay();
}
