/*
 * Draws a tappable button row and tells a listener about presses after a short pressed look. A
 * touch-down calls press, which marks the button pressed, redraws it and posts this object to the
 * CallBacker. Its callBack pauses with Clock.sleep(66), then sends run to the UI thread, which
 * clears the pressed flag, redraws and passes the label string to the listener. Drawing paints a
 * bitmap button when PaymentConfig.isLive() is true, and otherwise a bevelled box with an optional
 * icon and a centred label.
 */
package hu.calneno.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import hu.calneno.payment.PaymentConfig;
import hu.calneno.payment.Strings;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.CallBacker;
import hu.calneno.util.Clock;
import hu.calneno.util.LogTag;
import hu.calneno.app.UiThreadHelper;

public final class ActionItem extends Item implements View.OnTouchListener, CallBack, Runnable {
	
	private static final LogTag log = CheckBase.createTag(ActionItem.class,-639009508);
	
	private final CallBack listener;
	
	/**
	 * Label string id; -1 makes draw paint only the base item and return, so no border, icon or
	 * label appears.
	 */
	private int resId;
	
	private final Bitmap icon;
	/**
	 * Set from a touch-down until run clears it; while set, draw shows the pressed look even when
	 * the view itself is not pressed.
	 */
	private boolean pressed;
	private boolean showBorder;
	
	public ActionItem(Bitmap icon, int resId, CallBack listener, boolean showBorder) {
		super();
		
		setResId(resId);
		this.icon = icon;
		this.listener = listener;
		this.showBorder = showBorder;
		
		getView().setOnTouchListener(this);
	}
	
	protected void setResId(int resId) {
		this.resId = resId;
		requestRedraw();
	}
	
	protected int getResId() {
		return resId;
	}
	
	@Override
	public void draw(Canvas canvas, boolean pressed) {
		super.draw(canvas, pressed);
		if (resId==-1) return;
		
		if(showBorder) {
			Painter.fillRect(canvas, 0, 0, getWidth(), getHeight(), Painter.getAccentColor());
		}
		
		if (!isVisible()) return;
		pressed = pressed || this.pressed;
		if (PaymentConfig.isLive()) {
			Painter.drawBitmapButton(canvas, icon, resId, 2, 2, pressed, false);
		}
		else {
			String s = Strings.get(resId);
			FontStyle font = FontStyle.getBlackStyle();
			// Width is the larger of the inner area and the content plus 4 px; e.g. a 100 px
			// button with 120 px of content gives max(96, 124) = 124, wider than the view.
			int textWidth = measureTextWidth(2);
			int w = Math.max(getWidth()-4, textWidth+4);
			int h = getHeight()-4;
			int bgColor = 0xff929292;
			if (pressed) {
				bgColor = 0xff49bbed;
				font = FontStyle.getWhiteStyle();
			}
			
			Painter.drawBevelButton(canvas, 2, 2, w, h, bgColor, 0xff555555, pressed);
			// measureTextWidth(2) counts the icon plus 2*2 px, the same icon width plus 4 that is
			// added to x below, so icon and label are centred together.
			int x = 2+(w-textWidth)/2;
			
			if (icon!=null) {
				int y = 2+(h-icon.getHeight())/2;
				Painter.drawBitmapAt(canvas, icon, x, y);
				x += icon.getWidth()+4;
			}
			font.drawText(canvas, s, x, 2+(h-font.lineHeight)/2);
		}
	}

	/**
	 * Returns the label width in the black font, plus the icon width and two margins when there is
	 * an icon.
	 */
	private int measureTextWidth(int margin) {
		String s = Strings.get(resId);
		FontStyle font = FontStyle.getBlackStyle();
		int textWidth = font.measureWidth(s);
		textWidth += (icon!=null) ? (icon.getWidth() + margin*2) : 0;
		return textWidth;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN is consumed; ACTION_UP and every other action return false and fall
		// through to the view's own touch handling.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP: break;
		case MotionEvent.ACTION_DOWN: {
			press();
			return true;
		}
		}
		return false;
	}
	
	public void press() {
		// The guard stops repeated presses from posting more callbacks until run has cleared the
		// flag.
		if (!pressed) {
			pressed = true;
			requestRedraw();
			CallBacker.getInstance().post(this, null);
		}
		requestRedraw();
	}
	
	@Override
	public int getWidth() {
		return Painter.getButtonWidth();
	}
	
	@Override
	public int getHeight() {
		return Painter.getDefaultButtonHeight();
	}

	@Override
	public void callBack(Object sender, Object param) {
		// Holds the pressed look on screen briefly, then moves the rest onto the UI thread because
		// run touches the view.
		Clock.sleep(66);
		UiThreadHelper.getInstance().getActivity().runOnUiThread(this);
	}

	@Override
	public void run() {
		// Runs on the UI thread and passes the label text, not its id, to the listener.
		pressed = false;
		requestRedraw();
		listener.callBack(this, Strings.get(resId));
	}
	
	@Override
	protected boolean isClickable() {
		return false;
	}

}
