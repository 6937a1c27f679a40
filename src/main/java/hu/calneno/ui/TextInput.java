/*
 * Single-line autocomplete input owned by an EditField that keeps the raw value in its own text
 * field. While focused the view shows that raw value; otherwise it shows the owner's formatter
 * output. User edits copy the shown text back into the raw value and notify the owner's page.
 * Enter with a successful DoneListener and drop-down picks hide the keyboard. Read-only fields
 * skip the normal drawing and paint their text themselves, scrolling it as a marquee when it is
 * too wide.
 */
package hu.calneno.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.util.Clock;

@SuppressWarnings("rawtypes")
final class TextInput extends AutoCompleteTextView implements View.OnClickListener,
		View.OnKeyListener, AdapterView.OnItemClickListener {
	private ValueFormatter formatter;

	/**
	 * Mirrors this view's focus; EditField.filter and UnderlineDrawable also read it.
	 */
	boolean focused = false;

	final EditField owner;
	/**
	 * Raw, unformatted value; the displayed text differs from it when a formatter changes it and
	 * the view is not focused.
	 */
	private String text = ""; //$NON-NLS-1$
	TextInput(EditField owner) {
		super(UiThreadHelper.getInstance().getContext());
		this.owner = owner;
		setMaxLines(1);
		setSingleLine(true);
		setOnKeyListener(this);
		setBackgroundDrawable(new UnderlineDrawable(this, owner));
		setDropDownBackgroundResource(android.R.drawable.alert_light_frame);
		if (owner.dropDownItems != null)
			owner.refreshAdapter();
		setOnItemClickListener(this);
		setOnClickListener(this);
		if (owner.italic) {
			setTextColor(0xff666666);
			setTypeface(null, Typeface.ITALIC);
		} else {
			setTextColor(0xff000000);
			setTypeface(null, Typeface.NORMAL);
		}
		setGravity(Gravity.CENTER_VERTICAL);
		int p = (int) Painter.dpToPx(3);
		setPadding(p, p, p, p);
	}

	void setFormatter(ValueFormatter formatter) {
		this.formatter = formatter;
	}

	private String formatText(String text) {
		return formatter != null ? formatter.format(text) : text;
	}

	public String getValue() {
		return text;
	}

	public void setValue(String text) {
		this.text = text;
		refreshText();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Exceptions from the framework's focus handling are swallowed, so the flag and the
		// display still update.
		try {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		} catch (Exception e) {
		}
		this.focused = focused;
		refreshText();
	}

	private void refreshText() {
		if (focused) {
			super.setText(text);
			// Moves the cursor to the end of the raw value so typing appends.
			setSelection(super.getText().length());
		} else {
			String s = formatText(text);
			super.setText(s);
		}
	}

	@Override
	public void showDropDown() {
		if (owner.dropDownItems == null || owner.dropDownItems.isEmpty())
			return;
		super.showDropDown();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);

		String t = text.toString();
		// Text equal to the formatted raw value is taken as the view's own display and ignored.
		// Anything else is adopted as the new raw value and reported to the page.
		if (!t.equals(formatText(this.text))) {
			this.text = text.toString();
			// owner is not yet set while the superclass constructor runs
			if (owner != null && owner.listener != null) {
				owner.listener.onChildAdded(owner);
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only Enter with a listener is handled; other keys and a false onDone return false and
		// reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_ENTER && owner.doneListener != null) {
			if (owner.doneListener.onDone()) {
				InputMethodManager mgr = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(getWindowToken(), 0);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		// A drop-down pick notifies the page through onChildRemoved, while edits use onChildAdded.
		if (owner.listener != null)
			owner.listener.onChildRemoved(owner);
		InputMethodManager mgr = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		if (owner.isEditable()) {
			owner.showKeyboard();
			setSelection(super.getText().length());
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Editable fields draw normally. Read-only ones draw their text themselves, vertically
		// centred, in black, or in grey italic when italic is set.
		if (owner.editable) {
			super.onDraw(canvas); 
		} else {
			FontStyle style = FontStyle.getBlackStyle();
			int color = 0xff000000;
			if (owner.italic) {
				// The italic flag is set on the shared black style, so it is reset after drawing.
				style.setItalic(true);
				color = 0xff666666;
			}
			float topPadding =  (getHeight() - style.lineHeight) / 2;
			float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			String text = super.getText().toString();
			// Text wider than the padded width scrolls: the drawn string is the tail from
			// scrollOffset, a separator, then the whole text. Example: "ABCDEF" at offset 2 draws
			// "CDEF - ABCDEF".
			boolean clip = style.measureWidth(text) > availableWidth;
			if (clip) {
				// For 2 s after a wrap-around the offset stays at 0, holding the start of the text
				// in view.
				if (Clock.currentTimeMillis() - lastScrollTime < 2000) {
					scrollOffset = 0;
				}
				// Once the offset reaches the end, it wraps to 0 and the hold restarts.
				if (scrollOffset >= text.length()) {
					scrollOffset = 0;
					resetScrollTime();
				}
				String suffix = text.substring(scrollOffset);
				text = suffix + " - " + text;
				style.drawTextWithColor(canvas, text, getPaddingLeft(), topPadding, color);
				advanceScroll();
			} else {
				style.drawTextWithColor(canvas, text, getPaddingLeft(), topPadding, color);
			}
			style.setItalic(false);
		}
	}

	/**
	 * Marquee state: the character offset of the drawn tail, when the current hold began, and when
	 * the offset last advanced.
	 */
	private int scrollOffset;
	private long lastScrollTime;
	private long lastStepTime;

	private void resetScrollTime() {
		lastScrollTime = Clock.currentTimeMillis();
	}

	private void advanceScroll() {
		long now = Clock.currentTimeMillis();
		// The offset moves at most one character per 100 ms, however often onDraw runs.
		if (now - lastStepTime > 99) {
			lastStepTime = now;
			scrollOffset++;
		}
	}
}
