/*
 * ScrollView that always takes the HtmlPage's screen width and content height, whatever its
 * WebView asks for.
 */
package hu.calneno.payment;

import android.content.Context;
import android.widget.ScrollView;

class HtmlScrollView extends ScrollView
{

	final HtmlPage page;

	HtmlScrollView(HtmlPage page, Context context)
	{
		super(context);
		this.page = page;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs after super.onMeasure, so the children are still measured while this view's own
		// size is overridden.
		setMeasuredDimension(page.getScreenWidth(), page.getContentHeight());
	}
}
