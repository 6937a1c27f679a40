/*
 * Draws a button with a background fill and an optional icon plus resource label, centred
 * together, and reports presses to a CallBack listener. A touch down marks the button pressed,
 * which draws a translucent overlay, and posts the button to CallBacker; its callBack later
 * schedules run() on the UI thread. run() calls the listener with the label id and clears the
 * pressed flag. A label id of -1 hides the view and skips the label in drawing and measuring.
 */
package hu.calneno.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.payment.PaymentConfig;
import hu.calneno.payment.Strings;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.CallBacker;
import hu.calneno.util.Clock;
import hu.calneno.util.LogTag;

/**
 * IconButton.java
 * 
 * Button drawn with an optional icon and a label; a press is reported to the listener after a short delay.
 *
 */
public final class IconButton extends Item implements View.OnTouchListener, CallBack, Runnable {
	private static final LogTag logTag = CheckBase.createTag(IconButton.class, 0x468ba438);
	
	public static final int ACCENT_COLOR = PaymentConfig.isDebug() ? 0xff49bbed : 0xff69bf5b;
	public static final int PRESSED_COLOR = -93692;
	public static final int NORMAL_COLOR = -6710887;
	
	private Bitmap icon;
	private int labelId;
	private int fontSize = 2;
	private final float padding = Painter.dpToPx(9);
	
	private final CallBack listener;
	
	private final int fillColor;
	
	/**
	 * width starts at the available content width, and updateWidth replaces it with the portrait
	 * width; bgWidth keeps the starting value, so the fill is centred at (width - bgWidth) / 2.
	 */
	private float width = ContentPage.getAvailableWidth();
	private float bgWidth = width;
	private boolean pressed;
	
	public IconButton(int labelId, int fillColor, CallBack listener) {
		super();
		
		setLabelId(labelId);
		
		this.listener = listener;
		this.fillColor = fillColor;
		
		getView().setOnTouchListener(this);
		getView().setContentDescription(Strings.getString(labelId));
	}
	

	public void setLabelId(final int labelId_) {
		labelId = labelId_;
		
		// -1 means no label, and the whole view is then removed from layout.
		getView().setVisibility(labelId_ == -1 ? View.GONE : View.VISIBLE);
	}
	
	public void setIcon(final Bitmap icon_) {
		icon = icon_;
	}
	
	@Override
	public void draw(Canvas canvas, boolean clipped) {
		super.draw(canvas, clipped);
		
		if (isVisible()) {
			final float h = getHeight();
			
			Painter.fillRect(canvas, (width - bgWidth) * 0.5f, 0, bgWidth, h, fillColor);
			
			final float contentSize = getContentWidth();
			
			// Left x of the icon-plus-label block that centres it, e.g. width 300 and content 100
			// give f = 100.
			float f = (width - contentSize) * 0.5f;
			final float iconSize = getIconSize();
			
			if (icon != null) {
				Painter.drawBitmapScaled(canvas, icon, f, (h - iconSize) * 0.5f, iconSize, iconSize);
				
				f += iconSize;
			}
			
			if (labelId != -1) {
				// Padding comes before the label even when there is no icon, which matches how
				// getContentWidth counts it.
				final float labelPos = padding + f;
				final FontStyle font = FontStyle.getStyle(fontSize);
				
				font.drawText(canvas, Strings.getString(labelId), labelPos, (h - font.lineHeight) * 0.5f);
			}
			
			if (pressed) {
				// Drawn last so the overlay tints both the icon and the label.
				Painter.fillRect(canvas, (width - bgWidth) * 0.5f, 0, bgWidth, h, 0x66ffffff);
			}
		}
	}

	public void setFontSize(int size_) {
		fontSize = size_;
	}

	private final float getIconSize() {
		// The icon is a square whose side is the height minus 13, e.g. a 60 px button gets a 47 px
		// icon.
		return getHeight() - 13;
	}

	private float getContentWidth() {		
		float w = 0;
		
		if (icon != null)
			w += getIconSize();
		
		if (labelId != -1)
			w += padding + FontStyle.getStyle(fontSize).measureWidth(Strings.getString(labelId));
		
		
		return w;
	}
	
	public void updateWidth() {		
		width = UiThreadHelper.getInstance().getPortraitWidth();
	}
	
	@Override
	public int getWidth() {
	    return (int) width;
	}

	@Override
	protected boolean isClickable() {
		return false;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		boolean handled = false;
		
		if (isVisible()) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Ignores further downs while a press is still pending, so only one callback
					// is posted per press.
					if (!pressed) {
						pressed = true;
						
						requestRedraw();
						// Delivery is deferred: callBack sleeps 66 ms, then runs run() on the UI
						// thread, so the pressed state can be drawn first.
						CallBacker.getInstance().post(this, null);
						
						handled = true;
					}
					
					break;
			}
		}
		
		return handled;
	}

	@Override
	public void callBack(final Object subject, final Object param) {	    
	    Clock.sleep(66);

		UiThreadHelper.getInstance().getActivity().runOnUiThread(this);
	}

	@Override
	public void run() {
		// Does nothing once pressed has been cleared; the listener receives the label id boxed as
		// the param.
		if (pressed) {
			requestRedraw();
			
			listener.callBack(this, labelId);
			
			pressed = false;
		}
	}

}
