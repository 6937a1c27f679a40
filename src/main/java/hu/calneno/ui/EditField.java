/*
 * Composite form field made of a LabelView placed beside or above a TextInput. EditField builds,
 * sizes and rebuilds the input and keeps the current value across rebuilds. It supplies the
 * input's length filter, drop-down items, formatter, editable and italic flags and Enter listener,
 * and TextInput reads these back through its owner reference. Values set from any thread are
 * stored first and then applied on the UI thread via run(). On onRefresh the input is discarded
 * and recreated, carrying over the value, hint, formatter and editable state.
 */
package hu.calneno.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import java.util.ArrayList;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.payment.PaymentConfig;
import hu.calneno.payment.Strings;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

/**
 * Single line edit field with a label.
 */
public final class EditField extends LinearLayout implements InputFilter,
		Lifecycle, Runnable {
	private static final LogTag LOG = CheckBase.createTag(EditField.class,
			1106529664);

	/**
	 * Page notified by TextInput: onChildAdded on each user edit and onChildRemoved when a
	 * drop-down item is picked. It may be null.
	 */
	final ContentPage listener;
	private TextInput textField;
	private final LabelView labelView;
	private ValueFormatter formatter;
	/**
	 * Holds the value between rebuilds and any pending write from setText; once textField exists,
	 * the live value is kept there.
	 */
	private String text = ""; //$NON-NLS-1$
	private final boolean horizontal;
	private final boolean password;
	private final boolean numeric;
	private int maxLength;
	private boolean autoFocus;
	private boolean focusConsumed = false;
	private boolean wrapContent;
	/**
	 * A positive value fixes both this view's width and the input's width in pixels; -1 sizes them
	 * from the available page width.
	 */
	private int fixedWidth = -1;
	/**
	 * Kept so that rebuildInput can reapply the hint; values of 0 or less set no hint.
	 */
	private int hintRes = -1;
	/**
	 * Suggestions read directly by DropDownAdapter and TextInput; while this is null or empty,
	 * showDropDown does nothing.
	 */
	ArrayList<String> dropDownItems;

	/**
	 * Package-visible flags that TextInput and UnderlineDrawable read while building and drawing.
	 */
	boolean editable = true;
	boolean italic = false;
	DoneListener doneListener;

	public EditField(int label, String text, int maxLength, boolean password,
			boolean numeric, boolean autoFocus, ContentPage listener) {
		this(label, text, maxLength, password, numeric, autoFocus, false,
				listener);
	}

	/**
	 * Read-only variant: horizontal layout, a maximum length of 256, and setEditable(false)
	 * applied after construction.
	 */
	public EditField(int label, ContentPage listener) {
		this(label, "", 256, false, false, false, true, listener); //$NON-NLS-1$
		setEditable(false);
	}

	public EditField(int label, String text, int maxLength, boolean password,
			boolean numeric, boolean autoFocus, boolean horizontal,
			ContentPage listener) {
		this(label, text, maxLength, password, numeric, autoFocus, horizontal,
				listener, false);
	}

	public EditField(int label, String text, int maxLength, boolean password,
			boolean numeric, boolean autoFocus, boolean horizontal,
			ContentPage listener, boolean wrapContent) {
		this(label, text, maxLength, password, numeric, autoFocus, horizontal,
				listener, wrapContent, -1);
	}

	/**
	 * A label value of -1 hides the label view. In horizontal mode the label gets the input's
	 * measured height so its text centres vertically. Its width is half the available width, or
	 * its preferred width when wrapContent is set and that is larger. Example: an available width
	 * of 600 gives a 300 px label unless wrapContent asks for 340, which then wins.
	 */
	public EditField(int label, String text, int maxLength, boolean password,
			boolean numeric, boolean autoFocus, boolean horizontal,
			ContentPage listener, boolean wrapContent, int fixedWidth) {
		super(UiThreadHelper.getInstance().getContext());
		this.listener = listener;
		this.horizontal = horizontal;
		setOrientation(horizontal ? HORIZONTAL : VERTICAL);
		final int padding = (int) Painter.dpToPx(3.33f);
		setPadding(padding, padding, padding, padding);

		labelView = new LabelView(label, !horizontal);
		addView(labelView);
		((LinearLayout.LayoutParams) labelView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		if (label == -1) {
			labelView.setVisibility(View.GONE);
		}

		this.text = text;
		setMaxLength(maxLength);
		this.password = password;
		this.numeric = numeric;
		this.autoFocus = autoFocus;
		this.wrapContent = wrapContent;
		this.fixedWidth = fixedWidth;

		// Must run after the fields above are set, because it reads text, password, numeric,
		// fixedWidth and wrapContent. It creates textField without adding it, so the label is
		// added first and the input is added after the label is sized.
		rebuildInput(false);
		if (horizontal) {
			textField.measure(0, 0);
			labelView.setHeight(textField.getMeasuredHeight()); // for centering
			float labelWidth = ContentPage.getAvailableWidth() / 2;
			if (wrapContent) {
				float wc = labelView.getPreferredWidth();
				if (!(wc < labelWidth))
					labelWidth = wc;
			}
			labelView.setWidth((int) labelWidth);
		}
		addView(textField);
		if (PaymentConfig.isDebug())
			setBackgroundColor(Painter.getAccentColor());
		// The root width is fixedWidth when positive, otherwise the full available width; the
		// height wraps the content.
		int width = ContentPage.getAvailableWidth();
		if (fixedWidth > 0)
			width = fixedWidth;
		setLayoutParams(new LinearLayout.LayoutParams(width,
				LayoutParams.WRAP_CONTENT));
		requestLayout();
		// Besides the label text, this sets the view's content description from the label string.
		setLabel(label);
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	/**
	 * The id is stored either way so that a rebuilt input gets it, but only positive ids are
	 * applied now.
	 */
	public void setHint(int resource) {
		hintRes = resource;
		if (resource > 0)
			textField.setHint(Strings.get(resource));
	}

	public void setDropDownItems(ArrayList<String> items) {
		dropDownItems = items;
		refreshAdapter();
	}

	/**
	 * Installs a fresh DropDownAdapter over dropDownItems; a threshold of 1 lets suggestions open
	 * after a single typed character.
	 */
	@SuppressWarnings("rawtypes")
	final void refreshAdapter() {
		textField.setAdapter(new DropDownAdapter(this, getContext(),
				android.R.layout.simple_dropdown_item_1line, dropDownItems));
		textField.setThreshold(1);
	}

	public void setLabel(int label) {
		labelView.setLabel(label);
		setContentDescription(Strings.get(label));
	}

	public void setDoneOrNextKeyEventListener(DoneListener doneListener) {
		this.doneListener = doneListener;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		this.formatter = formatter;
		textField.setFormatter(formatter);
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * Enabling, clicks and both focus modes are switched together, so a read-only field cannot
	 * take focus or raise the keyboard. TextInput.onDraw and UnderlineDrawable switch to their
	 * read-only look on the same flag.
	 */
	public void setEditable(boolean state) {
		editable = state;
		textField.setEnabled(state);
		textField.setClickable(state);
		textField.setFocusable(state);
		textField.setFocusableInTouchMode(state);
	}

	/**
	 * While the input shows the raw value (focused), editable fields check the length the edit
	 * would leave, counting the replaced range: inserts are cut to what fits within maxLength.
	 * The formatted display and read-only fields are never limited.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		if (editable && textField.focused) {
			// keep is how many characters still fit. Example: with maxLength 10, a 9-character
			// value and 1 selected character being replaced, keep = 10 - (9 - 1) = 2.
			int keep = maxLength - (dest.length() - (dend - dstart));
			if (keep <= 0)
				return source.subSequence(0, 0);
			if (keep < end - start) {
				// keep becomes an end index into source. Example: inserting "abc" with keep 2
				// returns "ab". If the last kept char is a high surrogate it is dropped too, so a
				// surrogate pair is never split; if that leaves nothing, an empty sequence is
				// returned.
				keep += start;
				if (Character.isHighSurrogate(source.charAt(keep - 1))
						&& --keep == start)
					return source.subSequence(0, 0);
				return source.subSequence(start, keep);
			}
		}
		return source;
	}

	public boolean canAutoFocus() {
		return autoFocus && editable;
	}

	public void setAutoFocus(boolean autoFocus) {
		this.autoFocus = autoFocus;
	}

	/**
	 * Marks focus as used and clears autoFocus, so canAutoFocus returns false until
	 * setAutoFocus(true) is called.
	 */
	public void consumeFocus() {
		focusConsumed = true;
		autoFocus = false;
	}

	public boolean isFocusConsumed() {
		return focusConsumed;
	}

	/**
	 * Replaces the input with a new TextInput, first saving the old one's value into text so it
	 * carries over. The width is fixedWidth when positive. With wrapContent it is the smaller of
	 * the space beside the label and half the available width. Otherwise it is half the available
	 * width (horizontal) or all of it. Example: available width 600 and label width 250 give
	 * min(350, 300) = 300.
	 */
	private void rebuildInput(boolean add) {
		if (textField != null) {
			text = textField.getValue();
			removeView(textField);
		}
		textField = new TextInput(this);
		textField.setFormatter(formatter);
		textField.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontStyle.getSize());
		textField.setTypeface(Typeface.DEFAULT_BOLD);
		if (fixedWidth > 0) {
			textField.setWidth(fixedWidth);
		} else if (wrapContent) {
			int labelWidth = labelView.getPreferredWidth();
			int width;
			width = Math.min(ContentPage.getAvailableWidth() - labelWidth,
					ContentPage.getAvailableWidth() / 2);
			textField.setWidth(width);
		} else {
			textField.setWidth(horizontal ? ContentPage.getAvailableWidth() / 2
					: ContentPage.getAvailableWidth());
		}
		// This EditField becomes the input's only filter, replacing the view's existing filter
		// array.
		textField.setFilters(new InputFilter[] { this });
		// A newly built input is not focused, so the filter does not limit this value and the
		// input shows its formatted form.
		textField.setValue(text);
		if (hintRes > 0)
			textField.setHint(Strings.get(hintRes));
		if (numeric) {
			// The two true arguments let the keys accept a sign and a decimal point as well as
			// digits.
			final DigitsKeyListener digitsKeyListener = new DigitsKeyListener(
					true, true);
			textField.setKeyListener(digitsKeyListener);
			textField.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if (password) {
			textField
					.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// Reapplies the stored editable state to the new view.
		setEditable(editable);
		// Only onRefresh passes true here; the constructor adds the input itself after sizing the
		// label.
		if (add) {
			addView(textField);
			if (horizontal) {
				textField.measure(0, 0);
				labelView.setHeight(textField.getMeasuredHeight()); // center
			}
			requestLayout();
		}
	}

	public void setImeOptions(int options) {
		textField.setImeOptions(options);
	}

	public int getLabel() {
		return labelView.getLabel();
	}

	/**
	 * Null is replaced by an empty string and logged as a warning. The value is stored now and
	 * written into the input by run() on the UI thread, so getText may return the old value until
	 * that runs.
	 */
	public void setText(String text) {
		if (text == null) {
			text = ""; //$NON-NLS-1$
			CheckBase.warning(LOG, "setText called with null ("
					+ Strings.get(getLabel()) + ")");
		}
		this.text = text;
		UiThreadHelper.getInstance().runOnUi(this);
	}

	/**
	 * Returns the input's raw value, not the formatted display.
	 */
	public String getText() {
		return textField == null ? "" : textField.getValue(); //$NON-NLS-1$
	}

	@Override
	public void run() {
		if (textField != null)
			textField.setValue(text);
	}

	@Override
	public void onRefresh() {
		rebuildInput(true);
	}

	public void showKeyboard() {
		// Clearing focus first makes requestFocus a real focus change, so TextInput.onFocusChanged
		// runs again and shows the raw value with the cursor at the end.
		textField.clearFocus();
		textField.requestFocus();
		textField.requestFocusFromTouch();
		InputMethodManager mgr = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(textField, 0);
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
		hideKeyboard();
	}

	public void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(textField.getWindowToken(), 0);
	}

	public final void setVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Read-only drawing uses this on the next draw, but the editable text colour and typeface are
	 * only set when a TextInput is built, for example on onRefresh.
	 */
	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	protected boolean isReadOnly() {
		return !editable;
	}
}
