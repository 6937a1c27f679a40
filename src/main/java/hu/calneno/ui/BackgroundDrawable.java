/*
 * Fills its bounds by delegating all painting to Painter.drawBackground; it ignores alpha and
 * color filters and reports unknown opacity.
 */
package hu.calneno.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * The screens' background: Painter's background image stretched over the bounds.
 */
final class BackgroundDrawable extends Drawable {

@Override public void setColorFilter(ColorFilter cf){}
@Override public void setAlpha(int alpha){}
@Override public int getOpacity(){return PixelFormat.UNKNOWN;}

@Override public void draw(Canvas canvas) {
	Painter.drawBackground(canvas);
}

}
