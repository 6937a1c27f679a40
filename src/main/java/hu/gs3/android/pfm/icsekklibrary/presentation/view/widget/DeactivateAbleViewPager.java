/*
 * A ViewPager whose paging can be switched off with setEnabled. While disabled it claims every
 * gesture in onInterceptTouchEvent, so the child pages get no touches, and then refuses the
 * touches in onTouchEvent, so no swipe starts. Each intercepted event also goes to an optional
 * listener.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DeactivateAbleViewPager extends ViewPager {

    /**
     * Optional, and null until setListener is called; the pager only notifies it while disabled.
     */
    private DeactivateAbleViewPagerListener listener;

    public DeactivateAbleViewPager(final Context context) {
        super(context);
    }

    public DeactivateAbleViewPager(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Returning false while disabled marks the event as not consumed, so no drag or page
        // change begins.
        return !isEnabled() ? false : super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        if (!isEnabled()) {
            // While disabled, touches are intercepted and only reported to the listener
            if (listener != null) {
                listener.onInterceptTouchEvent(event);
            }
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setListener(final DeactivateAbleViewPagerListener listener) {
        this.listener = listener;
    }

    public interface DeactivateAbleViewPagerListener {

        void onInterceptTouchEvent(MotionEvent ev);
    }
}
