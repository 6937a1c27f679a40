/*
 * The number-entry part of PhoneNumberField. It caps input length and fires the owner's
 * NumberCompleteListener once the text is full. It also opens and closes the soft keyboard for
 * itself.
 */
package hu.calneno.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import hu.calneno.app.UiThreadHelper;

final class NumberEditText extends EditText {
final PhoneNumberField owner;
/**
 * -1 means no limit, and in that case onTextChanged never notifies.
 */
private int maxLength = -1;

NumberEditText(PhoneNumberField owner) {
	super(UiThreadHelper.getInstance().getContext());
	this.owner = owner;
	setWidth(ContentPage.getAvailableWidth());
	setKeyListener(new DigitsKeyListener(true, true));
	setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
	setBackgroundDrawable(new FocusBorderDrawable(this, owner));
	setTextColor(0xFF000000);
	setGravity(Gravity.CENTER_VERTICAL);
	final int PAD = (int) Painter.dpToPx(3);
	setPadding(PAD, PAD, PAD, PAD);
}

public void setMaxLength(int maxLength) {
	this.maxLength = maxLength;
	// The length filter drops characters past maxLength, so the text never grows longer than the
	// limit.
	InputFilter[] inputFilters = {new InputFilter.LengthFilter(maxLength)};
	setFilters(inputFilters);
}

@Override
protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
	super.onTextChanged(text, start, lengthBefore, lengthAfter);

	if (maxLength <= 0) return;
	// Fires on every text change while the length is at or above the limit, not just once. For
	// example, setText with a full-length number also notifies.
	if (text.toString().length() >= maxLength) {
		if (owner.listener!=null) owner.listener.onFull(owner);
	}
}

final void showKeyboard() {
	// Focus is requested before the keyboard is shown, so the input method attaches to this field.
	this.requestFocus();
	this.requestFocusFromTouch();
	InputMethodManager keyboard = (InputMethodManager) getContext().getSystemService (Context.INPUT_METHOD_SERVICE);
	keyboard.showSoftInput(this,0);
}

final void hideKeyboard() {
	InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	// Uses the window token, which gives the IME nothing to hide from while the view is detached.
	imm.hideSoftInputFromWindow(getWindowToken(), 0);
}

}
