/*
 * Scroll view for InfoScreen whose measured size is always the owner's screen width and content
 * height, whatever the layout specs ask for.
 */
package hu.calneno.consent;

import android.content.Context;
import android.widget.ScrollView;

class ScrollContainer extends ScrollView {
	final InfoScreen owner;

	ScrollContainer(InfoScreen owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// super.onMeasure runs first so the children are measured; this call then replaces only
		// the container's own size.
		setMeasuredDimension(owner.getScreenWidth(), owner.getContentHeight());
	}
}
