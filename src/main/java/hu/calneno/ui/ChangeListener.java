/*
 * Callback interface; ToggleCheckBox passes itself here on every setChecked call.
 */
package hu.calneno.ui;

public interface ChangeListener {

	void onValueChanged(Object object);
}
