/*
 * Lays out a custom checkbox, a 5 px spacer and a label in one horizontal row and turns check
 * changes into ChangeListener calls. The checkbox reports to this row through onCheckedChanged,
 * which passes the row itself, so a listener reads isChecked or getLabel from it. setChecked and
 * onItemToggled both go through the checkbox, so they also reach the listener when the state
 * changes.
 */
package hu.calneno.ui;

import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import hu.calneno.app.UiThreadHelper;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

/**
 * A row with a checkbox and a label.
 * 
 */
public final class CheckBoxRow extends LinearLayout implements CompoundButton.OnCheckedChangeListener, Lifecycle, ItemListener {

	private static final LogTag log = CheckBase.createTag(CheckBoxRow.class,-1557911795);
	
	/**
	 * Optional; while null, check changes are not reported.
	 */
	private ChangeListener changeListener;
	private final CheckBoxBox checkBox;
	private final LabelView labelView;
	
	public CheckBoxRow(int labelRes, boolean checked) {
		super(UiThreadHelper.getInstance().getContext());
		
		labelView = new LabelView(labelRes, true);
		labelView.fitWidth();
		
		setOrientation(LinearLayout.HORIZONTAL);
		
		checkBox = new CheckBoxBox(this, getContext());
		checkBox.setChecked(checked);
		checkBox.setOnCheckedChangeListener(this);
		
		setFocusable(true);
		setFocusableInTouchMode(true);

		// Gravity is set only after the views are added, because addView is what gives the
		// checkbox its LinearLayout.LayoutParams.
		this.addView(checkBox);
		this.addView(new FixedSizeSpacer(5,0));
		this.addView(labelView);
		
		((LinearLayout.LayoutParams)checkBox.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
		((LinearLayout.LayoutParams)labelView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
	}
	
	public void setValueChangedListener(ChangeListener l) {
		this.changeListener = l;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (changeListener!=null)
			changeListener.onValueChanged(this);
	}

	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		checkBox.setEnabled(enabled);
		labelView.setEnabled(enabled);
	}
	
	public int getLabel() {
		return labelView.getLabel();
	}
	
	public boolean isChecked() {
		return checkBox.isChecked();
	}

	@Override
	public void onItemToggled(Item item) {
		// Flips the box through the CheckBox itself, so onCheckedChanged and the listener run just
		// as for a tap.
		checkBox.setChecked(!checkBox.isChecked());	
	}
	
	@Override
	public void onRefresh() {
		// Refits the label width, e.g. after its text or font changes.
		labelView.fitWidth();
	}

	@Override
	public void onShow() {
		
	}
	
	@Override
	public void onHide() {
		
	}
	
}
