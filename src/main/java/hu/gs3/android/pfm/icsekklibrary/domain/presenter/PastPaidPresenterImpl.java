/*
 * Builds a monthly column chart of past payments from a transaction query and pushes it, with
 * total and average amounts, to the view. getTransactionList shows a progress dialog, subscribes
 * to the repository and, on each result, groups transactions by year-month with
 * getTransactionGroupByDate. It then walks every month from the filter's start month, adding one
 * green column per month with data and a zero column otherwise, and finally one orange column for
 * the pending amount. buildColumn, buildYAxis and buildXAxisValue supply the chart pieces.
 * Subscriptions go through addSubscription from BasePresenter.
 */
package hu.gs3.android.pfm.icsekklibrary.domain.presenter;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.filter.Filter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.Transaction;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.Transactions;
import hu.gs3.android.pfm.icsekklibrary.data.repository.TransactionRepositoryImpl;
import hu.gs3.android.pfm.icsekklibrary.domain.repository.TransactionRepository;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.PastPaidPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.PastPaidView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.CurrencyFormatter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.ErrorResolver;
import hu.gs3.android.pfm.icsekklibrary.util.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;

import org.joda.time.Months;
import org.joda.time.YearMonth;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscriber;

public class PastPaidPresenterImpl extends BasePresenter implements PastPaidPresenter {
    final static Logger logger = LoggerFactory.getLogger(PastPaidPresenterImpl.class);

    final PastPaidView view;
    private final TransactionRepository transactionRepository;

    public PastPaidPresenterImpl(Context context, PastPaidView view, String customerId) {
        super(context, customerId);
        this.view = view;
        // A new repository is created for each presenter, bound to the same context as the
        // presenter.
        this.transactionRepository = new TransactionRepositoryImpl(context);
    }

    /**
     * Does nothing here; loading starts only when the view calls getTransactionList.
     */
    @Override
    public void initView() {
    }

