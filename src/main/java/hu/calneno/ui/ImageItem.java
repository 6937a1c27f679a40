/*
 * Shows a bitmap horizontally centered in a full portrait-width row, scaled down only if it is
 * wider than two thirds of that width. The scaled size is fixed in the constructor; draw and
 * getHeight only read it.
 */
package hu.calneno.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public final class ImageItem extends Item {

	private static final LogTag LOG = CheckBase.createTag(ImageItem.class,
			-41962036);

	private static final float MARGIN = 9.9F;
	private final Bitmap image;
	private final float drawWidth;
	private final float drawHeight;

	public ImageItem(final Bitmap bitmap) {
		this.image = bitmap;

		// The aspect ratio is kept: with 720 px width the limit is 475.2, so a 600x300 bitmap
		// draws at 475.2x237.6; a narrower one keeps its size. The bitmap must not be null, since
		// its size is read here.
		final float maxWidth = getWidth() * 0.66F;
		if (bitmap.getWidth() > maxWidth) {
			drawWidth = maxWidth;
			drawHeight = bitmap.getHeight() * drawWidth / bitmap.getWidth();
		} else {
			drawWidth = bitmap.getWidth();
			drawHeight = bitmap.getHeight();
		}

		setInteractive(false);
	}

	@Override
	public void draw(final Canvas gfx, final boolean isFocused) {
		final float x = (getWidth() - drawWidth) / 2;

		// An unscaled image is drawn directly; a scaled one is drawn through drawBitmapScaled with
		// its scaled size truncated to whole pixels.
		if (image.getWidth() == drawWidth) {
			Painter.drawBitmapAt(gfx, image, (int) x, (int) MARGIN);
		} else {
			Painter.drawBitmapScaled(gfx, image, (int) x, (int) MARGIN,
					(int) drawWidth, (int) drawHeight);
		}
	}

	@Override
	public int getWidth() {
		return UiThreadHelper.getInstance().getPortraitWidth();
	}

	@Override
	public int getHeight() {
		// Margin above and below the image, e.g. 2*9.9 + 237.6 gives 257.
		return (int) (2 * MARGIN + drawHeight);
	}

	@Override
	protected boolean isClickable() {
		return false;
	}

}
