/*
 * View contract that receives the transaction detail to show and can finish its activity.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view;

import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.TransactionDetail;

public interface TransactionDetailView extends BaseView {

    void setCurrentTransactionDetail(TransactionDetail transactionDetail);

    void finishActivity();
}
