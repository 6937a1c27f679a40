package hu.gs3.android.pfm.icsekklibrary.presentation.view.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class UIUtils {

    /**
     * Sets the height of a {@link ListView} to the sum of the heights of the attached items and the dividers.
     *
     * @param listView the view to resize
     * @return true if the view has an adapter and was resized, false otherwise
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        boolean result = false;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int numberOfItems = listAdapter.getCount();


            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Each item view is built afresh without a recycled view, so the cost grows with
                // the item count.
                View item = listAdapter.getView(itemPos, null, listView);
                // Zero specs mean UNSPECIFIED, so each item is measured at its own preferred size.
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }


            // n items have n-1 dividers between them. Example: 5 items with 2px dividers give 8px,
            // and 0 items give 0.
            int totalDividersHeight = listView.getDividerHeight() * Math.max(0, numberOfItems - 1);

            // The list must already have layout params, i.e. be attached to a parent layout.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            result = true;
        }
        return result;
    }

}
