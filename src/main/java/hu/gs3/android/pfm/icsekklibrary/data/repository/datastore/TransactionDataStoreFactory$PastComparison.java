/*
 * Sends a past-comparison request built from a partner name and an amount through the transaction
 * service, then maps the reply with PastComparison$1. It is the flatMap step after login in
 * TransactionDataStoreFactory.pastComparison, so the request is built each time login emits; the
 * Void value it receives is not used.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.past.PastComparisonRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.past.PastComparisonRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.service.TransactionApiService;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.TransactionPastComparison;

import rx.Observable;
import rx.functions.Func1;

class PastComparison implements Func1<Void, Observable<TransactionPastComparison>> {

        final TransactionDataStoreFactory factory;
        private final String partnerName;
        private final long amount;

        public PastComparison(TransactionDataStoreFactory factory, String partnerName, long amount) {
            this.factory = factory;
            this.partnerName = partnerName;
            this.amount = amount;
        }

        @Override
        public Observable<TransactionPastComparison> call(Void aVoid) {
            TransactionDataStoreFactory.logger.debug("Past comparison, partner name: {}", partnerName);

            PastComparisonRequest request = new PastComparisonRequest();

            // Only the partner name and amount go into the request; the customer id used for login
            // is not sent here.
            PastComparisonRequestData pastComparisonRequestData = new PastComparisonRequestData(partnerName, amount);
            request.setData(pastComparisonRequestData);

            TransactionApiService apiService = new TransactionApiService(factory.getContext());
            TransactionApiService.TransactionService transactionService =
                    (TransactionApiService.TransactionService) apiService.getService();

            // A non-success reply becomes average 0.0 inside the value. Errors emitted by the
            // service observable pass through map unchanged.
            return transactionService.pastComparison(request).map(new PastComparison$1());
        }


    }
