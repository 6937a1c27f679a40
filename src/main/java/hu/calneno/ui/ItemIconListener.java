/*
 * Receives the row and the trailing icon bitmap that was touched.
 */
package hu.calneno.ui;

import android.graphics.Bitmap;

public interface ItemIconListener {
	public void onIconClicked(final ListItem item, final Bitmap icon);
}
