/*
 * A scrolling-view behavior for CoordinatorLayout that resizes a match_parent child which depends
 * on an AppBarLayout. Once the app bar has been laid out, onMeasureChild gives the child an exact
 * height: the space left under the bar plus the bar's scroll range, so the content still fills the
 * screen after the bar scrolls away. In every other case it returns false and the parent measures
 * the child in its usual way.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PatchedScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    public PatchedScrollingViewBehavior() {
        super();
    }

    public PatchedScrollingViewBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(final CoordinatorLayout parent, final View child, final int parentWidthMeasureSpec, final int widthUsed,
            final int parentHeightMeasureSpec, final int heightUsed) {
        final ViewGroup.LayoutParams lp = child.getLayoutParams();

        // Only match_parent children are resized; wrap_content and fixed heights keep their normal
        // measurement.
        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            // Find an AppBarLayout child
            final List<View> dependencies = parent.getDependencies(child);
            if (!dependencies.isEmpty()) {
                final AppBarLayout appBarLayout = findFirstAppBarLayout(dependencies);
                // The app bar's measured height only means something after layout, so on the first
                // pass the child falls back to default measuring.
                if (appBarLayout != null && ViewCompat.isLaidOut(appBarLayout)) {
                    // Copies the app bar's fitsSystemWindows flag so the child handles window
                    // insets the same way.
                    if (ViewCompat.getFitsSystemWindows(appBarLayout)) {
                        ViewCompat.setFitsSystemWindows(child, true);
                    }

                    final int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                    // Example: 1000 px available and an app bar measured at 200 px with 150 px of
                    // scroll range gives 150 + (1000 - 200) = 950 px.
                    final int height = appBarLayout.getTotalScrollRange()
                            + (availableHeight - appBarLayout.getMeasuredHeight());
                    final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

                    // Now measure the scrolling view with the correct height
                    parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
                    // Returning true tells CoordinatorLayout that the child is already measured
                    // and must not be measured again.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans the list in order and returns the first AppBarLayout, or null if there is none.
     */
    private static AppBarLayout findFirstAppBarLayout(final List<View> views) {
        final int count = views.size();
        for (int i = 0; i < count; i++) {
            final View view = views.get(i);
            if (view instanceof AppBarLayout) {
                return (AppBarLayout) view;
            }
        }
        return null;
    }
}
