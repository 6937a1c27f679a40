package com.pelnozo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import hu.calneno.payment.CsekkApplication;
import hu.calneno.payment.Strings;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;
import hu.calneno.util.RawResourceStore;

public final class LogoView extends View {
	private static final LogTag TAG = CheckBase.createTag(LogoView.class, 536744938);

	private final Bitmap logo;
	private final Paint paint = new Paint();

	public LogoView(final Context context) {
		super(context);

		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		setLayoutParams(layoutParams);
		setBackgroundColor(Color.WHITE);
		
		String fileName = "posta.png";
		CsekkApplication csekkApplication = CsekkApplication.getInstance();
		final boolean isTestBuild = csekkApplication.isTestBuild();
		if (csekkApplication.isCouponApp() || csekkApplication.isTransportApp() || isTestBuild) {
			fileName = Strings.getLanguageId() == 1 ? "icsekk_hu.png" : "icsekk_en.png";
		}
		
		final byte[] data = RawResourceStore.loadIndex().loadEntry(fileName);

		logo = BitmapFactory.decodeByteArray(data, 0, data.length);

		setContentDescription(Strings.getText(15));

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
	}

	@Override
	protected void onDraw(final Canvas c) {
		super.onDraw(c);
				
		final float imageRatio = logo.getWidth() / (float)logo.getHeight();
		
		final float width = getWidth()*0.6666f;
		final float height = width / imageRatio;

		final float dWidth = (getWidth() - width) * 0.5f;
		final float dHeight = (getHeight() - height) * 0.5f;
		
		c.drawBitmap(logo, new Rect(0, 0, logo.getWidth(), logo.getHeight()),
				new Rect((int)dWidth, (int)dHeight, (int)(width + dWidth), (int)(height + dHeight)), paint);
	}
}
