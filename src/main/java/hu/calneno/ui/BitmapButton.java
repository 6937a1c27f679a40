/*
 * Draws a square icon button with a text label under the icon and supports hit testing. draw must
 * run before contains, because draw records the position that contains tests against; pressed and
 * enabled only change which image and font the next draw uses.
 */
package hu.calneno.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import hu.calneno.payment.Strings;
import hu.calneno.app.UiThreadHelper;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;

public final class BitmapButton {

	private static final LogTag LOG = CheckBase.createTag(BitmapButton.class,
			-102087454);
	/**
	 * Side of the square button: 39 percent of the portrait width, computed once when the class
	 * loads, e.g. 720 px gives 280.
	 */
	protected static final int BASE_SIZE = (int) (0.39f * UiThreadHelper
			.getInstance().getPortraitWidth());

	protected static final int BUTTON_SIZE = BASE_SIZE;

	private final Bitmap icon;
	private final Bitmap pressedIcon;
	private final int iconId;

	private int posX;
	private int posY;
	private boolean enabled = true;
	private boolean pressed = false;

	public BitmapButton(final Bitmap icon, final Bitmap pressedIcon,
			final int iconId) {
		// A null icon swaps in the help icon pair and ignores any pressedIcon passed in; a
		// non-null icon keeps pressedIcon even if it is null.
		if (icon == null) {
			this.icon = Icons.HELP;
			this.pressedIcon = Icons.HELP_PRESSED;
		} else {
			this.icon = icon;
			this.pressedIcon = pressedIcon;
		}
		this.iconId = iconId;
	}

	public BitmapButton(final int iconId) {
		this(Icons.HELP, Icons.HELP_PRESSED, iconId);
	}

	public void draw(final Canvas gfx, final int x, final int y) {
		this.posX = x;
		this.posY = y;

		final int centerX = x + BASE_SIZE / 2;
		// A pressed button without a pressed image keeps showing the normal icon.
		final Bitmap img = pressed && pressedIcon != null ? pressedIcon
				: icon;

		// Passes the square's horizontal center, so the icon is scaled to the full button width
		// and centered on it.
		Painter.drawBitmapFit(gfx, img, centerX, y, BASE_SIZE);

		final String text = Strings.getString(iconId);

		FontStyle style = FontStyle.getBlackBoldStyle(0);
		if (!enabled) {
			style = FontStyle.getGreyBoldStyle(0);
		}

		// The label is centered in the square and drawn one line height above its bottom edge; a
		// disabled button only changes the label color to grey.
		final int txtOffsetX = (BASE_SIZE - style.measureWidth(text)) / 2;
		style.drawText(gfx, text, x + txtOffsetX, y + BUTTON_SIZE
				- style.lineHeight);

	}

	/**
	 * Strict comparisons leave the border pixels outside, and before the first draw the button
	 * spans (0,0) to BASE_SIZE.
	 */
	protected boolean contains(final float x, final float y) {
		return x > posX && x < posX + BASE_SIZE && y > posY
				&& y < posY + BUTTON_SIZE;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setPressed(final boolean pressed) {
		this.pressed = pressed;
	}

	public boolean isPressed() {
		return pressed;
	}
}
