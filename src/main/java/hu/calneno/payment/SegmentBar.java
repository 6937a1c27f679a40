package hu.calneno.payment;

import android.graphics.Canvas;
import android.view.MotionEvent;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.DrawListener;
import hu.calneno.ui.FontStyle;
import hu.calneno.ui.Item;
import hu.calneno.ui.Painter;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;

/**
 * Segmented control for the main menu.
 */
public final class SegmentBar extends Item {

	/** Logger IDentifier. */
	@SuppressWarnings("unused")
	private static final LogTag LOG = CheckBase.createTag(SegmentBar.class, -1895318371);

	/** If true, the item renders like a button. */
	private boolean highlighted = true;

	/** String ids of the segment labels. */
	private final int[] labels;

	/** Currently selected segment. */
	private int selectedIndex = 0;
	
	/** The object to notify when an option is selected. */
	private final SegmentListener listener;

	
	/**
	 * Public constructor. 
	 */
	public SegmentBar(int[] labels, int selectedIndex, SegmentListener listener) {
		// labels must be non-empty: draw divides by its length, and columnAt uses integer division
		// by it.
		this.labels = labels;
		// Not range-checked; an index outside the labels simply leaves no segment filled.
		this.selectedIndex = selectedIndex;
		this.listener = listener;
	}

	/** The model of the selected row, if any. */
	private BaseScreen selection;
	
	/**
	 * Notifies the item about the current selection model.  
	 * Used in list view.
	 * @param selection the model to monitor
	 */
	public void setSelectionModel(BaseScreen selection) {
		this.selection = selection;
	}

	/**
	 * Checks whether this is the last selected button. Used in list view.
	 */
	private boolean isSelected() {
		return selection != null && selection.getLastSelectedComponent() == this;
	}
	
	/**
	 * Notifies the selection model that this item is no longer selected.	
	 */
	private void clearSelection() {
		if (selection != null && selection.getLastSelectedComponent() != null) {
			selection.setLastSelected(null);
		}
	}

	/**
	 * Not animated. 
	 */
	protected void onAttach(DrawListener redrawMonitor) {
		// ignore
	}
	
	/**
	 * Draws the background and the segments, filling the selected one.
	 */
	@Override
	public void draw(Canvas canvas, boolean enabled) {
		
		Painter.drawBackground(canvas);
		// Clears the model's selection when a redraw is pending but this bar is not the selected
		// item.
		if (isNeedsRedraw() && !isSelected()) {
				clearSelection();
		}

		Painter.drawBlank(canvas);

		int h = getHeight();
		if (PaymentConfig.isLive()) {
			Painter.drawBitmapScaled(canvas, 
					Icons.MENU_ITEM, 
					0, 0, getWidth(), h);
		}
		else {
			// draw round rect
			float w = getWidth() - 12;
			// Inset 6 px on each side, in raw pixels rather than dp.
			float nh = h - 12;
			// border color
			int fill = Painter.BUTTON_TOP;
			Painter.fillRect(canvas, 6, 6, w, nh, -11944979);
			// draw border
			Painter.strokeRect(canvas, 6, 6, w, nh, fill);
		}

		FontStyle f1 = FontStyle.getWhiteStyle();
		// margin at both sides of the segments
		float extra = Painter.dpToPx(6.666f);
		// Example: width 400, margin 10, three labels gives segments 126.67 wide starting at x 10.
		float wLabel = (getWidth() - 2 * extra) / labels.length;
		float hLabel = f1.lineHeight;
		// Centres the segment row; this always equals the margin.
		float x = (getWidth() - wLabel * labels.length) / 2;
		// Segments are one text line tall and centred vertically.
		float y = .5f * (getHeight() - f1.lineHeight);
		// build control
		for (int i = 0; i< labels.length; i++) {
			String s = Strings.getString(labels[i]);
			float tx = (wLabel - f1.measureWidth(s)) / 2;
			int textColor = -1644826;
			// fill segment if selected
			if (i == selectedIndex) {
				Painter.fillRect(canvas, x, y, wLabel, hLabel, -1644826);
				textColor = -6237845;
			}
			f1.drawTextWithColor(canvas, s, 0 + x + tx, y, textColor);
			// draw border
			Painter.strokeRect(canvas, x, y, wLabel, hLabel, -1644826);
			// advance position
			x += wLabel;
		}

		
	}
	
	/**
	 * @param highlighted true to render the item like a button
	 */
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	
	/**
	 * @return true if the item is rendered like a button
	 */
	public boolean isHighlighted() {
		return highlighted;
	}

	/**
	 * Calculates the zero based column according to the X position
	 * of a touch event. 
	 * @param x the X position of the touch event
	 * @return the zero based column of the touch event
	 */
	private int columnAt(float x) {
		// Integer division over the full width: 400 / 3 = 133, so x 140 gives column 1.
		return Math.min((int)(x / (getWidth() / labels.length)), labels.length - 1);
	}

	/**
	 *  Width is default button width.
	 */
	@Override
	public int getWidth() {
		return UiThreadHelper.getInstance().getPortraitWidth();
	}

	/**
	 *  Height is default button height.
	 */
	@Override
	public int getHeight() {
		return Painter.getDefaultButtonHeight();
	}

	@Override
	protected boolean isClickable() {
		return false;
	}

	/**
	 * Selects the touched segment and notifies the listener on change.
	 */
	@Override
	public boolean handleTouch(MotionEvent e) {
		boolean handled = false;
		// Only ACTION_DOWN selects; other actions go to the base class. The listener hears only
		// about a change, before the redraw request.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			int col = columnAt(e.getX());
			if (col != selectedIndex) {
				selectedIndex = col;
				listener.onSegmentSelected(col);
				requestRedraw();
			}
			handled = true;
		} else {
			handled = super.handleTouch(e);
		}
		return handled; 
	}

}
