/*
 * View contract receiving a boxed average amount, a long total and column chart data.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view;

import lecho.lib.hellocharts.model.ColumnChartData;

public interface PastPaidView extends BaseView {

    void setAverageAmount(Double average);

    void setTotalAmount(long totalAmount);

    void setColumnChartData(ColumnChartData chartData);
}
