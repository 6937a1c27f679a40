/*
 * Draws the checkbox of a CheckBoxRow by hand: a square outline sized to the smaller view side
 * less about 10 dp, and, when checked, a tick made of two thick lines. On screens whose portrait
 * width exceeds 320 the outline gets two extra rings and the tick strokes get wider.
 */
package hu.calneno.ui;

import android.content.Context;
import android.graphics.Canvas;
import hu.calneno.app.UiThreadHelper;

final class CheckBoxBox extends android.widget.CheckBox {
	
	final CheckBoxRow owner; 
	
	CheckBoxBox(CheckBoxRow owner, Context context) {
		super(context);
		this.owner = owner;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Example: a 48x40 view with a 10 px inset gives a 30 px square drawn from (2,2).
		int w = Math.min(getWidth(), getHeight())-(int)(Painter.dpToPx(9.99f));
		int h = w;
		Painter.strokeRect(canvas, 2, 2, w, h, 0xff555555);
		if (isLargeScreen()) {
			Painter.strokeRect(canvas, 1, 1, w+2, h+2, 0xff555555);
			Painter.strokeRect(canvas, 0, 0, w+4, h+4, 0xff555555);
		}
		if (isChecked()) {
			float offset = Painter.dpToPx(5.33f);
			drawThickLine(canvas, 2+offset, h*0.5f, w*0.5f, h+2-offset);
			drawThickLine(canvas, w*0.5f, h+2-offset, w+2-offset, 2+offset);
		}
	}

	/**
	 * Thickens a line by drawing copies shifted sideways by -2 to +2 px, or -3 to +3 on large
	 * screens, all in the pressed-button color.
	 */
	private void drawThickLine(Canvas canvas, float x1, float y1, float x2, float y2) {
		int color = Painter.BUTTON_PRESSED;
		Painter.drawLine(canvas, x1, y1, x2, y2, color);
		Painter.drawLine(canvas, x1+1, y1, x2+1, y2, color);
		Painter.drawLine(canvas, x1+2, y1, x2+2, y2, color);
		Painter.drawLine(canvas, x1-1, y1, x2-1, y2, color);
		Painter.drawLine(canvas, x1-2, y1, x2-2, y2, color);
		if (isLargeScreen()) {
			Painter.drawLine(canvas, x1+3, y1, x2+3, y2, color);
			Painter.drawLine(canvas, x1-3, y1, x2-3, y2, color);
		}
	}
	
	private boolean isLargeScreen() {
		return UiThreadHelper.getInstance().getPortraitWidth()>320;
	}
	
}
