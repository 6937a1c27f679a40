/*
 * An Item that reports the fixed width and height given at construction and is never clickable.
 */
package hu.calneno.ui;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public final class SizedItem extends Item {
private static final LogTag typeTag = CheckBase.createTag(SizedItem.class, -157514218);
private final int width, height;

public SizedItem(int width, int height) {
	this.width = width;
	this.height = height;
}

@Override public int getWidth() { return width; }
@Override public int getHeight() { return height; }
@Override protected boolean isClickable() { return false; }

}
