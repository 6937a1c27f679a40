/*
 * Lays out and draws a titled, framed panel of ListItem rows and turns taps on those rows into
 * selections. handleTouch, draw and getHeight share one geometry, a header of the font's line
 * height plus half the side padding followed by the rows' heights, so hit bands match drawn rows.
 * A tap sets selectedIndex and starts an ItemClickTask thread, which clears the index after a
 * delay and then calls the subclass's onItemSelected on the UI thread.
 */
package hu.calneno.consent2;

import android.graphics.Canvas;
import android.view.MotionEvent;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.payment.PaymentConfig;
import hu.calneno.payment.Strings;
import hu.calneno.ui.FontStyle;
import hu.calneno.ui.Item;
import hu.calneno.ui.Painter;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

import java.util.ArrayList;

public abstract class ItemPanel extends Item {

	private static final LogTag logger = CheckBase.createTag(ItemPanel.class, 180398977);

	private final ArrayList items = new ArrayList();

	private final int titleId;
	/**
	 * Index of the highlighted row, or -1 for none; written by touch handling and by ItemClickTask
	 * on its own thread.
	 */
	int selectedIndex = -1;

	public ItemPanel(final int id) {
		this.titleId = id;
	}

	public ItemPanel self() {
		return this;
	}

	public final void addItem(final ListItem menuItem) {
		items.add(menuItem);
	}

	public final boolean hasItem(final ListItem menuItem) {
		return items.contains(menuItem);
	}

	public final void clearItems() {
		items.clear();
	}

	public final void removeItem(final ListItem menuItem) {
		items.remove(menuItem);
	}

	public final int itemCount() {
		return items.size();
	}

	public final int indexOfItem(final ListItem menuItem) {
		return this.items.indexOf(menuItem);
	}

	public final ListItem getItem(final int index) {
		return (ListItem) items.get(index);
	}

	@Override
	protected final boolean isClickable() {
		return false;
	}

	@Override
	public final boolean handleTouch(final MotionEvent event) {

		// Only the finger-up action selects, but every action is consumed because the method
		// returns true.
		if (event.getAction() == MotionEvent.ACTION_UP) {

			final int motionY = (int) event.getY();

			final int offset = getMetrics().lineHeight;
			int y = offset + (getAvailableHeight() / 2);

			for (int i = 0; i < items.size(); i++) {
				final ListItem item = (ListItem) items.get(i);
				// Bounds are strict, so a touch exactly on a row boundary or above the first row
				// selects nothing. E.g. with line height 20, side padding 27 and rows of 50, the
				// first row spans y 33 to 83, both ends excluded.
				if (motionY > y && motionY < (y + item.getHeight())) {
					selectedIndex = i;
					MainScreen.getInstance().invalidate();
					new Thread(new ItemClickTask(this, item)).start();
					break;
				} else {
					y += item.getHeight();
				}
			}
		}

		return true;
	}

	/**
	 * With the getWidth shown this is the truncated pixel value of 13.66 dp, used as side padding
	 * and, halved, as the header gap.
	 */
	private int getAvailableHeight() {
		return UiThreadHelper.getInstance().getPortraitWidth() - getWidth();
	}

	@Override
	public final void draw(final Canvas canvas, final boolean redraw) {

		super.draw(canvas, redraw);

		final int padding = getAvailableHeight();
		getMetrics().drawTextWithColor(canvas, Strings.getText(titleId), padding + 6, 0.0f, -11774356);
		final int offset = getMetrics().lineHeight + (padding / 2);

		final int dark = Painter.BUTTON_DARK;
		final int green = Painter.BUTTON_GREEN;
		// read once, the click task resets the selection from another thread
		final int selected = selectedIndex;
		if (selected == -1) {
			drawFilledFrame(canvas, padding, offset, getWidth() - padding, getHeight() - offset, dark);
		} else {
			// The selection look is made by filling the whole frame green and then painting the
			// unselected parts dark; a selected single row keeps the full green fill.
			drawFilledFrame(canvas, padding, offset, getWidth() - padding, getHeight() - offset, green);
			// The first-row branch is checked before the last-row one, so a one-row panel counts
			// as first.
			if (selected == 0) {
				if (!(items.size() == 1)) {
					int topHeight = ((ListItem) items.get(0)).getHeight();
					int bottomHeight = ((ListItem) items.get(items.size() - 1)).getHeight();
					drawFilledFrame(canvas, padding, offset + topHeight, getWidth() - padding, getHeight() - offset - topHeight, dark);
					Painter.fillRect(canvas, padding, offset + topHeight, getWidth() - padding, getHeight() - offset - topHeight - bottomHeight / 2, dark);
				}
			} else if (selected == items.size() - 1) {
				int topHeight = ((ListItem) items.get(items.size() - 1)).getHeight();
				drawFilledFrame(canvas, padding, offset, getWidth() - padding, getHeight() - offset - topHeight, dark);
				Painter.fillRect(canvas, padding, offset, getWidth() - padding, getHeight() - offset - topHeight, dark);
			} else {
				drawFilledFrame(canvas, padding, offset, getWidth() - padding, getHeight() - offset, dark);
				int pos = offset;
				int i = 0;
				// Sums the heights of the rows above the selected one to find its top; e.g. rows
				// of 50, offset 33 and selected 2 give 133.
				while (i < selected) {
					pos += ((ListItem) items.get(i)).getHeight();
					i++;
				}
				int h = ((ListItem) items.get(selected)).getHeight();
				Painter.fillRect(canvas, padding, pos, getWidth() - padding, h, green);
			}
		}
		drawFrame(canvas, padding, offset, getWidth() - padding - 1, getHeight() - offset - 1, -7829368);

		int pos = offset;
		final int left = padding + (int) Painter.dpToPx(6.66f);
		for (int i = 0; i < items.size(); i++) {
			final ListItem item = (ListItem) items.get(i);
			item.draw(canvas, left, pos);
			pos += item.getHeight();
			if (i < (items.size() - 1)) {
				Painter.drawLine(canvas, padding, pos, getWidth(), pos, -7829368);
			}
		}
	}

	/**
	 * Here and in drawFilledFrame, live payment configuration gets rounded corners, otherwise
	 * square ones.
	 */
	private void drawFrame(final Canvas canvas, final int padding, final int offset, final int w, final int h, final int color) {
		if (PaymentConfig.isLive()) {
			Painter.strokeRoundRect(canvas, padding, offset, w, h, color);
		} else {
			Painter.strokeRect(canvas, (float) padding, (float) offset, (float) w, (float) h, color);
		}
	}

	private void drawFilledFrame(final Canvas canvas, final int padding, final int offset, final int w, final int h, final int color) {
		if (PaymentConfig.isLive()) {
			Painter.fillRoundRect(canvas, padding, offset, w, h, color);
		} else {
			Painter.fillRect(canvas, padding, offset, w, h, color);
		}
	}

	@Override
	public int getWidth() {
		return UiThreadHelper.getInstance().getPortraitWidth() - (int) Painter.dpToPx(13.66f);
	}

	@Override
	public final int getHeight() {
			// With no rows the height is just the header.
			final int offset = getMetrics().lineHeight;
			int height = offset + (getAvailableHeight() / 2);
			for (int i = 0; i < items.size(); i++) {
				height += ((ListItem) items.get(i)).getHeight();
			}
			return height;
	}


	/**
	 * Called on the UI thread by ItemSelectTask after the highlight has been cleared.
	 */
	public abstract void onItemSelected(final ListItem item);

	private final FontStyle getMetrics() {
		return FontStyle.getBlackStyle();
	}

}
