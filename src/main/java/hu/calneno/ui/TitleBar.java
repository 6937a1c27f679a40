/*
 * Title bar view whose look depends on the payment configuration. In debug it shows a logo strip
 * above a highlighted title band; in live it stretches a title bar image; otherwise it fills a
 * plain colour. The title string resource is drawn centred. The measured size is the portrait
 * width by barHeight, which is computed once at class load from the title height and, in debug,
 * the logo height.
 */
package hu.calneno.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.payment.PaymentConfig;
import hu.calneno.payment.Strings;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;

public final class TitleBar extends ComponentView {

	private static final LogTag LOG = CheckBase.createTag(TitleBar.class, -669833723);
	private static final int PADDING = 6;
	/**
	 * Assets load only in the configuration that draws them and are null otherwise. Static
	 * initialisers run in order, so logo and titleHeight must come before barHeight.
	 */
	private static final Bitmap logo = getLogo();
	protected static final Bitmap titleBar = getTitleBar();
	/**
	 * Title band height: the largest font size plus PADDING above and below.
	 */
	private static final int titleHeight = FontStyle.LARGEST_SIZE + PADDING * 2;
	protected static final int barHeight = computeBarHeight();
	private static final Paint paint = new Paint();

	private static Bitmap getLogo() {
		return PaymentConfig.isDebug() ? Icons.loadLocalizedAsset("title.png") : null;
	}

	private static Bitmap getTitleBar() {
		return PaymentConfig.isLive() ? Icons.loadLocalizedAsset("titlebar.png") : null;
	}

	/**
	 * Debug adds the logo height plus 2 px; otherwise a third is added. Example: a titleHeight of
	 * 36 gives 36 + 12 = 48.
	 */
	private static int computeBarHeight() {
		int h = titleHeight;
		if (PaymentConfig.isDebug()) {
			h += (logo.getHeight() + 2);
		} else {
			h += (h / 3);
		}
		return h;
	}

	private int titleRes;

	public TitleBar(int title) {
		setTitle(title);
	}

	protected void setTitle(int resource) {
		titleRes = resource;
		setContentDescription(Strings.get(resource));
	}

	protected int getTitle() {
		return titleRes;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Painter.drawBackground(canvas);
		super.onDraw(canvas);

		int startY = 0;
		if (PaymentConfig.isDebug()) {
			// In debug the title band is the bottom titleHeight of the view, and the area above it
			// holds the logo drawn 1 px from the top.
			startY = getHeight() - titleHeight;
			Painter.fillRect(canvas, 0, 0, getWidth(), startY - 1, Painter.BUTTON_BORDER);
			int x = (getWidth() - logo.getWidth()) / 2;
			Painter.drawBitmapAt(canvas, logo, x, 1);
			Painter.fillRect(canvas, 0, startY, getWidth(), titleHeight, Painter.BUTTON_HIGHLIGHT);
		} else if (PaymentConfig.isLive()) {
			Painter.drawBitmapScaled(canvas, titleBar, 0, 0, getWidth(), getHeight());
		} else {
			Painter.fillRect(canvas, 0, 0, getWidth(), getHeight(), Painter.BUTTON_BORDER);
		}
		FontStyle font;
		if (PaymentConfig.isDebug())
			font = FontStyle.getBlackStyle();
		else
			font = FontStyle.getWhiteStyle();
		String title = Strings.get(titleRes);
		// A missing title string is drawn as empty.
		if (title == null) {
			title = ""; //$NON-NLS-1$
		}
		// The title is centred in the space below startY and centred horizontally, with x clamped
		// to 0 when the title is wider than the bar.
		int y = startY + (getHeight() - startY - font.lineHeight) / 2;
		int x = (getWidth() - font.measureWidth(title)) / 2;
		if (x < 0)
			x = 0;
		// Live mode first draws a black copy 1 px left and 2 px up, behind the main title.
		if (PaymentConfig.isLive())
			FontStyle.getBlackStyle().drawText(canvas, title, (float) (x - 1), (float) (y - 2));
		font.drawText(canvas, title, (float) x, (float) y);
		// Outside debug, black lines are drawn along the top and bottom edges.
		if (!PaymentConfig.isDebug()) {
			paint.setColor(0xff000000);
			canvas.drawLine(0, 0, getWidth(), 0, paint);
			canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured size ignores the parent's specs.
		setMeasuredDimension(UiThreadHelper.getInstance().getPortraitWidth(), barHeight);
	}

}
