/*
 * List item with an optional label and a two-state toggle image; a touch down flips the state and
 * notifies the listener. The toggle tile is drawn into a private bitmap at the tile's pixel size
 * and then scaled onto the item's canvas. The box sits at the right edge after the label, or at
 * the left edge when there is no label.
 */
package hu.calneno.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import hu.calneno.payment.Strings;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;

public final class ToggleCheckBox extends Item {
	private static final LogTag LOG = CheckBase.createTag(ToggleCheckBox.class,
			-1128350192);
	/**
	 * The tile picked in draw is 1 when checked and 0 otherwise.
	 */
	private static final TiledBitmap toggleImage = new TiledBitmap(
			Icons.loadAsset("toggle.png"), 1, 2);
	private static final FontStyle font = FontStyle.getBlackStyle();
	private static final float margin = Painter.dpToPx(3.33f);
	/**
	 * The box width is the tile width taken as dp; the box height keeps the tile's aspect ratio.
	 */
	private static final float boxWidth = Painter
			.dpToPx((float) toggleImage.tileWidth);
	private static final float boxHeight = Painter.scaleProportional(
			toggleImage.tileWidth, toggleImage.tileHeight, boxWidth);

	private final int labelRes;
	private final ChangeListener listener;
	private boolean checked;
	/**
	 * Off-screen bitmap and canvas the size of one tile, reused on each draw.
	 */
	private final Bitmap bitmap;
	private final Canvas canvas;
	private final Paint paint = new Paint();

	public ToggleCheckBox(int labelRes, ChangeListener listener) {
		this.labelRes = labelRes;
		this.listener = listener;
		bitmap = Bitmap.createBitmap(toggleImage.tileWidth, toggleImage.tileHeight,
				Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		setInteractive(true);
	}

	/**
	 * The listener is called on every call, even when the value does not change.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		if (listener != null)
			listener.onValueChanged(this);
		invalidateView();
	}

	public boolean isChecked() {
		return checked;
	}

	@Override
	public void draw(Canvas canvas, boolean selected) {
		super.draw(canvas, selected);
		// Clears the bitmap to transparent before drawing the tile, so the previous tile does not
		// show through transparent parts of the new one.
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				bitmap.setPixel(x, y, 0);
			}
		}
		if (labelRes > 0) {
			float y = (getHeight() - font.lineHeight) * 0.5f;
			font.drawText(canvas, Strings.get(labelRes), Painter.dpToPx(3.33f), y);

			float x = getWidth() - boxWidth;
			y = (getHeight() - boxHeight) * 0.5f;

			// this.canvas draws into the private bitmap; the canvas parameter is the item's
			// target.
			toggleImage.drawTile(this.canvas, 0, 0, 0, checked ? 1 : 0, paint);
			Painter.drawBitmapScaled(canvas, bitmap, x, y, boxWidth, boxHeight);
		} else {
			float y = (getHeight() - boxHeight) * 0.5f;

			toggleImage.drawTile(this.canvas, 0, 0, 0, checked ? 1 : 0, paint);
			Painter.drawBitmapScaled(canvas, bitmap, 0, y, boxWidth, boxHeight);
		}
	}

	@Override
	public boolean handleTouch(MotionEvent event) {
		boolean consumed = false;
		// Only ACTION_DOWN toggles; other events go to Item's handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			consumed = true;
			setChecked(!checked);
		} else {
			consumed |= super.handleTouch(event);
		}
		return consumed;
	}

	@Override
	public int getWidth() {
		if (labelRes > 0) {
			return super.getWidth();
		}
		// Without a label the item is exactly as wide as the box.
		return (int) boxWidth;
	}

	@Override
	public int getHeight() {
		if (labelRes > 0) {
			int fontHeight = Math.max(font.lineHeight, (int) boxHeight);
			return (int) (fontHeight + margin);
		}
		return (int) (boxHeight + margin);
	}

	@Override
	protected boolean isClickable() {
		return true;
	}

}
