package hu.calneno.payment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.DrawListener;
import hu.calneno.ui.FontStyle;
import hu.calneno.ui.Item;
import hu.calneno.ui.Painter;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

/**
 * Renders the content of a single table model entry in list view.
 */
public final class LabelledItem extends Item {

	private static final LogTag LOG = CheckBase.createTag(LabelledItem.class, -42007016);

	/**
	 * One Paint shared by all items; its colour is set before every drawLine that uses it.
	 */
	private static final Paint paint = new Paint();

	private boolean highlighted = true;

	/** The label shown at the top left. */
	private final String label;
	
	/** Optional label shown below the label. */
	private final String subLabel;
	
	/** The text shown left of the arrow icon, in regular font. */
	private final String hint;
	
	/** The optional value shown in the value row, after its caption. */
	private final String returnValue;

	/** Optional note shown at the right end of the value row. */
	private final String note;

	/** The amount of internal space at each side of the item, in pixels. */
	private final float padding;

	/** The horizontal gap in pixels between the two columns. */
	private final float gap;

	/** The model of the selected row, if any. */
	private BaseScreen selection;

	
	/**
	 * Public constructor. 
	 * Can create either a two-line or a single-line actionable item.
	 * @param label the text shown at the top
	 * @param subLabel the optional text shown below the label
	 * @param returnValue the optional value shown in the value row
	 * @param hint the text displayed left of the arrow icon
	 * @param note the optional note shown at the end of the value row
	 * @param gap the optional horizontal gap between the two columns in pixels (0=default)
	 */
	public LabelledItem(String label, String subLabel, String returnValue, String hint, String note, float gap) {
		this.label = label;
		this.subLabel = subLabel;
		this.returnValue = returnValue;
		this.hint = hint;
		this.note = note;
		this.padding = Painter.dpToPx(6.66f);
		// A gap of 0 selects the default of 6.66 dp; debug builds then double whichever gap
		// applies.
		if (gap ==  0) gap = Painter.dpToPx(6.66f);
		// expand gap for debugging
		this.gap = PaymentConfig.isDebug() ? gap * 2 : gap; 
		// The label doubles as the accessibility description of the view.
		getView().setContentDescription(label);
	}
	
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
	 * Fills or strokes, according to selection.
	 */
	@Override
	public void draw(Canvas canvas, boolean enabled) {
		
		Painter.drawBackground(canvas);
		// The redraw flag drives the selected look below; if it is set while the model points
		// elsewhere, the model's selection is cleared.
		boolean selected = isNeedsRedraw();
		if(selected && !isSelected()) {
			clearSelection();
		}

		Painter.drawBlank(canvas);

		int h = getHeight();
		// Live mode paints a stretched bitmap; otherwise a rect inset by padding on every side.
		if (PaymentConfig.isLive()) {
			// draw icon image scaled
			Painter.drawBitmapScaled(canvas, 
					selected ? Icons.MENU_ITEM_SELECTED : Icons.MENU_ITEM, 
					0, 0, getWidth(), h);
		}
		else {
			// draw round rect
			float x = padding;
			float y = padding;
			float w = getWidth() - padding * 2;
			float nh = h - padding * 2;
			// fill button color
			int fill = Painter.BUTTON_TOP;
			// fill and border colors swap when selected
			int border = selected ? -11944979 : fill;
			fill = selected ? fill : -11944979;
			Painter.fillRect(canvas, x, y, w, nh, fill);
			// draw border
			Painter.strokeRect(canvas, x, y, w, nh, border);
		}
		
		float labelx = gap;
		// Centres the block of label row plus value row vertically.
		float labely = (h - labelRowHeight()) / 2;
		
		FontStyle f1 = FontStyle.getBlackStyle();
		if(selected) {
			f1 = FontStyle.getWhiteStyle();
		}
		// standalone label: shift (center) down
		if(returnValue == null) {
			labely = (h - f1.lineHeight) / 2;
		}
		
		// arrow icon
		Bitmap arrow = Icons.ARROW;
		// Bitmap pixel sizes are passed through dpToPx, so the icon is scaled like a dp value.
		float iwid = Painter.dpToPx(arrow.getWidth());
		float ihi = Painter.dpToPx(arrow.getHeight());
		
		// label area = whole rect - spacing - icon - spacing - hint.
		float wLabel = getWidth() - spacing() - iwid - spacing() - f1.measureWidth(hint);
		float ry = labely + f1.lineHeight;
		if(subLabel == null) {
			// Available width is the label area minus the left gap.
			f1.drawText(canvas, ellipsize(label, f1, wLabel - labelx), labelx, labely);
		}
		else {
			// label goes just above the vertical middle
			float middle = getHeight() * .5f;
			f1.drawText(canvas, ellipsize(label, f1, wLabel - labelx), labelx, middle - f1.lineHeight - 1);
			// The sub-label uses the next smaller size index, never below 0, with style 2 when
			// selected.
			FontStyle f2 = FontStyle.getStyleAt(selected ? 2 : 0, Math.max(FontStyle.getSizeIndex()-1,0), 0);
			String sublabel = ellipsize(subLabel, f2, wLabel - labelx);
			// ry now tracks the sub-label; after it, the value row sits one small line lower.
			ry = middle - Painter.dpToPx(3.33f);
			f2.drawText(canvas, sublabel, labelx, ry);
			ry += f2.lineHeight;
		}
		
		// draw value and note
		if(returnValue != null) {	
			FontStyle f2 = FontStyle.getBlackSmallStyle();
			if(selected) {
				f2 = FontStyle.getWhiteSmallStyle();
			}
			String label = Strings.getString(25);
			label += ": ";
			float top = labely + f2.lineHeight;
			float centered = top + (h - top - 3) / 1.99f - f2.lineHeight / 1.23f;
			// without a sub-label the value row is centered in the remaining space
			if(subLabel == null) {
				ry = centered;
			}
			
			f2.drawText(canvas, label, labelx, ry);
			// calculate starting x for label value
			float x2 = labelx + gap + f2.measureWidth(label);
			String lv = returnValue;
			// draw the value or _no value entry_ in italics
			if(StringUtils.isBlank(lv)) {
				// Italic is set only for this placeholder and turned off right after.
				FontStyle f16 = FontStyle.getRegularStyleAt(1, 0);
				f16.setItalic(true);
				f16.drawText(canvas, Strings.getString(188), x2, ry);
				f16.setItalic(false);
			}
			else {
				f2.drawText(canvas, lv, x2, ry);
			}
			// draw note caption + note value, right aligned
			if(note != null) {
				label = Strings.getString(58);			
				label += ": ";

				label += note;
				
				// Right-aligns caption and note four gaps from the edge: width 400, text 80, gap
				// 10 gives x 280.
				x2 = getWidth() - f2.measureWidth(label) - (gap * 4);
				f2.drawText(canvas, label, x2, ry);
			}
		}
		
		// The arrow sits one spacing from the right edge, centred vertically.
		float ax = getWidth() - spacing() - iwid;
		float ay = (getHeight() - ihi) / 2;
		Painter.drawBitmapScaled(canvas, arrow, ax, ay, iwid, ihi);

		FontStyle f3 = FontStyle.getBlackRegularStyle();
		if(selected) {
			f3 = FontStyle.getWhiteRegularStyle();
		}

		// hint
		float hnx = ax - spacing() - f3.measureWidth(hint);
		float hny = (h - labelRowHeight()) / 2;
		// no value: center vertically
		if(StringUtils.isBlank(returnValue)) {
			hny = (getHeight() - f3.lineHeight) / 2;
		}
		// The hint ends one spacing left of the arrow: width 400, spacing 20, icon 24, hint 60
		// gives 400-20-24-20-60 = 276.
		f3.drawText(canvas, hint, hnx, hny);

		Painter.drawBlank(canvas);

		if (PaymentConfig.isLive()) {
			// One pixel up so the bottom line falls inside the view.
			int height = getHeight() - 1;
			if (selected) {
				paint.setColor(Color.BLACK);
				// draw top border
				canvas.drawLine(0,0, getWidth(), 0, paint);
				// draw bottom border
				canvas.drawLine(0, height, getWidth(), height, paint);
			} else {
				// lines are rendered with the current paint color
				paint.setColor(-4539718);
				// draw bottom border
				canvas.drawLine(0, height, getWidth(), height, paint);
			}
		}
		
	}

