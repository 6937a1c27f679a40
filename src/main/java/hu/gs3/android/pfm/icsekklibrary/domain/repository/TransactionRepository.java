package hu.gs3.android.pfm.icsekklibrary.domain.repository;

import android.util.Pair;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.detail.TransactionDetailRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.remove.TransactionRemoveRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.update.TransactionUpdateRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.entity.filter.Filter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.ManualTransaction;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.TransactionDetail;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.TransactionPastComparison;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.Transactions;

import rx.Observable;

/**
 * The {@code TransactionRepository} interface provides functions to retrieve or manage transactions.
 */
public interface TransactionRepository {

    /**
     * Get list of the customer's transaction history.
     *
     * @param customerId the customers identifier.
     * @param filter   the {@link Filter}
     * @return {@link Observable} object containing {@link Transactions}
     */
    Observable<Transactions> getTransactionList(final String customerId, final Filter filter);

    /**
     * Get details of a transaction.
     *
     * @param customerId the customers identifier.
     * @param request  {@link TransactionDetailRequestData} request
     * @return {@link Observable} object containing {@link TransactionDetail}
     */
    Observable<TransactionDetail> getTransactionDetail(final String customerId,
                                                       final TransactionDetailRequestData request);

    /**
     * Modify the details of a transaction.
     *
     * @param customerId the customers identifier.
     * @param request  {@link TransactionUpdateRequestData} request
     * @return {@link Observable} object containing response {@link Pair} with a {@link Boolean} key and
     * {@link String} value.
     */
    Observable<Pair<Boolean, String>> updateTransaction(final String customerId,
                                                        final TransactionUpdateRequestData request);

    /**
     * Remove the transactions.
     *
     * @param customerId the customers identifier.
     * @param request  {@link TransactionRemoveRequestData} request
     * @return {@link Observable} object containing {@link Boolean} that means the transaction was
     * successfully removed or not.
     */
    Observable<Boolean> removeTransaction(final String customerId, final TransactionRemoveRequestData request);

    /**
     * Get actual month transactions comparison.
     *
     * @param customerId the customers identifier
     * @param period       comparison period
     * @param currentMonth current month
     * @return {@link Observable} object containing the {@link TransactionPastComparison}
     */
    Observable<TransactionPastComparison> pastComparison(final String customerId,
                                                         final String period,
                                                         final long currentMonth);

    /**
     * Create new manual transaction.
     *
     * @param customerId the customers identifier
     * @param manualTransaction {@link ManualTransaction} request
     * @return {@link Observable} object containing {@link Boolean} success or unsuccessful of creation
     */
    Observable<Boolean> createManualTransaction(final String customerId, final ManualTransaction manualTransaction);
}
