/*
 * Callback for an Item being toggled; CheckBoxRow flips its box on it.
 */
package hu.calneno.ui;

public interface ItemListener {

	void onItemToggled(Item item);
	
}
