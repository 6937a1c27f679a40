/*
 * Scrollable screen that shows a vertically centred block of wrapped text lines, optionally
 * followed by an icon, with left and right soft commands. setLines and setIcon resize the content
 * view to getContentHeight, which is never less than the text-plus-icon height, and then reset the
 * scroll. Both need contentView, which only getContentView creates. Soft command presses are
 * forwarded to the callback with the command's string. Backing out without a command acts as a
 * press of the left command.
 */
package hu.calneno.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import hu.calneno.payment.Strings;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

public final class MessageBox extends BaseScreen implements Painter2 {
	private static final LogTag LOG = CheckBase.createTag(MessageBox.class, 1106969752);
	/**
	 * Gap in pixels between the last text line and the icon, counted the same way in getRealHeight
	 * and drawContent.
	 */
	private static final int ICON_OFFSET = 33;
	private String[] lines = new String[0];
	private Bitmap icon;
	private int lineColor = Color.WHITE;
	private CallBack callback;
	private ContentView contentView;

	public MessageBox() {
		super(-1, true);
	}

	public MessageBox(int resource, String[] lines, Bitmap leftIcon,
			int leftCommand, Bitmap rightIcon, int rightCommand,
			CallBack callbackable) {
		super(resource, true);
		setup(resource, lines, leftIcon, leftCommand, rightIcon, rightCommand,
				callbackable);
	}

	@Override
	public final boolean isScrollable() {
		return true;
	}

	public BaseScreen setup(int resource, String[] lines, Bitmap leftIcon,
			int leftCommand, Bitmap rightIcon, int rightCommand,
			CallBack callbackable) {
		setTitle(resource);
		setText(lines);
		setRightCommand(rightIcon, rightCommand);
		setLeftCommand(leftIcon, leftCommand);
		setCallBackable(callbackable);
		return super.refresh();
	}

	public void setText(String[] lines) {
		setLines(lines, Color.WHITE);
	}

	public void setLines(String[] lines, int color) {
		lineColor = color;
		// Lines are wrapped to the screen width minus 40 px, and the wrapped lines are the ones
		// stored and drawn; the first wrapped line becomes the content description.
		this.lines = StringUtils.wrapLines(lines, FontStyle.getBlackStyle(),
				getScreenWidth() - 40);

		contentView.setSize(getScreenWidth(), getContentHeight());
		if (lines.length > 0)
			contentView.setContentDescription(this.lines[0]);
		else
			contentView.setContentDescription(null);
		contentView.invalidate();
		contentView.requestLayout();
		resetScroll();
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
		contentView.setSize(getScreenWidth(), getContentHeight());
		contentView.invalidate();
		contentView.requestLayout();
		resetScroll();
	}

	@Override
	protected View getContentView() {
		if (contentView == null) {
			contentView = new ContentView(this, getScreenWidth(), getContentHeight());
		}
		return contentView;
	}

	@Override
	public int getContentHeight() {
		return Math.max(getRealHeight(), super.getContentHeight());
	}

	/**
	 * Natural content height: the number of lines times the line height, plus ICON_OFFSET and the
	 * icon's height scaled to getIconWidth. Example: 4 lines of 20 px and an icon scaling to 160
	 * px give 80 + 33 + 160 = 273.
	 */
	private int getRealHeight() {
		int h = 0;
		if (lines != null) {
			h += lines.length * FontStyle.getBlackStyle().lineHeight;
		}
		if (icon != null) {
			h += ICON_OFFSET;
			h = (int) (h + Painter.getScaledHeight(icon, getIconWidth()));
		}
		return h;
	}

	public void setCallBackable(CallBack callbackable) {
		this.callback = callbackable;
	}

	@Override
	public void onSoftCommandPressed(int command) {
		super.onSoftCommandPressed(command);
		if (callback == null) {
			CheckBase.error(LOG, "softCommandAction callBackable == null");
		}
		// The callback receives this box and the command's string, so callers tell commands apart
		// by their text.
		callback.callBack(this, Strings.get(command));
	}

	@Override
	protected void onBackWithoutCommand() {
		super.onBackWithoutCommand();
		// The left command is pressed only when one is set; -1 means there is none.
		int left = getSoftCommandLeft();
		if (left != -1)
			onSoftCommandPressed(left);
	}

	@Override
	public void drawContent(Canvas canvas) {
		Painter.drawBlank(canvas);
		FontStyle style = FontStyle.getBlackStyle();
		// Starting at getContentTop centres content that is shorter than the view.
		int y = getContentTop();
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			// Each line is centred horizontally on its own measured width.
			int x = (getScreenWidth() - style.measureWidth(line)) / 2;
			// White draws with the style as it is; any other lineColor goes through
			// drawTextWithColor.
			if (lineColor == Color.WHITE)
				style.drawText(canvas, line, (float) x, (float) y);
			else
				style.drawTextWithColor(canvas, line, x, y, lineColor);
			y += style.lineHeight;
		}
		if (icon != null) {
			// The icon is centred at half the screen width, ICON_OFFSET below the last line, and
			// fitted to getIconWidth.
			Painter.drawBitmapFit(canvas, icon, getScreenWidth() * 0.5f, y
					+ ICON_OFFSET, getIconWidth());
		}
	}

	private float getIconWidth() {
		return getScreenWidth() * 0.53333f;
	}

	private int getContentTop() {
		// Half of the spare height. Example: a content height of 500 and a real height of 273 put
		// the first line at 113.
		return Math.max((getContentHeight() - getRealHeight()) / 2, 0);
	}

	@Override
	public boolean isActive() {
		return false;
	}
}
