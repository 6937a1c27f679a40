/*
 * Shows a bitmap as a centered square on a white page, with a red text line below it, through one
 * shared screen instance. setBitmap stores the image and refreshes, drawContent paints it, and any
 * soft command returns to Home.
 */
package hu.calneno.payment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.FontStyle;
import hu.calneno.ui.Painter;
import hu.calneno.ui.Painter2;
import hu.calneno.ui.ScreenManager;
import hu.calneno.ui.ContentView;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;

public final class BitmapScreen extends BaseScreen implements Painter2
{
	private static final LogTag log = CheckBase.createTag(BitmapScreen.class, 1601234362);

	private static final BitmapScreen instance = new BitmapScreen();

	protected static final BitmapScreen getInstance()
	{
		return instance;
	}

	/**
	 * Null until setBitmap runs; while it is null, drawContent paints only the white background
	 * and no text.
	 */
	private Bitmap bitmap;

	private BitmapScreen()
	{
		super(13, true);

		setRightCommand(Icons.BUTTON_ICON_BACK, 2);
	}

	public BaseScreen setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;

		return super.refresh();
	}

	protected View getContentView()
	{
		ContentView view = new ContentView(this, getScreenWidth(), getContentHeight());

		return view;
	}

	public void drawContent(Canvas canvas)
	{
		Painter.fillRect(canvas, 0f, 0f, getWidth(), getContentHeight(), 0xffffffff);

		if (bitmap != null)
		{
			int width = getWidth();

			// bitmap takes two thirds of the width, centered horizontally
			int size = width * 2 / 3;
			// E.g. width 720 gives size 480 and skip 120, so the square is drawn at offset 120 on
			// both axes and the text gets position 120 + 480 + 120 = 720.
			int skip = (width - size) / 2;

			Painter.drawBitmapScaled(canvas, bitmap, skip, skip, size, size);

			FontStyle.getRedStyle().drawCentered(canvas, Strings.getText(13), skip + size + skip);
		}
	}

	protected void onSoftCommandPressed(int command)
	{
		super.onSoftCommandPressed(command);

		// Every command, not only back, leads to Home once the base class has handled it.
		ScreenManager.getInstance().show(Home.getInstance());
	}

	public boolean isScrollable()
	{
		return false;
	}

	public boolean isActive()
	{
		return false;
	}
}
