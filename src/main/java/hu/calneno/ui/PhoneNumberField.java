/*
 * A horizontal phone-number input: a prefix label, a dropdown of prefixes and a NumberEditText,
 * left to right. The listener field is read by NumberEditText when the number reaches its maximum
 * length. Prefix getters and setters go to the dropdown, and number getters and setters go to the
 * edit text.
 */
package hu.calneno.ui;

import android.view.Gravity;
import android.widget.LinearLayout;
import hu.calneno.app.UiThreadHelper;
import hu.calneno.payment.Strings;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public final class PhoneNumberField extends LinearLayout {
private static final LogTag typeTag = CheckBase.createTag(PhoneNumberField.class, 1264190749);
/**
 * Package-private so NumberEditText can read it. It stays null until setMaxLengthAndListener is
 * called.
 */
NumberCompleteListener listener;
private LabelView prefixLabel;
private DropdownTextField prefixSpinner;
private NumberEditText numberField;

public PhoneNumberField(SelectionListener selectionListener) {
	super(UiThreadHelper.getInstance().getContext());
	this.setOrientation(HORIZONTAL);
	this.setGravity(Gravity.CENTER_VERTICAL);

	// The label text is looked up through Strings with the key "+36".
	prefixLabel = new LabelView(Strings.get("+36"));
	prefixLabel.fitWidth();
	addView(prefixLabel);
	((LinearLayout.LayoutParams)prefixLabel.getLayoutParams()).topMargin = (int) Painter.dpToPx(1);

	prefixSpinner = new DropdownTextField(selectionListener);
	addView(prefixSpinner);

	numberField = new NumberEditText(this);
	addView(numberField);
}

public void reset() {
	prefixSpinner.setSelection(0);
	// Clearing the text is shorter than any positive limit, so it fires no onFull.
	numberField.setText("");
	numberField.hideKeyboard();
}

public void setPrefixes(String[] s) {
	prefixSpinner.setItems(s);
}

public void setMaxLengthAndListener(int maxLength, NumberCompleteListener listener) {
	// The listener is stored before the limit is applied, so any later text change sees it.
	this.listener = listener;
	numberField.setMaxLength(maxLength);
}
public void setPrefix(String s) {
	prefixSpinner.setSelected(s);
}

public void setPrefix(int n) {
	prefixSpinner.setSelected(n);
}

public String getPrefix() {
	return prefixSpinner.getSelected();
}

public void setPrefixVisible(boolean visible) {
	// The label and the dropdown are always hidden or shown together.
	prefixLabel.setVisibility(visible ? VISIBLE : GONE);
	prefixSpinner.setVisibility(visible ? VISIBLE : GONE);
}

public String getNumber() {
	// Returns the raw text without the prefix.
	return numberField.getText().toString();
}

public void setNumber(String s) {
	numberField.setText(s);
}

public void showKeyboard() {
	numberField.showKeyboard();
}

}
