package hu.gs3.android.pfm.icsekklibrary.presentation.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class PfmEditText extends AppCompatEditText {

    public PfmEditText(final Context context) {
        // No attributes are passed here, so no support background tint is applied.
        super(context);
    }

    public PfmEditText(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init(attributeSet);
    }

    public PfmEditText(final Context context, final AttributeSet attributeSet, final int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(attributeSet);
    }

    private void init(final AttributeSet attrs) {
        final ColorStateList tintList = WidgetUtil.getSupportBackgroundTintList(getContext(), attrs);
        // A null tint list leaves the tint from the AppCompat parent unchanged.
        if (tintList != null) {
            setSupportBackgroundTintList(tintList);
        }
    }
}
