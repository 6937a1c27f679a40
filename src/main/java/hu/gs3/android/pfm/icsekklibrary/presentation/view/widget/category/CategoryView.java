/*
 * A BaseTokenView for Category objects. Each category becomes an inflated category_layout row
 * showing its name, and defaultObject turns raw completion text into a new Category. Gaining focus
 * performs a click, and touches hide the soft keyboard, so the view is driven by taps rather than
 * by typing.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.category;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.tokenautocomplete.BaseTokenView;

public class CategoryView extends BaseTokenView<Category> {

    public CategoryView(final Context context) {
        super(context);
    }

    public CategoryView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CategoryView(final Context context, final AttributeSet attributeSet, final int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // Focus that arrives by keyboard navigation or requestFocus therefore triggers the
            // same click handling as a tap.
            performClick();
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final boolean result = super.onTouchEvent(event);
        if (inputMethodManager != null) {
            // Runs after the base handling and on every touch event, including moves and releases,
            // so the keyboard cannot stay open while the tokens are touched.
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        return result;
    }

    @Override
    protected View getViewForObject(final Category category) {
        // The parent is passed only so the inflater can build matching layout params; false leaves
        // the row unattached for the caller to insert, and the row is also kept in the view field.
        view = (LinearLayout) inflater.inflate(R.layout.category_layout, (ViewGroup) getParent(), false);
        final TextView textView = (TextView) view.findViewById(R.id.category_name_text_view);
        textView.setText(category.getCategoryName());
        return view;
    }

    @Override
    protected Category defaultObject(final String completionText) {
        // Builds the category from the typed text alone, passing the completion string to the
        // Category constructor.
        return new Category(completionText);
    }
}
