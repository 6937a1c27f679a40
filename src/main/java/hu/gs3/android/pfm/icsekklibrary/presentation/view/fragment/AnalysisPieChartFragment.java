/*
 * Draws a drill-down pie chart of transactions. The chart goes from expense versus income, to the
 * categories of one root, to the partners of one category, and finally to a single partner.
 * Transactions arrive on the Otto event bus in changeTransactions, which picks the starting level
 * and hands the data to a PieChartLevelManager. That manager has this fragment as its Observer,
 * and update rebuilds the crumb text, slices and two-column legend for the level it is given. A
 * touched slice or legend item goes one level down, the up layout goes one level up, and each
 * redraw posts the transactions behind the chart back on the bus.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.squareup.otto.Subscribe;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.category.CategoryRootEnum;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.Transaction;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.Transactions;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter.LegendListViewAdapter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter.LegendListViewAdapter.LegendItemOnClickListener;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.fragment.base.AnalysisBaseFragment;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.model.AnalysisSliceValue;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.model.LegendItem;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.ColorConverter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.CurrencyFormatter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.NumberFormatter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.PieChartLevelManager;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.UIUtils;
import hu.gs3.android.pfm.icsekklibrary.util.EventBusProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

public class AnalysisPieChartFragment extends AnalysisBaseFragment implements LegendItemOnClickListener, Observer, PieChartOnValueSelectListener {

    private PieChartView pieChartView;
    private AppCompatTextView crumbTextView;
    private LinearLayout upLayout;
    private ListView legendListView;
    private View noDataErrorView;
    private LegendListViewAdapter legendListViewAdapter;

    /**
     * Built with this fragment as its observer, so level changes come back through update. Both
     * update and changeTransactions use the views set in onCreateView without null checks, so they
     * rely on it having run first.
     */
    PieChartLevelManager pieChartLevelManager = new PieChartLevelManager(this);

    public static AnalysisPieChartFragment newInstance() {
        AnalysisPieChartFragment fragment = new AnalysisPieChartFragment();
        return fragment;
    }

    public AnalysisPieChartFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analysis_pie_chart, container, false);
        pieChartView = (PieChartView) view.findViewById(R.id.analysis_pie_chart);
        crumbTextView = (AppCompatTextView) view.findViewById(R.id.analysis_pie_chart_crumb_text_view);
        upLayout = (LinearLayout) view.findViewById(R.id.analysis_pie_chart_up_layout);
        legendListView = (ListView) view.findViewById(R.id.analysis_pie_chart_legend_list_view);
        noDataErrorView = view.findViewById(R.id.analysis_pie_chart_no_data_error);

        // Slice touches arrive in onValueSelected. Rotation is turned off, so the chart stays
        // fixed while slices are touched.
        pieChartView.setOnValueTouchListener(this);
        pieChartView.setChartRotationEnabled(false);

        upLayout.setOnClickListener(upLayoutOnClickListener);

        legendListViewAdapter = new LegendListViewAdapter(getContext());
        legendListViewAdapter.setLegendItemOnClickListener(this);
        legendListView.setAdapter(legendListViewAdapter);

        return view;
    }

    /**
     * Receives each Transactions event from the Otto bus. When the list is non-empty but either
     * total is zero, the root chart would hold a single slice, so the chart starts one level lower
     * at EXPENSE_INCOME instead. The root id is taken from the first transaction: if only expenses
     * are present, the expense categories are shown directly. Otherwise the chart starts at
     * ALL_TRANSACTION.
     */
    @Subscribe
    public void changeTransactions(Transactions transactions) {
        // An empty, non-null list swaps the chart for the no-data view. A null or non-empty list
        // brings the chart back, but only if it is not currently shown.
        if(transactions.getTransactionList() != null && transactions.getTransactionList().size() == 0){
            pieChartView.setVisibility(View.GONE);
            noDataErrorView.setVisibility(View.VISIBLE);
        } else if (!pieChartView.isShown()) {
            noDataErrorView.setVisibility(View.GONE);
            pieChartView.setVisibility(View.VISIBLE);
        }
        if(transactions.getTransactionList() != null && transactions.getTransactionList().size() != 0 && (transactions.getTotalExpense() == 0 || transactions.getTotalIncome() == 0)){
            PieChartLevelManager.Status status = pieChartLevelManager.new Status(transactions.getTransactionList().get(0).getCategoryRootId(), null, null, null);
            // setTransactions comes before the level change because update reads the transactions
            // back from the manager, not from this event.
            pieChartLevelManager.setTransactions(transactions);
            pieChartLevelManager.setPieChartLevel(PieChartLevelManager.PieChartLevel.EXPENSE_INCOME, status);
        } else {
            pieChartLevelManager.setPieChartLevel(PieChartLevelManager.PieChartLevel.ALL_TRANSACTION, transactions);
        }
    }

    /**
     * A touched slice goes one level down, the same way a legend click does.
     */
    @Override
    public void onValueSelected(int arcIndex, SliceValue value) {
        changeChartLevel(value);
    }

    @Override
    public void onValueDeselected() {
    }

    /**
     * Called by the level manager with the new PieChartLevel as arg; any other argument type fails
     * the cast. Each case sets the crumb text and builds a pair: the slice values, and the
     * transactions they cover, using the Status that getStatus returns for that level.
     */
    @Override
    public void update(Observable o, Object arg) {

        Pair<List<SliceValue>, List<Transaction>> slices = null;
        PieChartLevelManager.PieChartLevel pieChartLevel = (PieChartLevelManager.PieChartLevel) arg;
        PieChartLevelManager.Status status = pieChartLevelManager.getStatus(pieChartLevel);
        Transactions transactions = pieChartLevelManager.getTransactions();
        switch (pieChartLevel) {
            case ALL_TRANSACTION:
                // The root level has nothing above it, so the up control is hidden but keeps its
                // layout space, because INVISIBLE is used rather than GONE.
                upLayout.setVisibility(View.INVISIBLE);
                crumbTextView.setText(getString(R.string.analysis_pie_chart_crumb_expense_income));

                slices = this.getRootSlices(transactions);
                break;

            case EXPENSE_INCOME:
                // CATEGORY and PARTNER leave the up control untouched, so it stays visible as set
                // here.
                upLayout.setVisibility(View.VISIBLE);
                crumbTextView.setText(getString(status.getCategoryRootId() == CategoryRootEnum.EXPENSE.getId() ? R.string.analysis_pie_chart_crumb_expense : R.string.analysis_pie_chart_crumb_Income));

                slices = this.getSlicesByCategoryRootId(transactions, status.getCategoryRootId());
                break;

            case CATEGORY:
                crumbTextView.setText(status.getCategoryName());

                slices = this.getSliceValuesByCategoryId(transactions, status.getCategoryId());
                break;

            case PARTNER:
                crumbTextView.setText(status.getPartnerName());

                slices = this.getSliceValuesByPartnerAndCategoryId(transactions, status.getPartnerName(), status.getCategoryId());
                break;
        }

        // Posts the transactions behind the current slices on the bus for other subscribers.
        EventBusProvider.getEventBus().post(slices.second);

        // Every slice starts at value 1, and startDataAnimation grows each one to its target over
        // 2000 ms. The final arcs are therefore proportional to the percentage targets.
        PieChartData pieChartData = new PieChartData(slices.first);
        pieChartData.setHasLabels(true);
        pieChartView.setPieChartData(pieChartData);
        pieChartView.startDataAnimation(2000);

        List<Pair<LegendItem, LegendItem>> items = new ArrayList<>();
        LegendItem chartA;
        LegendItem chartB;
        AnalysisSliceValue chartDataA;
        AnalysisSliceValue chartDataB;
        // Legend rows hold two slices each
        for (int i = 0; i < slices.first.size(); i += 2) {
            chartDataA = (AnalysisSliceValue) slices.first.get(i);
            chartA = new LegendItem(chartDataA.getSliceLabel(), chartDataA.getColor());
            chartA.setChartData(chartDataA);

            // Each legend row pairs slice i with slice i+1. With five slices the rows are (0,1),
            // (2,3) and (4,null), so the last row has only a left item.
            chartDataB = (AnalysisSliceValue) getNextSliceValue(slices.first, i);
            if (chartDataB != null) {
                chartB = new LegendItem(chartDataB.getSliceLabel(), chartDataB.getColor());
                chartB.setChartData(chartDataB);
            } else {
                chartB = null;
            }
            items.add(new Pair<>(chartA, chartB));
        }

        legendListViewAdapter.setLegendItems(items);
        UIUtils.setListViewHeightBasedOnItems(legendListView);
    }

    /**
     * A legend item carries the slice it was built from, so clicking it goes down a level exactly
     * as touching that slice would.
     */
    @Override
    public void legendOnClick(LegendItem legendItem) {
        changeChartLevel((SliceValue) legendItem.getChartData());
    }

    /**
     * Moves one level deeper by copying the chosen slice's root id, category id, category name and
     * partner name into a new Status. Which of these are set depends on the builder: root slices
     * set the root id, category slices set the category id and name, and partner slices set the
     * category id and partner name. At PARTNER there is no deeper level, so nothing changes.
     */
    private void changeChartLevel(SliceValue value) {
        AnalysisSliceValue analysisSliceValue = (AnalysisSliceValue) value;
        PieChartLevelManager.Status status = pieChartLevelManager.new Status(analysisSliceValue.getCategoryRootId(), analysisSliceValue.getCategoryId(), analysisSliceValue.getCategoryName(), analysisSliceValue.getPartnerName());
        if (pieChartLevelManager.getPieChartLevel() == PieChartLevelManager.PieChartLevel.ALL_TRANSACTION) {
            pieChartLevelManager.setPieChartLevel(PieChartLevelManager.PieChartLevel.EXPENSE_INCOME, status);
        } else if (pieChartLevelManager.getPieChartLevel() == PieChartLevelManager.PieChartLevel.EXPENSE_INCOME) {
            pieChartLevelManager.setPieChartLevel(PieChartLevelManager.PieChartLevel.CATEGORY, status);
        } else if (pieChartLevelManager.getPieChartLevel() == PieChartLevelManager.PieChartLevel.CATEGORY) {
            pieChartLevelManager.setPieChartLevel(PieChartLevelManager.PieChartLevel.PARTNER, status);
        }
    }

    /**
     * Returns the slice after index x, or null when x is negative or the last index. The legend
     * loop only passes even indexes below the size, so x + 1 never goes past the end.
     */
    public AnalysisSliceValue getNextSliceValue(List<SliceValue> slices, int x) {
        if (x < 0 || x + 1 == slices.size()) {
            return null;
        }
        return (AnalysisSliceValue) slices.get(x + 1);
    }

    /**
     * Builds up to two root slices, expense first and then income, and skips any root whose total
     * is zero. Both slices carry the full transaction list.
     */
    private Pair<List<SliceValue>, List<Transaction>> getRootSlices(Transactions transactions) {

        List<SliceValue> sliceValues = new ArrayList<>();

        if (transactions.getTotalExpense() != 0) {

            // Share of the total amount. For example, an expense of 30000 in a total of 120000
            // gives 30000 / 1200 = 25.
            float percentage = transactions.getTotalExpense() / (transactions.getTotalAmount() / 100f);
            AnalysisSliceValue analysisSliceValue = new AnalysisSliceValue();
            analysisSliceValue.setColor(ColorConverter.parseColor(CategoryRootEnum.EXPENSE.getColorHex()));
            analysisSliceValue.setValue(1f);
            analysisSliceValue.setTarget(percentage);
            analysisSliceValue.setLabel(NumberFormatter.percentageFormat(percentage));
            analysisSliceValue.setCategoryRootId(CategoryRootEnum.EXPENSE.getId());
            analysisSliceValue.setCategoryName(getString(R.string.expense));
            sliceValues.add(analysisSliceValue);
        }

        if (transactions.getTotalIncome() != 0) {
            float percentage = transactions.getTotalIncome() / (transactions.getTotalAmount() / 100f);
            AnalysisSliceValue analysisSliceValue = new AnalysisSliceValue();
            analysisSliceValue.setColor(ColorConverter.parseColor(CategoryRootEnum.INCOME.getColorHex()));
            analysisSliceValue.setValue(1f);
            analysisSliceValue.setTarget(percentage);
            analysisSliceValue.setLabel(NumberFormatter.percentageFormat(percentage));
            analysisSliceValue.setCategoryRootId(CategoryRootEnum.INCOME.getId());
            analysisSliceValue.setCategoryName(getString(R.string.income));
            sliceValues.add(analysisSliceValue);
        }

        return new Pair<>(sliceValues, transactions.getTransactionList());
    }

    /**
     * Keeps the transactions of one root, summing the root total and grouping them by category id.
     * It makes one slice per category, colored from the category of that group's first
     * transaction. Slice order follows HashMap iteration, not the order of the transactions.
     */
    private Pair<List<SliceValue>, List<Transaction>> getSlicesByCategoryRootId(Transactions transactions, int selectedCategoryRootId) {

        List<SliceValue> sliceValues = new ArrayList<>();
        List<Transaction> rawDatas = new ArrayList<>();

        long summaryAmount = 0L;
        Map<Integer, List<Transaction>> map = new HashMap<>();

        for (Transaction transaction : transactions.getTransactionList()) {
            if (transaction.getCategoryRootId() == selectedCategoryRootId) {
                summaryAmount += transaction.getAmount();

                if (map.containsKey(transaction.getCategory().getCategoryId())) {
                    map.get(transaction.getCategory().getCategoryId()).add(transaction);
                } else {
                    List<Transaction> transactionList = new ArrayList<>();
                    transactionList.add(transaction);
                    map.put(transaction.getCategory().getCategoryId(), transactionList);
                }
                rawDatas.add(transaction);
            }
        }

        for (Integer key : map.keySet()) {

            AnalysisSliceValue analysisSliceValue = new AnalysisSliceValue();
            long categoryAmount = 0L;
            for (Transaction transaction : map.get(key)) {
                categoryAmount += transaction.getAmount();
            }

            // Share of the root total. For example, 4500 out of 90000 gives 4500 / 900 = 5.
            float percentage = categoryAmount / (summaryAmount / 100f);
            analysisSliceValue.setColor(ColorConverter.parseColor(map.get(key).get(0).getCategory().getColor()));
            analysisSliceValue.setValue(1f);
            analysisSliceValue.setTarget(percentage);

            // Shares of 4% or less get an empty label. A share of 5 shows its percentage, while a
            // share of 4 does not.
            if (percentage > 4) {
                analysisSliceValue.setLabel(NumberFormatter.percentageFormat(percentage));
            } else {
                analysisSliceValue.setLabel("");
            }

            analysisSliceValue.setCategoryId(map.get(key).get(0).getCategory().getCategoryId());
            analysisSliceValue.setCategoryName(map.get(key).get(0).getCategory().getCategoryName());

            sliceValues.add(analysisSliceValue);
        }

        return new Pair<>(sliceValues, rawDatas);
    }

    /**
     * Keeps one category's transactions and groups them by tenant, then by partner name, making
     * one slice per tenant and partner pair. The color depends only on the partner name, so the
     * same partner under two tenants gives two slices of the same color.
     */
    private Pair<List<SliceValue>, List<Transaction>> getSliceValuesByCategoryId(Transactions transactions, int selectedCategoryId) {
        List<SliceValue> sliceValues = new ArrayList<>();
        List<Transaction> rawDatas = new ArrayList<>();

        long summaryAmount = 0L;
        Map<String, Map<String, List<Transaction>>> map = new HashMap<>();
        Map<String, List<Transaction>> partnerMap;

        for (Transaction transaction : transactions.getTransactionList()) {
            if (transaction.getCategory().getCategoryId() == selectedCategoryId) {
                summaryAmount += transaction.getAmount();

                if (map.containsKey(transaction.getTenant())) {
                    partnerMap = map.get(transaction.getTenant());
                    if (partnerMap.containsKey(transaction.getPartnerName())) {
                        partnerMap.get(transaction.getPartnerName()).add(transaction);
                    } else {
                        List<Transaction> transactionList = new ArrayList<>();
                        transactionList.add(transaction);
                        partnerMap.put(transaction.getPartnerName(), new ArrayList<>(transactionList));
                    }
                } else {
                    partnerMap = new HashMap<>();
                    List<Transaction> transactionList = new ArrayList<>();
                    transactionList.add(transaction);
                    partnerMap.put(transaction.getPartnerName(), transactionList);
                    map.put(transaction.getTenant(), partnerMap);
                }

                rawDatas.add(transaction);
            }
        }

        for (String tenant : map.keySet()) {
            for (String partnerName : map.get(tenant).keySet()) {
                long amount = 0L;
                for (Transaction transaction : map.get(tenant).get(partnerName)) {
                    amount += transaction.getAmount();
                }

                AnalysisSliceValue analysisSliceValue = new AnalysisSliceValue();
                float percentage = amount / (summaryAmount / 100f);
                analysisSliceValue.setColor(ColorConverter.partnerNameToColor(partnerName));
                analysisSliceValue.setValue(1f);
                analysisSliceValue.setTarget(percentage);

                if (percentage > 4) {
                    analysisSliceValue.setLabel(NumberFormatter.percentageFormat(percentage));
                } else {
                    analysisSliceValue.setLabel("");
                }

                // The category id is read from the group's first transaction, which matches
                // selectedCategoryId because of the filter above.
                analysisSliceValue.setCategoryId(map.get(tenant).get(partnerName).get(0).getCategory().getCategoryId());
                analysisSliceValue.setPartnerName(partnerName);
                sliceValues.add(analysisSliceValue);
            }
        }
        return new Pair<>(sliceValues, rawDatas);
    }

    /**
     * Builds a single slice with a fixed 100% target for one partner within one category. The
     * label is the partner name plus the summed amount, formatted with the huf string.
     */
    private Pair<List<SliceValue>, List<Transaction>> getSliceValuesByPartnerAndCategoryId(Transactions transactions, String partnerName, int categoryId) {

        List<SliceValue> sliceValues = new ArrayList<>();
        List<Transaction> rawDatas = new ArrayList<>();

        long summaryAmount = 0L;
        for (Transaction transaction : transactions.getTransactionList()) {
            if (transaction.getCategory().getCategoryId() == categoryId && transaction.getPartnerName().equals(partnerName)) {
                summaryAmount += transaction.getAmount();
                rawDatas.add(transaction);
            }
        }

        AnalysisSliceValue analysisSliceValue = new AnalysisSliceValue();
        analysisSliceValue.setColor(ColorConverter.partnerNameToColor(partnerName));
        analysisSliceValue.setValue(1f);
        analysisSliceValue.setTarget(100f);
        analysisSliceValue.setLabel(partnerName + " " + CurrencyFormatter.format(summaryAmount, getString(R.string.huf)));
        analysisSliceValue.setCategoryId(categoryId);
        analysisSliceValue.setPartnerName(partnerName);
        sliceValues.add(analysisSliceValue);

        return new Pair<>(sliceValues, rawDatas);
    }

    /**
     * Goes up one level; at ALL_TRANSACTION nothing happens. The one-argument setPieChartLevel
     * passes no new Status, so update then uses whatever getStatus returns for that level.
     */
    private View.OnClickListener upLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (pieChartLevelManager.getPieChartLevel() == PieChartLevelManager.PieChartLevel.PARTNER) {
                pieChartLevelManager.setPieChartLevel(PieChartLevelManager.PieChartLevel.CATEGORY);
            } else if (pieChartLevelManager.getPieChartLevel() == PieChartLevelManager.PieChartLevel.CATEGORY) {
                pieChartLevelManager.setPieChartLevel(PieChartLevelManager.PieChartLevel.EXPENSE_INCOME);
            } else if (pieChartLevelManager.getPieChartLevel() == PieChartLevelManager.PieChartLevel.EXPENSE_INCOME) {
                pieChartLevelManager.setPieChartLevel(PieChartLevelManager.PieChartLevel.ALL_TRANSACTION);
            }
        }
    };
}
