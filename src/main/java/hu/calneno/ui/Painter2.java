/*
 * Content painters that share one static Paint and report whether they are active.
 */
package hu.calneno.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Painter2 {
	public static final Paint paint = new Paint();
	
	public void drawContent(Canvas canvas);
	
	public boolean isActive();
}
