package hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.tokenautocomplete;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Token view base that gives subclasses an inflater for their token layout and the input method
 * manager.
 *
 * @param <T> The class type of the token objects.
 */
public abstract class BaseTokenView<T> extends TokenCompleteTextView<T> {

    protected LayoutInflater inflater;
    protected InputMethodManager inputMethodManager;
    /**
     * The token view built last.
     */
    protected View view;

    public BaseTokenView(final Context context) {
        super(context);
        init();
    }

    public BaseTokenView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public BaseTokenView(final Context context, final AttributeSet attributeSet, final int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
