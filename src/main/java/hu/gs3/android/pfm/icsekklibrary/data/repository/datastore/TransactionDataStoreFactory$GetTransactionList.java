/*
 * Turns a Filter into a transaction-list request and sends it through the transaction service. The
 * date range is always set from the filter; partner name, category ids, amount range and tag names
 * are set only when the filter holds them. Nested request objects are built against their parent,
 * and the finished MobileTransactionListRequest is attached to its data object and then to the
 * outer request. It is the first flatMap step after login in getTransactionList, and
 * GetTransactionListResponseMapper turns the response into entities.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import android.text.TextUtils;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.list.TransactionListRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.list.TransactionListRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.list.TransactionListRequestData$MobileTransactionListRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.list.TransactionListRequestData$MobileTransactionListRequest$AmountRange;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.list.TransactionListRequestData$MobileTransactionListRequest$DateRange;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.list.TransactionListResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.service.TransactionApiService;
import hu.gs3.android.pfm.icsekklibrary.data.entity.filter.Filter;
import hu.gs3.android.pfm.icsekklibrary.util.DateFormatter;

import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;

class GetTransactionList implements Func1<Void, Observable<TransactionListResponse>> {

        final TransactionDataStoreFactory factory;
        /**
         * Partner, categories, amounts and tags may be null. The from and to dates are used
         * without null checks.
         */
        private final Filter filter;

        public GetTransactionList(TransactionDataStoreFactory factory, Filter filter) {
            this.factory = factory;
            this.filter = filter;
        }

        @Override
        public Observable<TransactionListResponse> call(Void aVoid) {

            TransactionDataStoreFactory.logger.debug("Get transaction list");

            TransactionListRequest trListRequest = new TransactionListRequest();
            TransactionListRequestData trListRequestData = new TransactionListRequestData();
            TransactionListRequestData$MobileTransactionListRequest mobileTransactionListRequest =
                    new TransactionListRequestData$MobileTransactionListRequest(Objects.requireNonNull(trListRequestData));

            // A partner whose name is null or empty counts as no partner filter.
            if(filter.getPartner() != null && !TextUtils.isEmpty(filter.getPartner().getPartnerName())){
                mobileTransactionListRequest.setPartnerName(filter.getPartner().getPartnerName());
            }

            // Both bounds are formatted from their epoch milliseconds and are required. A filter
            // missing either date fails here with a NullPointerException.
            String apiToDate = DateFormatter.apiDateFormat(filter.getToDate().getMillis());
            String apiFromDate = DateFormatter.apiDateFormat(filter.getFromDate().getMillis());

            TransactionListRequestData$MobileTransactionListRequest$DateRange dateRange =
                    new TransactionListRequestData$MobileTransactionListRequest$DateRange(Objects.requireNonNull(mobileTransactionListRequest),
                            apiFromDate, apiToDate);

            mobileTransactionListRequest.setDateRange(dateRange);

            // A null category list sends no category filter, but an empty list sends an empty
            // array. Tags below differ: an empty tag list is skipped.
            if (filter.getCategories() != null){
                Integer[] categories = new Integer[filter.getCategories().size()];
                for (int i=0; i<filter.getCategories().size(); i++){
                    categories[i] = filter.getCategories().get(i).getCategoryId();
                }
                mobileTransactionListRequest.setCategoryIdList(categories);
            }

            // The range is added when at least one bound is non-null. Example: fromAmount 0 and
            // toAmount 5000 give a range of null to 5000. fromAmount 0 with toAmount null still
            // adds a range, with both ends null.
            if (filter.getToAmount() != null || filter.getFromAmount() != null){

               // a missing or zero bound is sent as null
               TransactionListRequestData$MobileTransactionListRequest$AmountRange amountRange =
                       new TransactionListRequestData$MobileTransactionListRequest$AmountRange(Objects.requireNonNull(mobileTransactionListRequest),
                               filter.getFromAmount() == null || filter.getFromAmount() == 0 ? null : filter.getFromAmount(),
                               filter.getToAmount() == null || filter.getToAmount() == 0 ? null : filter.getToAmount());

                mobileTransactionListRequest.setAmountRange(amountRange);
            }

            // Null and empty tag lists both leave tags unset, and only the tag names are sent.
            if (filter.getTags() != null && filter.getTags().size() > 0){
                String[] tags = new String[filter.getTags().size()];
                for (int i = 0; i<filter.getTags().size(); i++){
                    tags[i] = filter.getTags().get(i).getName();
                }
                mobileTransactionListRequest.setTags(tags);
            }

            trListRequestData.setMobileTransactionListRequest(mobileTransactionListRequest);
            trListRequest.setData(trListRequestData);

            TransactionApiService apiService = new TransactionApiService(factory.getContext());
            TransactionApiService.TransactionService transactionService =
                    (TransactionApiService.TransactionService) apiService.getService();

            // The raw response is returned; GetTransactionListResponseMapper checks its success
            // flag afterwards.
            return transactionService.getTransactionList(trListRequest);
        }
    }
