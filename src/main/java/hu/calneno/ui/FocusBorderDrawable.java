/*
 * The background for NumberEditText. It fills the field with the accent colour when enabled, or
 * grey when disabled, then draws its outline. A focused field gets three nested one-pixel
 * rectangles, inset by 0, 1 and 2, which make a three-pixel border. An unfocused field gets a
 * single dark outline.
 */
package hu.calneno.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

class FocusBorderDrawable extends Drawable {
final NumberEditText field;
final PhoneNumberField owner;


FocusBorderDrawable(NumberEditText field, PhoneNumberField owner) {
	super();
	this.field = field;
	this.owner = owner;
}

@Override public void setColorFilter(ColorFilter cf){}
@Override public void setAlpha(int alpha){}
@Override public int getOpacity(){return 0;}

@Override public void draw(Canvas canvas) {
	// The size comes from the field at each draw, not from the drawable's bounds.
	if (field.isEnabled()) Painter.fillRect(canvas, 0, 0, (float) field.getWidth(), (float) field.getHeight(), Painter.getAccentColor());
	else Painter.fillRect(canvas, 0, 0, (float) field.getWidth(), (float) field.getHeight(), 0xffbababa);

	if (field.hasFocus()) {
		Painter.strokeRect(canvas, 0, 0, (float) field.getWidth(), (float) field.getHeight(), Painter.BUTTON_TOP);
		Painter.strokeRect(canvas, 1, 1, (float) field.getWidth() - 2, (float) field.getHeight() - 2, Painter.BUTTON_TOP);
		Painter.strokeRect(canvas, 2, 2, (float) field.getWidth() - 4, (float) field.getHeight() - 4, Painter.BUTTON_TOP);
	} else {
		Painter.strokeRect(canvas, 0, 0, (float) field.getWidth(), (float) field.getHeight(), 0xff555555);
	}
}

}
