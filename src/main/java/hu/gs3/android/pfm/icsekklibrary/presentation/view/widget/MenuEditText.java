/*
 * An edit text built on PfmEditText whose every constructor decorates it with the menu_down_icon
 * drawable on its right side.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import hu.gs3.android.pfm.icsekklibrary.R;

public class MenuEditText extends PfmEditText {

    public MenuEditText(final Context context) {
        super(context);
        init();
    }

    public MenuEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after the superclass constructor has finished, so this call replaces any compound
     * drawables set by the superclass or by XML. Passing null for left, top and bottom clears
     * those three sides.
     */
    private void init() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.menu_down_icon), null);
    }
}
