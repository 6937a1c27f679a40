/*
 * Draws a bordered box of any size from one source bitmap. If the target fits inside the source,
 * the bitmap is drawn unchanged. Otherwise the four corner tiles from a 2x2 TiledBitmap are
 * placed, and the edges are stretched one pixel column or row at a time through clips. Finally,
 * the source's middle is scaled over the centre as two overlapping rectangles. The clips are
 * applied inside save and restore.
 */
package hu.calneno.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public final class TiledBorderDrawer {
	 private static final LogTag logTag = CheckBase.createTag(TiledBorderDrawer.class, 0x23AC102F);
	 
	 // kerek szele:
	 private static final int INSET = 7;
	 
	 private final Bitmap source;
	 private final TiledBitmap corners;
	 private final Bitmap inner;
	 private final Paint paint = new Paint();
	 
	 
	public TiledBorderDrawer(final Bitmap source_) {
		source = source_;
		corners = new TiledBitmap(source, 2, 2);
		
		// The inner part is the source minus 7 px on each side, e.g. a 40x40 source gives 26x26
		// taken from (7,7); Bitmap.createBitmap throws unless the source is wider and taller than
		// 14.
		inner = Bitmap.createBitmap(source, INSET, INSET, source.getWidth() - (INSET * 2), source.getHeight() - (INSET * 2));
	}

	
	public void draw(final Canvas canvas, final int x, final int y, final int rectWidth, final int rectHeight) {
		canvas.save();
		
		// A target that fits gets the whole source at its own size, not cropped to the requested
		// rectangle.
		if (rectWidth <= source.getWidth() && rectHeight <= source.getHeight()) {
			canvas.drawBitmap(source, x, y, paint);
			canvas.restore();
		}
		else {
			// Origin of the right-hand and bottom corner tiles, so those tiles end flush with the
			// rectangle's edges.
			final int fundamentusXde = x + rectWidth - corners.tileWidth;
			final int fundamentusYde = y + rectHeight - corners.tileHeight;
			
			corners.drawTile(canvas, x, y, 0, 0, paint);
			corners.drawTile(canvas, fundamentusXde, y, 1, 0, paint);
			corners.drawTile(canvas, x, fundamentusYde, 0, 1, paint);
			corners.drawTile(canvas, fundamentusXde, fundamentusYde, 1, 1, paint);
			
			final int fundamentusX = source.getWidth() / 2;
			final int fundamentusY = source.getHeight() / 2;
			
			// stretch the top and bottom edges column by column
			for (int xx = x + fundamentusX; xx < x + rectWidth - corners.tileWidth; xx++) {
				// Clips to a one-pixel column of the top half and offsets the source so that its
				// middle column lands on xx, e.g. a 40 px source puts column 20 at every xx.
				canvas.clipRect(xx, y, xx + 1, y + fundamentusY, Region.Op.REPLACE);
				Painter.drawBitmapAt(canvas, source, xx - fundamentusX, y);
				
				canvas.clipRect(xx, y + rectHeight - fundamentusY, xx + 1, y + rectHeight, Region.Op.REPLACE);
				// The bottom strip aligns the source's bottom edge with the rectangle's bottom
				// edge and repeats the same middle column.
				Painter.drawBitmapAt(canvas, source, xx - fundamentusX, y + rectHeight - source.getHeight());
			}
			
			// stretch the left and right edges row by row
			for (int yy = y + fundamentusY; yy < y + rectHeight - corners.tileHeight; yy++) {
				// Same technique for rows: the source's middle row is repeated down the left and
				// right halves.
				canvas.clipRect(x, yy, x + fundamentusX, yy + 1, Region.Op.REPLACE);
				Painter.drawBitmapAt(canvas, source, x, yy - fundamentusY);
				
				canvas.clipRect(x + rectWidth - fundamentusX, yy, x + rectWidth, yy + 1, Region.Op.REPLACE);
				Painter.drawBitmapAt(canvas, source, x + rectWidth - source.getWidth(), yy - fundamentusY);
			}	
			
			Painter.drawBlank(canvas);
			
			// Drops the one-pixel clips so the scaled inner draws below are not confined to the
			// last strip.
			canvas.restore();
			
			// The two scaled draws form a cross: one is inset 5 px horizontally and 7 px
			// vertically, the other the reverse, and each is one pixel larger than that inset.
			Painter.drawBitmapScaled(canvas, inner, x + 
					5, y + INSET, 
					rectWidth - 2 * 5 + 1, rectHeight - 2 * INSET + 1);
			
			Painter.drawBitmapScaled(canvas, inner, x + INSET, y + 5, rectWidth - 2 * INSET + 1, rectHeight - 2 * 5 + 1);
		}
	}
	

	public int getSourceHeight() { return source.getHeight(); }
}
