/*
 * Sends a remove request for a transaction through the transaction service and maps the reply to a
 * Boolean with RemoveTransaction$1. It is the flatMap step after login in removeTransaction. The
 * caller supplies the full request data, which is put into a TransactionRemoveRequest as is.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.remove.TransactionRemoveRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.remove.TransactionRemoveRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.service.TransactionApiService;

import rx.Observable;
import rx.functions.Func1;

class RemoveTransaction implements Func1<Void, Observable<Boolean>> {

        final TransactionDataStoreFactory factory;
        private final TransactionRemoveRequestData requestData;

        public RemoveTransaction(TransactionDataStoreFactory factory, TransactionRemoveRequestData transactionRemoveRequestData) {
            this.factory = factory;
            this.requestData = transactionRemoveRequestData;
        }

        @Override
        public Observable<Boolean> call(Void aVoid) {
            // The log reads the id through getMobileTransactionRemoveRequest, so the request data
            // must hold that inner request or this throws before the call.
            TransactionDataStoreFactory.logger.debug("Remove transaction, id: {}", requestData.getMobileTransactionRemoveRequest().getTransactionId());

            TransactionRemoveRequest request = new TransactionRemoveRequest();
            request.setData(requestData);

            TransactionApiService apiService = new TransactionApiService(factory.getContext());
            TransactionApiService.TransactionService transactionService =
                    (TransactionApiService.TransactionService) apiService.getService();

            return transactionService.removeTransaction(request).map(new RemoveTransaction$1());

        }
    }
