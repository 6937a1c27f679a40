/*
 * Shows how much was paid to one partner over the last six months, as a column chart with a total
 * and an average, next to a pending amount taken from the launch parameter. onCreate binds the
 * views, tints two bullet icons orange and green as a legend for pending and paid invoices, and
 * shows the pending amount and the partner name. It then builds a filter of the partner name and a
 * start date six months back and asks the presenter for transactions. The presenter answers
 * through setColumnChartData, setTotalAmount and setAverageAmount. Every amount is formatted with
 * the HUF currency string.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.widget.ImageView;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.filter.Filter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.PastPaidParameter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;
import hu.gs3.android.pfm.icsekklibrary.domain.presenter.PastPaidPresenterImpl;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.PastPaidPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.PastPaidView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.base.ToolbarActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.CurrencyFormatter;

import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.joda.time.DateTime;

public class PastPaidActivity extends ToolbarActivity<PastPaidParameter, PastPaidPresenter> implements PastPaidView {

    private ColumnChartView columnChartView;
    private ImageView pendingInvoices;
    private ImageView pastPaidInvoices;
    private Drawable pendingInvoicesBullet;
    private Drawable pastPaidInvoicesBullet;
    private AppCompatTextView pastPaidAllAmount;
    private AppCompatTextView pastPaidAverageAmount;
    private AppCompatTextView partner;
    private AppCompatTextView pastPaidPendingAmount;

    @Override
    protected PastPaidParameter initParameter() {
        // Read from the "past_paid_param" extra, which supplies the customer id, partner name and
        // amount. Both initPresenter and onCreate dereference it, so it must be present.
        return getIntent().getParcelableExtra("past_paid_param");
    }

    @Override
    protected PastPaidPresenter initPresenter() {
        return new PastPaidPresenterImpl(getApplicationContext(), this, getParameter().getCustomerId());
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_past_paid;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.title_activity_past_paid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        columnChartView = (ColumnChartView) findViewById(R.id.past_paid_column_chart);
        pendingInvoices = (ImageView) findViewById(R.id.past_paid_pending_invoices);
        pastPaidInvoices = (ImageView) findViewById(R.id.past_paid_past_invoices);
        pastPaidAllAmount = (AppCompatTextView) findViewById(R.id.past_paid_all_amount);
        pastPaidAverageAmount = (AppCompatTextView) findViewById(R.id.past_paid_average_amount);
        partner = (AppCompatTextView) findViewById(R.id.past_paid_partner);
        pastPaidPendingAmount = (AppCompatTextView) findViewById(R.id.past_paid_pending_amount);

        // Two drawables are loaded so that each bullet can carry its own colour filter.
        pendingInvoicesBullet = ContextCompat.getDrawable(this, R.drawable.bullet);
        pastPaidInvoicesBullet = ContextCompat.getDrawable(this, R.drawable.bullet);
        // SRC_ATOP paints the colour only over the bullet's opaque pixels, so the shape is kept.
        pendingInvoicesBullet.setColorFilter(ContextCompat.getColor(this, R.color.pfm_orange), PorterDuff.Mode.SRC_ATOP);
        pastPaidInvoicesBullet.setColorFilter(ContextCompat.getColor(this, R.color.pfm_green), PorterDuff.Mode.SRC_ATOP);
        pendingInvoices.setImageDrawable(pendingInvoicesBullet);
        pastPaidInvoices.setImageDrawable(pastPaidInvoicesBullet);
        // The pending amount is shown straight from the launch parameter, not from the presenter.
        pastPaidPendingAmount.setText(CurrencyFormatter.format(getParameter().getAmount(), getString(R.string.huf), true));

        Filter filter = new Filter();
        // The partner is filtered by name only, using a Partner built from the parameter's partner
        // name.
        filter.setPartner(new Partner(getParameter().getPartnerName()));
        // Joda's minusMonths keeps the day of month where it can. When that day does not exist in
        // the target month, it falls back to that month's last day.
        filter.setFromDate(DateTime.now().minusMonths(6));

        // The parameter's amount is passed along with the filter, and the chart and totals arrive
        // later through the view callbacks.
        getPresenter().getTransactionList(filter, getParameter().getAmount());
        partner.setText(getParameter().getPartnerName());
    }

    @Override
    public void setColumnChartData(ColumnChartData columnChartData) {
        columnChartView.setColumnChartData(columnChartData);
    }

    @Override
    public void setTotalAmount(long totalAmount) {
        pastPaidAllAmount.setText(CurrencyFormatter.format(totalAmount, getString(R.string.huf), true));
    }

    @Override
    public void setAverageAmount(Double averageAmount) {
        // longValue() cuts off the fraction toward zero, so 1234.9 is shown as 1234. A null
        // average would throw here.
        pastPaidAverageAmount.setText(CurrencyFormatter.format(averageAmount.longValue(), getString(R.string.huf), true));
    }
}
