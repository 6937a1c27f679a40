/*
 * Treats a bitmap as a grid of equal tiles and draws one tile at a time.
 */
package hu.calneno.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public final class TiledBitmap {
private static final LogTag typeTag = CheckBase.createTag(TiledBitmap.class, -157001553);
public final Bitmap bitmap;
public final int tileWidth, tileHeight;
public final int columns;

public TiledBitmap(Bitmap b, int columns) {
	this(b, columns, 1);
}

public TiledBitmap(Bitmap b, int columns, int rows) {
	bitmap = b;
	this.columns = columns;
	// Integer division drops any remainder. A 100×40 bitmap with 4 columns and 2 rows gives 25×20
	// tiles.
	this.tileWidth = b.getWidth() / columns;
	this.tileHeight = b.getHeight() / rows;
}

public void drawTile(Canvas canvas, int x, int y, int column, int row, Paint paint) {
	// REPLACE discards any earlier clip, and the new clip stays on the canvas after return. Column
	// 2, row 1 draws the bitmap at (x−50, y−20) in the example above.
	canvas.clipRect(x,y,x+tileWidth,y+tileHeight, Region.Op.REPLACE);
	canvas.drawBitmap(bitmap, x-tileWidth*column, y-tileHeight*row, paint);
}

public void drawTileRow(Canvas canvas, int x, int y, int column, Paint paint) {
	canvas.clipRect(x,y,x+tileWidth,y+tileHeight, Region.Op.REPLACE);
	// Always offsets from the top row only.
	canvas.drawBitmap(bitmap, x-tileWidth*column, y, paint);
}

}
