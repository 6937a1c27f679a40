/*
 * A search field with a back drawable on the left and a clear drawable on the right. It acts as
 * its own touch listener and turns taps on those drawables into back and clear callbacks. Clearing
 * empties the text unless another listener is set, and every setText moves the cursor to the end
 * of the new text.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import hu.gs3.android.pfm.icsekklibrary.R;

public class SearchEditText extends AppCompatEditText implements View.OnTouchListener {

    /**
     * Field initializers run after the superclass constructor and before init, so getContext works
     * here and init can place these drawables.
     */
    public Drawable imgClearButton = ContextCompat.getDrawable(getContext(), R.drawable.close_icon_grey);
    public Drawable imgBackButton = ContextCompat.getDrawable(getContext(), R.drawable.arrow_icon_left);
    private OnClearListener onClearListener;
    private OnBackListener onBackListener;

    /**
     * Default clear listener
     */
    private OnClearListener defaultClearListener = new OnClearListener() {

        @Override
        public void onClear() {
            // The empty text goes through the setText override below, which puts the cursor back
            // at 0.
            SearchEditText.this.setText("");
        }
    };

    public SearchEditText(final Context context) {
        super(context);
        init();
    }

    public SearchEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The clear listener starts as the default, so a tap on the clear icon empties the field
        // until setOnClearListener replaces it. The back listener starts null, so a tap on the
        // back icon does nothing until one is set.
        this.onClearListener = defaultClearListener;
        setCompoundDrawablesWithIntrinsicBounds(imgBackButton, null, imgClearButton, null);
        this.setOnTouchListener(this);
    }

    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        super.setText(text, type);
        // Keeps the cursor after the last character; for example, setting "abc" places it at 3.
        // Null or empty text places it at 0.
        if (!TextUtils.isEmpty(text)) {
            setSelection(text.length());
        } else {
            setSelection(0);
        }
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Index 0 is the left (back) drawable and index 2 the right (clear) drawable; if both have
        // been removed, taps are ignored.
        if (getCompoundDrawables()[0] != null || getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The clear zone starts at width minus right padding minus icon width. For
                // example, with width 600, padding 16 and a 48 px icon, taps at x greater than 536
                // clear the field.
                if (event.getX() > (getWidth() - getPaddingRight() - imgClearButton.getIntrinsicWidth())) {
                    if (onClearListener != null) {
                        onClearListener.onClear();
                    }
                }
                // The back zone is measured from the left edge by the icon width alone; with a 48
                // px icon, taps at x less than 48 go back.
                if (event.getX() < (imgBackButton.getIntrinsicWidth())) {
                    if (onBackListener != null) {
                        onBackListener.onBack();
                    }
                }
            }
        }
        // Returning false lets the normal EditText handling, such as focus and cursor placement,
        // still run after the callbacks.
        return false;
    }

    public void setOnClearListener(final OnClearListener onClearListener) {
        // Passing null turns off clearing altogether, including the default listener.
        this.onClearListener = onClearListener;
    }

    public void setOnBackListener(final OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    /**
     * Interface class to handle back
     */
    public interface OnBackListener {

        /**
         * Called when user go back
         */
        void onBack();
    }

    /**
     * Interface class to handle clear
     */
    public interface OnClearListener {

        /**
         * Called when the text is cleared.
         */
        void onClear();
    }
}
