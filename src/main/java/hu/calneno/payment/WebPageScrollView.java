/*
 * ScrollView that measures normally, then overrides its size with the owning WebPageScreen's
 * screen width and content height, whatever the parent's measure specs were.
 */
package hu.calneno.payment;

import android.content.Context;
import android.widget.ScrollView;

class WebPageScrollView extends ScrollView {
    final WebPageScreen owner;

    WebPageScrollView(WebPageScreen owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(owner.getScreenWidth(), owner.getContentHeight());
    }
}
