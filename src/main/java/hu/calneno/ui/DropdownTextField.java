/*
 * Shows a fixed list of strings as a tap-to-open drop-down on an AutoCompleteTextView whose
 * typing-driven completion never triggers. A click hides the soft keyboard and opens a list of
 * every item except the current text. A background thread then checks once a second until the
 * popup has closed, then dismisses it and clears itself. A text change, including a pick from the
 * list, reports the item's index to the SelectionListener when the text differs from the last seen
 * value, and always closes the drop-down.
 */
package hu.calneno.ui;

import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

/**
 * Legördülő mező.
 *
 */
public final class DropdownTextField extends AutoCompleteTextView
        implements View.OnClickListener, AdapterView.OnItemSelectedListener, Runnable {

    private static final LogTag log = CheckBase
            .createTag(DropdownTextField.class, 767179675);
    /**
     * Items in display order; the listener receives indexes into this list, not into the array
     * given to setItems.
     */
    private final ArrayList<String> items = new ArrayList<String>();
    private final SelectionListener listener;
    /**
     * Last text seen by onTextChanged, so setting the same text again does not notify the listener
     * a second time.
     */
    private String currentText = "";
    /**
     * Non-null while a dismiss poller runs; onClick opens a new drop-down only when it is null,
     * and dismissDropDownSafely clears it, which also ends the poller's loop.
     */
    private Thread dismissThread;

    public DropdownTextField(SelectionListener selectionListner) {
        super(UiThreadHelper.getInstance().getContext());
        listener = selectionListner;
        setWidth((int) Painter.dpToPx(49.66F));
        setDropDownWidth((int) Painter.dpToPx(69.66F));
        // A threshold of Integer.MAX_VALUE keeps typing from ever filtering, so the list appears
        // only when onClick calls showDropDown.
        setThreshold(Integer.MAX_VALUE);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setOnClickListener(this);
        setOnItemSelectedListener(this);
        setBackgroundDrawable(new DropdownBackground(this));
        setDropDownBackgroundResource(android.R.drawable.alert_light_frame);
        setTextColor(Color.BLACK);
        setGravity(16);
        int paddingX = (int) Painter.dpToPx(3F);
        setPadding(paddingX, paddingX, paddingX, paddingX);
    }

    /**
     * Elemek beállítása; a 'D' előtagú elem előtag nélkül a lista elejére
     * kerül.
     */
    public void setItems(String items[]) {
        this.items.clear();
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                // Example: {"a", "Db", "c"} becomes [b, a, c]; a later D entry goes before an
                // earlier one, so {"Dx", "Dy"} gives [y, x]. The first entry after reordering
                // becomes the text.
                if (items[i].startsWith("D")) {
                    this.items.add(0, items[i].substring(1));
                } else {
                    this.items.add(items[i]);
                }
            }
            setText((CharSequence) this.items.get(0));
        }
    }

    public void setSelected(int index) {
        if (index > -1 && index < items.size()) {
            setText((CharSequence) items.get(index));
        }
    }

    /**
     * Only text equal to a stored item is set; other text is ignored. text must not be null.
     */
    public void setSelected(String text) {
        for (String currentText : items) {
            if (text.equals(currentText)) {
                setText(text);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        ((InputMethodManager) getContext().getSystemService("input_method"))
               .hideSoftInputFromWindow(getWindowToken(), 0);
        if (dismissThread == null) {
            ArrayList<String> currentItems = new ArrayList<String>();
            String text = getText().toString();
            for (String currentText : items) {
                // The current text is left out, so the list offers only the other choices.
                if (!currentText.equals(text)) {
                    currentItems.add(currentText);
                }
            }
            setAdapter(new DropdownAdapter<String>(this, getContext(),
                    android.R.layout.simple_dropdown_item_1line,
                    currentItems));
            showDropDown();
            startDismissTimer();
        }
    }

    @Override
    protected void onTextChanged(CharSequence charsequence, int start, int i1,
            int i2) {
        super.onTextChanged(charsequence, start, i1, i2);
        String text = charsequence.toString();
        if (!text.equals(currentText)) {
            currentText = text;
            if (listener != null) {
                // A D-prefixed item reports its reordered position, not its position in the array
                // passed to setItems.
                int index = items.indexOf(currentText);
                if (index > -1) {
                    listener.onSelected(index);
                }
            }
        }
        // Runs on every text change, so picking a row both notifies the listener and closes the
        // popup and its poller.
        dismissDropDownSafely();
    }

    private void startDismissTimer() {
        if (dismissThread == null) {
            dismissThread = new Thread(this);
            dismissThread.start();
        }
    }

    @Override
    public void run() {
        try {
            // Loops while dismissThread is set; when another path clears it, the loop ends after
            // the next sleep, and the early return also passes through finally.
            while (dismissThread != null) {
                Thread.sleep(999L);
                if (!isPopupShowing()) {
                    return;
                }
            }
        } catch (Exception exception) {
            // the finally block closes the drop-down
        } finally {
            dismissDropDownSafely();
        }
    }

    private void dismissDropDownSafely() {
        try {
            dismissDropDown();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        dismissThread = null;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterview, View view, int i,
            long l) {
        dismissDropDownSafely();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterview) {
        dismissDropDownSafely();
    }

    public String getSelected() {
        return getText().toString();
    }
}
