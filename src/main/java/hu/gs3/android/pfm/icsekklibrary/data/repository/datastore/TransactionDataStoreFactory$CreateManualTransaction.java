/*
 * Builds the request body for adding a manual transaction from a ManualTransaction entity and
 * sends it through the transaction service, returning the service's response stream. It runs as a
 * flatMap step, so call runs once per value emitted upstream, and its Void argument is not read.
 * The tag last-modify date read from CustomerDataStore goes out with the request, and
 * ManualTransactionResponseMapper rewrites that same stored value after the response arrives.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.manual.ManualTransactionRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.manual.ManualTransactionRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.manual.ManualTransactionRequestData$AddManualTransactionRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.manual.ManualTransactionResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.service.TransactionApiService;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.ManualTransaction;
import hu.gs3.android.pfm.icsekklibrary.data.store.CustomerDataStore;
import hu.gs3.android.pfm.icsekklibrary.util.DateFormatter;

import rx.Observable;
import rx.functions.Func1;

class CreateManualTransaction implements Func1<Void,Observable<ManualTransactionResponse>>{

        final TransactionDataStoreFactory factory;
        private final ManualTransaction manualTransaction;

        public CreateManualTransaction(TransactionDataStoreFactory factory, ManualTransaction manualTransaction) {
            this.factory = factory;
            this.manualTransaction = manualTransaction;
        }

        @Override
        public Observable<ManualTransactionResponse> call(Void aVoid) {
            TransactionDataStoreFactory.logger.debug("Create manual transaction");

            ManualTransactionRequest request = new ManualTransactionRequest();

            ManualTransactionRequestData$AddManualTransactionRequest addManualTransactionRequest =
                    new ManualTransactionRequestData$AddManualTransactionRequest();
            addManualTransactionRequest.setAmount(manualTransaction.getAmount());
            // The date is sent as the string DateFormatter.apiDateFormat makes from its epoch
            // milliseconds. Transaction date, partner and category must all be non-null here, or a
            // NullPointerException is thrown before any request is sent.
            addManualTransactionRequest.setDate(DateFormatter.apiDateFormat(manualTransaction.getTransactionDate().getTimeInMillis()));
            addManualTransactionRequest.setPartnerName(manualTransaction.getPartner().getPartnerName());
            addManualTransactionRequest.setIncome(manualTransaction.isIncome());
            addManualTransactionRequest.setCategoryId(manualTransaction.getCategory().getCategoryId());

            // Only each tag's name is copied into the array. An empty tag list yields a
            // zero-length array rather than null.
            String[] tags = new String[manualTransaction.getTagList().size()];
            for (int i=0; i<manualTransaction.getTagList().size(); i++){
                tags[i] = manualTransaction.getTagList().get(i).getName();
            }

            addManualTransactionRequest.setTags(tags);
            // ManualTransactionResponseMapper overwrites this stored value after the response:
            // with the server's date when the local tag update succeeds, or with an empty string
            // when it fails.
            addManualTransactionRequest.setTagLastModifyDate( CustomerDataStore.getInstance(factory.getContext()).getTagsLastModifyDate() );


            ManualTransactionRequestData manualTransactionRequestData = new ManualTransactionRequestData(addManualTransactionRequest);

            request.setData(manualTransactionRequestData);

            // A new API service is made per call from the factory's context. getService() is cast
            // to TransactionService, so a service of another type fails here with
            // ClassCastException.
            TransactionApiService apiService = new TransactionApiService(factory.getContext());
            TransactionApiService.TransactionService transactionService =
                    (TransactionApiService.TransactionService) apiService.getService();

            // The response is not checked here. Success handling and tag syncing happen in
            // ManualTransactionResponseMapper, the next map step in createManualTransaction.
            return transactionService.createTransaction(request);
        }
    }
