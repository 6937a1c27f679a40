/*
 * Callback fired after an ItemView has drawn its Item.
 */
package hu.calneno.ui;

public interface DrawListener {

	void onItemDrawn(Item item);
	
}
