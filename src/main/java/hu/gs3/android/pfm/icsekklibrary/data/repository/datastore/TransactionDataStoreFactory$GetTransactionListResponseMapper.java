/*
 * Second flatMap step of getTransactionList: it picks which Observable of Transactions to return
 * for a transaction-list response. A failed response becomes an error carrying the server-error
 * code, and a successful one with no transactions becomes a single empty Transactions. Otherwise
 * the customer's categories and tags are loaded and zipped with the response into entities by
 * GetTransactionListResponseMapper$1.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.list.TransactionListResponse;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.Transactions;
import hu.gs3.android.pfm.icsekklibrary.data.exception.ErrorCode;
import hu.gs3.android.pfm.icsekklibrary.data.exception.PfmException;

import rx.Observable;
import rx.functions.Func1;

class GetTransactionListResponseMapper implements Func1<TransactionListResponse, Observable<Transactions>> {

        final TransactionDataStoreFactory factory;
        private final String customerId;

        public GetTransactionListResponseMapper(TransactionDataStoreFactory factory, String customerId) {
            this.factory = factory;
            this.customerId = customerId;
        }

        @Override
        public Observable<Transactions> call(final TransactionListResponse transactionListResponse) {

            Observable<Transactions> observable;

            TransactionDataStoreFactory.logger.debug("Get transaction list response isSuccess: {}",transactionListResponse.isSuccess());

            if (transactionListResponse.isSuccess()){

                // Null and empty lists both count as no transactions, and the category and tag
                // lookups are then skipped. On success, getData() must be non-null.
                if (transactionListResponse.getData().getTransactionList() != null && transactionListResponse.getData().getTransactionList().size() > 0) {

                    TransactionDataStoreFactory.logger.debug("Get transaction list response size: {}", transactionListResponse.getData().getTransactionList().size());

                    CategoryDataStoreFactory categoryDataStoreFactory = new CategoryDataStoreFactory(factory.getContext());
                    TagDataStoreFactory tagDataStoreFactory = new TagDataStoreFactory(factory.getContext());

                    // Both lookups use the customer id given at construction. zip emits once each
                    // source has emitted, pairing the first category list with the first tag list.
                    observable = Observable.zip(
                            categoryDataStoreFactory.getCategories(customerId),
                            tagDataStoreFactory.getTags(customerId),
                            new GetTransactionListResponseMapper$1(transactionListResponse));
                }else{
                    observable = Observable.just(new Transactions());
                }

            } else {
                // The error travels through the stream rather than being thrown. Subscribers
                // receive a PfmException built with ErrorCode.SERVER_ERROR's code.
                observable = Observable.error(new PfmException(ErrorCode.SERVER_ERROR.getCode()));
            }

            return observable;
        }


    }
