/*
 * Reveals one row's edit field and hides its label-and-toggle row when that row's toggle becomes
 * checked. Unchecking changes nothing, so the field stays shown until DetailScreen refills the
 * row.
 */
package hu.calneno.recurring;

import android.view.View;
import android.widget.LinearLayout;

import hu.calneno.ui.ChangeListener;
import hu.calneno.ui.EditField;
import hu.calneno.ui.ToggleCheckBox;

class ToggleCallback implements ChangeListener {
	final LinearLayout layout;
	final DetailScreen parent;
	final EditField input;
	
	ToggleCallback(DetailScreen parent, EditField input, LinearLayout layout) {
		this.parent = parent;
		this.input = input;
		this.layout = layout;
	}
	
	@Override
	public void onValueChanged(Object toggle) {
		if (((ToggleCheckBox) toggle).isChecked()) {
			this.input.setVisibility(View.VISIBLE);
			this.layout.setVisibility(View.GONE);
		}
	}
}
