/*
 * Declares presenter calls to load one transaction's detail from a parameter object and to update
 * or remove it. It also declares a boolean query for modify mode.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.presenter;

import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.TransactionDetailParameter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.TransactionDetail;

public interface TransactionDetailPresenter extends Presenter {

    boolean isModifyTransaction();

    void getTransactionDetail(TransactionDetailParameter transactionDetailParameter);

    void removeTransaction(TransactionDetail transactionDetail);

    void updateTransaction(TransactionDetail transactionDetail);

}