    @Override
    public void getTransactionList(final Filter filter,final long pendingAmount) {
        // Every callback below hides this dialog: onNext, onCompleted and onError.
        view.showProgressDialog(getContext().getString(R.string.past_paid_loading));

        addSubscription(transactionRepository.getTransactionList(getCustomerId(), filter)
                .subscribe(new Subscriber<Transactions>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgressDialog();
                        logger.error("Get transaction list error: {}", e.getMessage());
                        view.showErrorDialog(new ErrorResolver(getContext(), e));
                    }

                    @Override
                    public void onNext(Transactions transactions) {
                        view.hideProgressDialog();
                        // A null or empty list shows the no-data dialog instead of a chart; this
                        // guard also keeps the divisor at the average calculation non-zero.
                        if(transactions.getTransactionList()!=null && transactions.getTransactionList().size()>0) {
                            Map<YearMonth, List<Transaction>> transactionMap
                                    = getTransactionGroupByDate(transactions);

                            // Counts whole months between the filter's dates; this count bounds
                            // the month loop below.
                            final Months months = Months.monthsBetween(filter.getFromDate(), filter.getToDate());

                            final List<Column> columns = new ArrayList<>();
                            final List<AxisValue> xAxisValueList = new ArrayList<>();

                            int i = 0;
                            // Seeded with pendingAmount so the y-axis also reaches the pending
                            // column when every month's sum is smaller.
                            long maxValue = pendingAmount;
                            YearMonth ym = new YearMonth(filter.getFromDate().getYear(), filter.getFromDate().getMonthOfYear());
                            // The bound is inclusive, so months + 1 columns are produced: from 1
                            // January to 1 March gives 2 months and columns for January, February
                            // and March.
                            for (int m = 0; m <= months.getMonths(); m++) {
                                if (transactionMap.containsKey(ym)) {
                                    // Summed as Long from each transaction's amount in that month;
                                    // the largest monthly sum raises maxValue.
                                    Long amount = 0l;
                                    for (Transaction transaction : transactionMap.get(ym)) {
                                        amount += transaction.getAmount();
                                    }
                                    if(amount>maxValue) {
                                        maxValue = amount;
                                    }
                                    columns.add(buildColumn(amount
                                            , ContextCompat.getColor(getContext(), R.color.pfm_green)));
                                } else {
                                    // Empty months still get a column, with height 0 and colour 0
                                    // (fully transparent as an Android ARGB int), so column index
                                    // i keeps matching x-axis position i.
                                    columns.add(buildColumn(0l, 0));
                                }
                                xAxisValueList.add(buildXAxisValue(i, ym));
                                i++;
                                // Advances one calendar month, so the map lookup on the next pass
                                // hits the matching YearMonth key.
                                ym = ym.plusMonths(1);
                            }
                            // Added after the loop, so it sits one position past the last month
                            // and gets no label in xAxisValueList.
                            columns.add(buildColumn(pendingAmount, ContextCompat.getColor(getContext(), R.color.pfm_orange)));

                            ColumnChartData columnChartData = new ColumnChartData(columns);
                            columnChartData.setAxisYLeft(buildYAxis(maxValue));
                            Axis xAixs = new Axis();
                            xAixs.setValues(xAxisValueList).setAutoGenerated(false);
                            columnChartData.setAxisXBottom(xAixs);
                            view.setColumnChartData(columnChartData);
                            view.setTotalAmount(transactions.getTotalAmount());
                            // Uses the total reported by the response, not the monthly sums,
                            // divided by the transaction count: a total of 30000 over 4
                            // transactions gives 7500.0.
                            double avgAmount = ((double)transactions.getTotalAmount())/transactions.getTransactionList().size();
                            view.setAverageAmount(avgAmount);
                        } else {
                            view.showErrorDialog(R.string.no_data, R.string.no_transaction_for_partner);
                        }
                    }
                }));
    }

    /**
     * Groups transactions into lists keyed by the YearMonth of their value date, then rebuilds the
     * LinkedHashMap so its iteration order is ascending by month. Insertion order alone follows
     * the order of the input list, so entries are copied out, sorted, and reinserted after
     * clearing.
     */
    final Map<YearMonth, List<Transaction>> getTransactionGroupByDate(Transactions transactionList) {
        Map<YearMonth, List<Transaction>> result = new LinkedHashMap<>();

        for(Transaction transaction : transactionList.getTransactionList()){
            YearMonth date = YearMonth.fromDateFields(transaction.getValueDate());
            List<Transaction> transactions = result.get(date);
            if(transactions==null){
                transactions = new ArrayList<Transaction>();
                result.put(date, transactions);
            }
            transactions.add(transaction);
        }

        List<Map.Entry<YearMonth,List<Transaction>>> list = new ArrayList<>(result.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<YearMonth,List<Transaction>>>(){

            @Override
            public int compare(Map.Entry<YearMonth,List<Transaction>> lhs, Map.Entry<YearMonth,List<Transaction>> rhs) {
                return ((YearMonth) lhs.getKey()).compareTo((YearMonth) rhs.getKey());
            }
        });

        // Clearing first matters: putting keys that already exist would keep their old insertion
        // positions and undo the sort.
        result.clear();

        for(Map.Entry<YearMonth,List<Transaction>> entry : list){
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Wraps one value in a single-subcolumn column whose label is the amount formatted with the
     * currency string. The label is hidden until the column is selected.
     */
    final Column buildColumn(Long value, int color) {
        List<SubcolumnValue> subcolumnValueList = new ArrayList<>();
        final SubcolumnValue subcolumnValue = new SubcolumnValue(value.floatValue(), color);
        subcolumnValue.setLabel(CurrencyFormatter.format(value, getContext().getString(R.string.huf)));
        subcolumnValueList.add(subcolumnValue);
        final Column column = new Column(subcolumnValueList);
        column.setHasLabels(false);
        column.setHasLabelsOnlyForSelected(true);
        return column;

    }

    /**
     * Builds fixed y-axis ticks spaced by the configured stair step, with grid lines and a blank
     * name.
     */
    final Axis buildYAxis(final long maxValue) {
        final List<AxisValue> values = new ArrayList<>();
        final int valueStairs = getContext().getResources().getInteger(R.integer.past_paid_chart_value_stairs);
        final long startValue = maxValue / valueStairs;
        int stairValue = valueStairs;
        // Makes maxValue / step ticks at step, 2×step, and so on: with maxValue 25000 and step
        // 10000, ticks fall at 10000 and 20000. A maxValue below one step yields no ticks.
        for(int i = 0; i < startValue; i++) {
            AxisValue value = new AxisValue(stairValue);
            stairValue = stairValue+valueStairs;
            values.add(value);
        }
        Axis axis = new Axis().setHasLines(true);
        axis.setAutoGenerated(false);
        axis.setValues(values);
        axis.setName(" ");
        return axis;
    }

    /**
     * x position i pairs with column i, labelled with the short month name.
     */
    final AxisValue buildXAxisValue(final int i, final YearMonth ym) {
        AxisValue axisValue = new AxisValue(i);
        axisValue.setLabel(DateFormatter.shortMonthFormat(ym));
        return axisValue;
    }
}
