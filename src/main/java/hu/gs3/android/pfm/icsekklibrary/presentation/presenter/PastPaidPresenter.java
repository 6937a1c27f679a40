/*
 * Declares a transaction-list request that takes a Filter plus a customer id.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.presenter;

import hu.gs3.android.pfm.icsekklibrary.data.entity.filter.Filter;

public interface PastPaidPresenter extends Presenter {

    void getTransactionList(Filter filter, long customerId);

}
