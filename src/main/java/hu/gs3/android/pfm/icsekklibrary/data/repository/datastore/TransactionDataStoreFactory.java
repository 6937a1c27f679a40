/*
 * Offers the library's transaction operations for one customer as RxJava Observables: creating a
 * manual transaction, listing, detail, update, removal and past comparison. All six public methods
 * start from login(customerId), inherited from DataStoreFactory. Each then flatMaps into a step
 * object that builds the request and calls the transaction service, sometimes followed by a
 * mapper. The step objects receive this factory for its context and log through its static logger.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import android.content.Context;
import android.util.Pair;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.detail.TransactionDetailRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.remove.TransactionRemoveRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.update.TransactionUpdateRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.entity.filter.Filter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.ManualTransaction;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.TransactionDetail;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.TransactionPastComparison;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.Transactions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;

/**
 * Transaction data store factory class
 */
public class TransactionDataStoreFactory extends DataStoreFactory {

    /**
     * Package-visible so the step and mapper classes log under this class's name.
     */
    static final Logger logger = LoggerFactory.getLogger(TransactionDataStoreFactory.class);

    public TransactionDataStoreFactory(Context context) {
        super(context);
    }

    /**
     * CreateManualTransaction sends the request, then ManualTransactionResponseMapper syncs tags
     * and reduces the reply to a success flag. A non-success reply yields false, not an error.
     */
    public Observable<Boolean> createManualTransaction(String customerId, ManualTransaction manualTransaction){

        return login(customerId)
                .flatMap(new CreateManualTransaction(this, manualTransaction))
                .map(new ManualTransactionResponseMapper(this));
    }


    /**
     * The mapper here is a flatMap because it may start category and tag lookups. A failed reply
     * becomes a PfmException error, while an empty list gives an empty Transactions.
     */
    public Observable<Transactions> getTransactionList(String customerId, Filter filter) {
        return login(customerId)
                .flatMap(new GetTransactionList(this, filter))
                .flatMap(new GetTransactionListResponseMapper(this, customerId));
    }

    /**
     * The customer id is used twice: for login and for the category lookup zipped with the detail.
     */
    public Observable<TransactionDetail> getTransactionDetail(String customerId, TransactionDetailRequestData transactionDetailRequestData) {
        return login(customerId)
                .flatMap(new GetTransactionDetail(this, customerId, transactionDetailRequestData));
    }

    /**
     * Update transaction details
     * @param customerId
     * @param transactionUpdateRequestData
     * @return first value is update success, second is updated transaction last modified date
     */
    public Observable<Pair<Boolean, String>> updateTransaction(String customerId, TransactionUpdateRequestData transactionUpdateRequestData){
        return login(customerId)
                .flatMap(new UpdateTransaction(this, transactionUpdateRequestData));
    }

    /**
     * A failed removal emits false rather than an error.
     */
    public Observable<Boolean> removeTransaction(String customerId, TransactionRemoveRequestData transactionRemoveRequestData){
        return login(customerId)
                .flatMap(new RemoveTransaction(this, transactionRemoveRequestData));
    }

    /**
     * A failed comparison reply emits average 0.0 and false rather than an error.
     */
    public Observable<TransactionPastComparison> pastComparison(String customerId, String partnerName, long amount) {
        return login(customerId)
                .flatMap(new PastComparison(this, partnerName, amount));
    }

}
