/*
 * A component view whose size is fixed by setSize and whose drawing and selectability come from
 * its Painter2 renderer.
 */
package hu.calneno.ui;

import android.graphics.Canvas;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public final class ContentView extends ComponentView {
private static final LogTag typeTag = CheckBase.createTag(ContentView.class, 474665043);
private final Painter2 renderer;
private int width, height;

public ContentView(Painter2 renderer, int width, int height) {
	this.renderer = renderer;
	setSize(width, height);
}

public void setSize(int width, int height) {
	this.width = width;
	this.height = height;
}

@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	// The parent's measure specs are ignored, so a new setSize value takes effect on the next
	// measure pass.
	setMeasuredDimension(width, height);
}

@Override
protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);
	renderer.drawContent(canvas);
}

@Override
public boolean isSelectable() {
	// ScreenManager's refresh loop repaints this view only while this returns true.
	return renderer.isActive();
}

}
