/*
 * Drawable used as the DropdownTextField background. It fills the owner's full size with the
 * accent color when the field is enabled, or with a fixed color when it is disabled. It then
 * outlines it with three nested rectangles, each inset one pixel, when the field has focus, or
 * with a single outline otherwise. Sizes come from the owner's width and height, not from the
 * drawable's own bounds.
 */
package hu.calneno.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

class DropdownBackground extends Drawable {
    final DropdownTextField owner;

    DropdownBackground(DropdownTextField dropdowntextfield) {
        super();
        owner = dropdowntextfield;
    }

    @Override
    public void setColorFilter(ColorFilter colorfilter) {
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void draw(Canvas canvas) {
        if (owner.isEnabled()) {
            Painter.fillRect(canvas, 0, 0, owner.getWidth(), owner.getHeight(), Painter.getAccentColor());
        } else {
            Painter.fillRect(canvas, 0, 0, owner.getWidth(), owner.getHeight(),
                    -4539718);
        }
        if (owner.hasFocus()) {
            Painter.strokeRect(canvas, 0, 0, owner.getWidth(), owner.getHeight(), Painter.BUTTON_TOP);
            Painter.strokeRect(canvas, 1, 1, owner.getWidth() - 2, owner.getHeight() - 2,
                    Painter.BUTTON_TOP);
            Painter.strokeRect(canvas, 2, 2, owner.getWidth() - 4, owner.getHeight() - 4,
                    Painter.BUTTON_TOP);
        } else {
            Painter.strokeRect(canvas, 0, 0, owner.getWidth(), owner.getHeight(),
                    -11184811);
        }
    }
}
