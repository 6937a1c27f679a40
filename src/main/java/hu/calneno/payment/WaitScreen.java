/*
 * Singleton wait screen. Each drawContent paints either one spinner frame from a 6 by 4 tile sheet
 * or a static wait icon, then the optional lines from setLines centred below it. The spinner is
 * used when PaymentConfig.isDebug is false; it advances two tiles per draw and wraps at 24.
 * setLines returns the screen, so callers can set the text and show the screen in one expression.
 * The lines stay until they are replaced, or cleared with null.
 */
package hu.calneno.payment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import hu.calneno.session.Database;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.Painter;
import hu.calneno.ui.FontStyle;
import hu.calneno.ui.Painter2;
import hu.calneno.ui.ContentView;
import hu.calneno.ui.TiledBitmap;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;

public final class WaitScreen extends BaseScreen implements Painter2 {
   private static final LogTag LOG = CheckBase.createTag(WaitScreen.class, 1865443819);
   private static final WaitScreen INSTANCE = new WaitScreen();
   private final Bitmap waitIcon = Icons.loadLocalizedAsset("wait.png");
   private final int frameColumns = 6;
   private final int frameRows = 4;
   private final TiledBitmap spinner;
   /**
    * Index of the next tile to draw, counted row by row across the sheet.
    */
   private int animationStep;
   private String[] lines = null;

   public static final WaitScreen getInstance() {
      return INSTANCE;
   }

   private WaitScreen() {
      super(15, false);
      Bitmap src = Icons.loadAsset("spinner.png");
      this.spinner = new TiledBitmap(src, 6, 4);
   }

   @Override
   public boolean isScrollable() {
      return false;
   }

   @Override
   protected View getContentView() {
      View view = new ContentView(this, this.getScreenWidth(), this.getContentHeight());
      view.setContentDescription(Strings.get(15));
      return view;
   }

   public WaitScreen setLines(String[] lines) {
      this.lines = lines;
      return this;
   }

   @Override
   public void drawContent(Canvas canvas) {
      Painter.drawBackground(canvas);
      // Reads the field once, so the whole draw uses one array even if setLines runs meanwhile.
      String[] localLines = this.lines;
      FontStyle style = FontStyle.getBlackBoldStyle(0);
      float yPercent = 0.5F;
      float leftMargin;
      float topMargin;
      if(!PaymentConfig.isDebug()) {
         leftMargin = 0.5F * (float)this.getWidth();
         topMargin = 0.1999F * (float)this.getHeight();
         float centerX = 0.666F * (float)this.getWidth();
         canvas.save();
         // Centres the tile horizontally. For a 480-wide screen and a 120-wide tile, the left edge
         // is (480 - 120) * 0.5 = 180; the top edge is computed the same way below.
         float spinnerLeft = ((float)this.getScreenWidth() - this.spinner.tileWidth) * yPercent;
         topMargin = ((float)this.getScreenHeight() - this.spinner.tileHeight) * yPercent;
         // Column and row come from the step. For example, step 14 gives column 14 % 6 = 2 and row
         // 14 / 6 = 2.
         int step = this.animationStep;
         int tilesPerRow = this.frameColumns;
         int currentCol = step % tilesPerRow;
         int currentRow = step / tilesPerRow;
         this.spinner.drawTile(canvas, (int)spinnerLeft, (int)topMargin, currentCol, currentRow, this.paint);
         // Stepping by 2 over 24 tiles shows only tiles 0, 2, … 22 before wrapping back to 0.
         this.animationStep = this.animationStep + 2;
         if(this.animationStep >= this.frameColumns * this.frameRows) {
            this.animationStep = 0;
         }

         canvas.restore();
         // The text starts just below the spinner tile.
         topMargin += this.spinner.tileHeight;
      } else {
         leftMargin = (float)((this.getScreenWidth() - this.waitIcon.getWidth()) / 2);
         // The icon is centred, then raised by half its height when isDebug is true, or by its
         // full height otherwise.
         topMargin = (float)((this.getScreenHeight() - this.waitIcon.getHeight()) / 2) - (float)(this.waitIcon.getHeight() / (PaymentConfig.isDebug()?2:1));
         canvas.drawBitmap(this.waitIcon, leftMargin, topMargin, this.paint);
         topMargin += (float)this.waitIcon.getHeight();
      }

      if(localLines != null) {
         // The first baseline sits one line height below the graphic, and each further line moves
         // down by lineHeight.
         int baseline = (int)(topMargin + (float)style.lineHeight);

         for(int i = 0; i < localLines.length; ++i) {
            style.drawCenteredOffset(canvas, localLines[i], 0, baseline);
            baseline += style.lineHeight;
         }
      }

   }

   @Override
   public boolean isActive() {
      return true;
   }
}
