/*
 * A view that always measures to the fixed pixel size given at construction, whatever the parent
 * offers; it draws no content of its own.
 */
package hu.calneno.ui;

import android.view.View;
import hu.calneno.app.UiThreadHelper;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public final class FixedSizeSpacer extends View {
private static final LogTag typeTag = CheckBase.createTag(FixedSizeSpacer.class, -1438107173);
private final float width, height;

public FixedSizeSpacer(float width, float height) {
	super(UiThreadHelper.getInstance().getContext());
	this.width = width;
	this.height = height;
}

@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	// The int casts truncate, so 12.7 becomes 12.
	setMeasuredDimension((int)width, (int)height);
}

}
