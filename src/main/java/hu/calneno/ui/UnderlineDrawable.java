/*
 * Background drawable for TextInput that fills the whole field and outlines it, following the
 * owner's editable flag and the input's focus. Alpha and colour filters are ignored, and opacity
 * is reported as UNKNOWN.
 */
package hu.calneno.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

class UnderlineDrawable extends Drawable {

  final TextInput textField;
  final EditField owner;

  UnderlineDrawable(TextInput textField, EditField owner) {
    this.textField = textField;
    this.owner = owner;
  }

  @Override
  public void setColorFilter(ColorFilter cf) { // NOPMD
  }

  @Override
  public void setAlpha(int alpha) { // NOPMD
  }

  @Override
  public int getOpacity() {
    return PixelFormat.UNKNOWN;
  }

  @Override
  public void draw(Canvas canvas) { // NOPMD
    // The fill is the accent colour for editable fields and light grey for read-only ones.
    if (textField.owner.editable) {
      Painter.fillRect(canvas, 0, 0, textField.getWidth(), textField.getHeight(), Painter.getAccentColor());
    } else {
      Painter.fillRect(canvas, 0, 0, textField.getWidth(), textField.getHeight(), 0xffbababa);
    }
    // Focus draws a 3 px border from three nested 1 px rectangles; unfocused fields get a single
    // dark-grey outline.
    if (textField.focused) {
      Painter.strokeRect(canvas, 0, 0, textField.getWidth(), textField.getHeight(), Painter.BUTTON_TOP);
      Painter.strokeRect(canvas, 1, 1, textField.getWidth() - 2, textField.getHeight() - 2, Painter.BUTTON_TOP);
      Painter.strokeRect(canvas, 2, 2, textField.getWidth() - 4, textField.getHeight() - 4, Painter.BUTTON_TOP);
    } else {
      Painter.strokeRect(canvas, 0, 0, textField.getWidth(), textField.getHeight(), 0xff555555);
    }
  }

}
