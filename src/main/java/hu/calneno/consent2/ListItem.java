/*
 * Base for rows drawn inside an ItemPanel: subclasses paint themselves at a given left and top,
 * and every row has the same fixed height, which the panel sums for layout and hit testing.
 */
package hu.calneno.consent2;

import android.graphics.Canvas;

import hu.calneno.ui.FontStyle;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public abstract class ListItem {

	private static final LogTag logger = CheckBase.createTag(ListItem.class, 464515636);

	protected final FontStyle getMetrics() {
		return FontStyle.getBlackStyle();
	}

	protected final int getHeight() {
			return getMetrics().lineHeight + 30;
	}

	public abstract void draw(final Canvas canvas, final int left, final int top);

}
