/*
 * Sends a transaction update built from caller-supplied request data through the transaction
 * service. UpdateTransaction$1 then maps the reply to a pair of success flag and last-modified
 * string. It is the flatMap step after login in updateTransaction.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import android.util.Pair;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.update.TransactionUpdateRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.update.TransactionUpdateRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.service.TransactionApiService;

import rx.Observable;
import rx.functions.Func1;

class UpdateTransaction implements Func1<Void, Observable<Pair<Boolean, String>>> {

        final TransactionDataStoreFactory factory;
        private final TransactionUpdateRequestData requestData;

        public UpdateTransaction(TransactionDataStoreFactory factory, TransactionUpdateRequestData transactionUpdateRequestData) {
            this.factory = factory;
            this.requestData = transactionUpdateRequestData;
        }

        @Override
        public Observable<Pair<Boolean, String>> call(Void aVoid) {
            // The log reads the id through getMobileTransactionUpdateRequest, so that inner
            // request must be set.
            TransactionDataStoreFactory.logger.debug("Update transaction, id: {}", requestData.getMobileTransactionUpdateRequest().getTransactionId());

            TransactionUpdateRequest request = new TransactionUpdateRequest();
            request.setData(requestData);

            TransactionApiService apiService = new TransactionApiService(factory.getContext());
            TransactionApiService.TransactionService transactionService =
                    (TransactionApiService.TransactionService) apiService.getService();

            // Passing this lets the mapper reach the factory context for tag storage once the
            // response arrives.
            return transactionService.updateTransaction(request).map(new UpdateTransaction$1(this));
        }
    }
