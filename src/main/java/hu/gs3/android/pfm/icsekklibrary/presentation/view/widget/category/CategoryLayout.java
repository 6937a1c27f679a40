/*
 * A LinearLayout row for a category that expects a child TextView with id category_name_text_view.
 * Changing the selected state toggles the system close icon on that text view's right side: it is
 * shown while selected and removed when not.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.category;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.gs3.android.pfm.icsekklibrary.R;

public class CategoryLayout extends LinearLayout {

    public CategoryLayout(final Context context) {
        super(context);
    }

    public CategoryLayout(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CategoryLayout(final Context context, final AttributeSet attributeSet, final int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void setSelected(final boolean selected) {
        // The superclass is updated first so the row's own selected state and drawable states
        // change before the icon does.
        super.setSelected(selected);
        final TextView textView = (TextView) findViewById(R.id.category_name_text_view);
        if (selected) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
        } else {
            // Passing zeros clears all four compound drawables, not only the right one.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

}
