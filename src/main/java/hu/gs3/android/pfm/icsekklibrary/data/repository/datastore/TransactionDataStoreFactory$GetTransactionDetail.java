/*
 * Fetches one transaction's detail for a customer. It sends the given request data through the
 * transaction service and, together with that, loads the customer's categories from
 * CategoryDataStoreFactory. Observable.zip waits for one item from each source and hands the pair
 * to GetTransactionDetail$1, which builds the TransactionDetail entity. If either source errors,
 * the result errors.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.detail.TransactionDetailRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.detail.TransactionDetailRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.service.TransactionApiService;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.TransactionDetail;

import rx.Observable;
import rx.functions.Func1;

class GetTransactionDetail implements Func1<Void, Observable<TransactionDetail>> {

        final TransactionDataStoreFactory factory;
        private final TransactionDetailRequestData transactionDetailRequestData;
        /**
         * Used only for the category lookup, not put into the detail request.
         */
        private final String customerId;

        public GetTransactionDetail(TransactionDataStoreFactory factory, String customerId, TransactionDetailRequestData transactionDetailRequestData) {
            this.factory = factory;
            this.customerId = customerId;
            this.transactionDetailRequestData = transactionDetailRequestData;
        }

        @Override
        public Observable<TransactionDetail> call(Void aVoid) {
            // The log reads the id through getMobileTransactionDetailsRequest, so the request data
            // must already hold that inner request or this throws before any call is made.
            TransactionDataStoreFactory.logger.debug("Get transaction detail from api, transaction id: {}", transactionDetailRequestData.getMobileTransactionDetailsRequest().getTransactionId());

            TransactionDetailRequest request = new TransactionDetailRequest();
            request.setData(transactionDetailRequestData);

            TransactionApiService apiService = new TransactionApiService(factory.getContext());

            TransactionApiService.TransactionService transactionService =
                    (TransactionApiService.TransactionService) apiService.getService();

            // zip emits only as many items as its shorter source has. If the category source
            // completes without emitting, no TransactionDetail is emitted.
            return Observable.zip(
                    transactionService.getTransactionDetail(request),
                    new CategoryDataStoreFactory(factory.getContext()).getCategories(customerId),
                    new GetTransactionDetail$1());

        }
    }
