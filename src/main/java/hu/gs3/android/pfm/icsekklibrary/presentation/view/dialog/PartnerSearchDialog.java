/*
 * Partner picker with the same flow of arguments, presenter and adapter as the category dialog,
 * but it accepts free text. When dismissDialog runs, it reports the matching partner from the
 * adapter if there is one, and otherwise a new Partner built from the typed text.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;
import hu.gs3.android.pfm.icsekklibrary.domain.presenter.PartnerSearchDialogPresenterImpl;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.PartnerSearchDialogPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.PartnerSearchDialogView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter.SearchAdapter;

import java.util.List;

/**
 * Dialog to search for partners
 */
public class PartnerSearchDialog extends BaseSearchDialog<Partner> implements PartnerSearchDialogView {
    public static final String TAG = "PartnerSearchDialog";

    private PartnerSearchDialogPresenter presenter;

    /**
     * Stores the customer, title and previous selection in the arguments; the listener is kept on
     * the instance.
     */
    public static PartnerSearchDialog getInstance(String customer, String title, String prevSelection, SearchSelectionListener searchSelectionListener) {
        final PartnerSearchDialog searchDialog = new PartnerSearchDialog();
        searchDialog.setSearchSelectionListener(searchSelectionListener);

        Bundle bundle = new Bundle();
        bundle.putString(CUSTOMER_PARAM, customer);
        bundle.putString(TITLE_PARAM, title);
        bundle.putString("PREV_SELECTION_PARAM", prevSelection);
        searchDialog.setArguments(bundle);

        return searchDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        presenter = new PartnerSearchDialogPresenterImpl(
                getActivity().getApplicationContext(),
                getArguments().getString(CUSTOMER_PARAM),
                this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is set up before the previous selection is placed in the search field.
        presenter.initView();

        String prevSelection = getArguments().getString("PREV_SELECTION_PARAM");
        if (!TextUtils.isEmpty(prevSelection)) {
            searchEditText.setText(prevSelection);
        }
    }

    @Override
    public void setPartnerItems(List<Partner> partners) {
        // Called by the presenter with the loaded partners; a new adapter replaces any earlier
        // one.
        adapter = new SearchAdapter<>(getContext(), partners);
        suggestListView.setAdapter(adapter);
    }

    @Override
    protected String getTitle() {
        return getArguments().getString(TITLE_PARAM);
    }

    @Override
    protected String getSearchFieldHint() {
        return getString(R.string.partner_name);
    }

    @Override
    protected String getHeaderTitle() {
        return getString(R.string.partner_search_dialog_header);
    }

    @Override
    protected void dismissDialog() {
        // Unlike the category dialog, an unknown or empty name is not rejected. With no adapter or
        // no match, the listener gets a Partner made from the raw text. Example: typing "Bakery"
        // when the list has no such partner reports new Partner("Bakery").
        if (searchSelectionListener != null) {
            Partner selectedItem = new Partner(searchEditText.getText().toString());

            if (adapter != null) {
                int index = adapter.getItem(selectedItem);
                if (index == -1) {
                    searchSelectionListener.searchSelection(selectedItem);
                } else {
                    selectedItem = adapter.getItem(index);
                    searchSelectionListener.searchSelection(selectedItem);
                }
            } else {
                searchSelectionListener.searchSelection(selectedItem);
            }
        }

        // The presenter is torn down here before dismiss, because this class does not override
        // dismiss.
        presenter.onDestroy();
        dismiss();
    }
}
