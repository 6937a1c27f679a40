/*
 * Title label view sized once in its constructor: text width plus 6 px margins each side, and a
 * fixed height of the largest font size plus margins, plus a third. Its background is the title
 * bar bitmap when PaymentConfig.isLive() is true and a highlight fill otherwise, with the text
 * centred on top.
 */
package hu.calneno.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import hu.calneno.payment.PaymentConfig;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

/**
 * A title label with its text drawn centered.
 * 
 */
public final class LabelView2 extends View {
	
	private static final LogTag log = CheckBase.createTag(LabelView2.class,1185557003);
	
	private static final int margin = 6;
	
	private static final int baseHeight = FontStyle.LARGEST_SIZE + margin*2;
	/**
	 * Example: if LARGEST_SIZE were 24, baseHeight is 36 and height 36 + 12 = 48.
	 */
	private static final int height = baseHeight + baseHeight/3;
	
	private static final Paint dividerPaint = new Paint();
	
	private final String label;
	
	public LabelView2(Context context, String label) {
		super(context);
		this.label = label;
		
		// Width is fixed here; a later font change does not resize the view.
		int width = getFont().measureWidth(label)+2*margin;
				
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (PaymentConfig.isLive()) {
			Painter.drawBitmapScaled(canvas, TitleBar.titleBar, 0,0,getWidth(), getHeight());
		}
		else {
			Painter.fillRect(canvas, 0,0,getWidth(), getHeight(), Painter.BUTTON_HIGHLIGHT);
		}
		
		
		if (label!=null)  {
			FontStyle font = getFont();
			
			String s = label;
			
			int y = (getHeight()-font.lineHeight)/2;
			int x = (getWidth()-font.measureWidth(label))/2;
			// Text wider than the view starts at the left edge instead of at a negative x.
			x = x<0? 0 : x;
			
			// Live mode draws a black copy 1 px left and 2 px up first, giving the label a shadow.
			if (PaymentConfig.isLive())
				FontStyle.getBlackStyle().drawText(canvas, s, x-1, y-2);
			
			font.drawText(canvas, s, x, y);
			
			// The divider is drawn only outside debug, where getFont returns the white style.
			if (!PaymentConfig.isDebug()) {
				LabelView2.dividerPaint.setColor(0xff000000);
				canvas.drawLine(0, getHeight()-1, getWidth(), getHeight()-1, LabelView2.dividerPaint);
			}
		}
	}
	
	private FontStyle getFont() {
		return PaymentConfig.isDebug() ? FontStyle.getBlackStyle() : FontStyle.getWhiteStyle(); 
	}

}
