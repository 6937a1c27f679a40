/*
 * Lists the transactions behind the current analysis chart and opens a detail screen for a tapped
 * row. The list arrives on the Otto event bus in changeTransactionList, which fills or replaces
 * the adapter and toggles the no-data view. A list received before the view exists is kept in
 * transactionList and attached in onViewCreated. The customer and language code passed to
 * newInstance are stored in the fragment arguments and read back when a row is tapped.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.otto.Subscribe;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.TransactionDetailParameter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.Transaction;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.TransactionDetailActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter.AnalysisTransactionListAdapter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.fragment.base.AnalysisBaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnalysisTransactionListFragment extends AnalysisBaseFragment implements AdapterView.OnItemClickListener {

    private ListView transactionListView;
    private AnalysisTransactionListAdapter adapter;
    private View noDataErrorView;
    /**
     * Holds the last non-empty list received; an empty event does not overwrite it.
     */
    private List<Transaction> transactionList = new ArrayList<>();

    private static final String CUSTOMER_PARAM = "customer_param";
    private static final String LANG_CODE_PARAM = "lang_code_param";

    public static AnalysisTransactionListFragment newInstance(String customer, String langCode) {
        AnalysisTransactionListFragment fragment = new AnalysisTransactionListFragment();
        Bundle args = new Bundle();
        args.putString(CUSTOMER_PARAM, customer);
        args.putString(LANG_CODE_PARAM, langCode);
        fragment.setArguments(args);
        return fragment;
    }

    public AnalysisTransactionListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analysis_transaction_list, container, false);

        transactionListView = (ListView) view.findViewById(R.id.analysis_transaction_list);
        noDataErrorView = view.findViewById(R.id.analysis_transaction_list_no_data_error);

        transactionListView.setOnItemClickListener(this);


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A freshly inflated ListView has no adapter, so a list kept from an earlier event is
        // shown again here.
        if (transactionListView.getAdapter() == null && transactionList != null && transactionList.size() > 0) {
            createAndSetAdapter(transactionList);
        }
    }

    /**
     * A non-empty list is stored and shown, and the adapter is created the first time a context is
     * available. An empty or null list clears the adapter and shows the no-data view instead.
     */
    @Subscribe
    public void changeTransactionList(ArrayList<Transaction> transactionList) {
        if(transactionList != null && transactionList.size() > 0) {
            this.transactionList = transactionList;
            if(getContext() != null && adapter == null){
                createAndSetAdapter(this.transactionList);
            } else {
                adapter.setItems(this.transactionList);
            }
            transactionListView.setVisibility(View.VISIBLE);
            if(noDataErrorView.isShown()) {
                noDataErrorView.setVisibility(View.GONE);
            }
        } else {
            if (adapter == null){
                createAndSetAdapter(Collections.<Transaction>emptyList());
            } else{
                adapter.setItems(Collections.<Transaction>emptyList());
            }
            noDataErrorView.setVisibility(View.VISIBLE);
            transactionListView.setVisibility(View.GONE);
        }
    }

    private void createAndSetAdapter(List<Transaction> items) {
        adapter = new AnalysisTransactionListAdapter(items ,getContext());
        transactionListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Transaction transaction = adapter.getItem(position);
        Intent intent = new Intent(getActivity(), TransactionDetailActivity.class);
        // Builds the detail parameter from the stored arguments and the tapped transaction's id,
        // tenant and categorization id.
        intent.putExtra("transaction_detail_param", new TransactionDetailParameter(getArguments().getString(CUSTOMER_PARAM), getArguments().getString(LANG_CODE_PARAM), transaction.getTransactionId(), transaction.getTenant(), transaction.getCategorizationId()));
        // Started through the activity, so the result for request code 100 goes to the activity's
        // onActivityResult rather than to this fragment.
        getActivity().startActivityForResult(intent, 100);
    }
}