	/**
	 * Shortens the text with a trailing ellipsis so that it fits the given width.
	 */
	private String ellipsize(String in, FontStyle f1, float wLabel) {
		// Empty text returns as is.
		if (in.length() == 0) return in;
		// Reserves 9.99 dp plus the ellipsis width, so a shortened text still fits with "..."
		// added.
		wLabel -= Painter.dpToPx(9.99f) + f1.measureWidth("...");
		String ellipsized = in;
		// no room for any text: leave it unchanged
		if (wLabel < 1) return in;
		// Drops one trailing character at a time until the text fits or is empty.
		while (f1.measureWidth(ellipsized) > wLabel && ellipsized.length() > 0) {
			ellipsized = ellipsized.substring(0, ellipsized.length() - 1);
		}
		// The ellipsis is added only when something was cut; a fully cut text becomes just "...".
		if (ellipsized.length() < in.length()) {
			ellipsized += "...";
		}
		return ellipsized;
	}
	
	private float spacing() {
		// Live mode uses single padding, other modes double.
		return padding * ((PaymentConfig.isLive() ? 1 : 2)); 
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
	 *  Width is default button width.
	 */
	@Override
	public int getWidth() {
		// Width comes from the helper's oriented height, not from layout.
		return UiThreadHelper.getInstance().getPortraitWidth();
	}

	/**
	 *  Height is default list item height.
	 */
	@Override
	public int getHeight() {
		// Fixed height shared by all list items.
		return Painter.getTitleWidth();
	}

	/**
	 * Row height for the labels of the item (approximate).
	 */
	private float labelRowHeight() {
		// Approximate: label line, padding and small value line together.
		return FontStyle.getBlackStyle().lineHeight
			+ padding
			+ FontStyle.getBlackSmallStyle().lineHeight;
	}

	/**
	 * Disabled in list mode.  
	 */
	@Override
	protected boolean isClickable() {
		// Selection goes through the selection model, not clicks.
		return false;
	}

}
