/*
 * Retrofit client for transaction operations: list, detail, update, manual creation, past
 * comparison and removal. RestClient receives the nested TransactionService both as its type
 * argument and, through getServiceInterface, as a class object. Each interface method posts its
 * request model as the body and returns an RxJava Observable of the paired response model. Removal
 * and update bodies wrap their payload one level deep, in TransactionRemoveRequest and
 * TransactionUpdateRequest.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.service;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.api.RestClient;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.detail.TransactionDetailRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.detail.TransactionDetailResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.list.TransactionListRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.list.TransactionListResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.manual.ManualTransactionRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.manual.ManualTransactionResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.past.PastComparisonRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.past.PastComparisonResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.remove.TransactionRemoveRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.remove.TransactionRemoveResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.update.TransactionUpdateRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.update.TransactionUpdateResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public class TransactionApiService extends RestClient<TransactionApiService.TransactionService> {

    public TransactionApiService(Context context) {
        super(context);
    }

    /**
     * Returns TransactionService.class; keep it the same as the type argument given to RestClient.
     */
    @Override
    protected Class getServiceInterface() {
        return TransactionService.class;
    }

    public interface TransactionService {

        /**
         * Unlike the other paths, this one ends with a slash, and Retrofit keeps that slash in the
         * request URL.
         */
        @POST("pegasus/mobile/transaction/")
        Observable<TransactionListResponse> getTransactionList(@Body TransactionListRequest request);

        @POST("pegasus/mobile/transaction/details")
        Observable<TransactionDetailResponse> getTransactionDetail(@Body TransactionDetailRequest request);

        /**
         * The response carries the refreshed tag list and a last-modified string inside
         * TransactionUpdateResponseData.
         */
        @POST("pegasus/mobile/transaction/update")
        Observable<TransactionUpdateResponse> updateTransaction(@Body TransactionUpdateRequest request);

        /**
         * Manual creation has its own request and response models, separate from the update call.
         */
        @POST("pegasus/mobile/transaction/manual")
        Observable<ManualTransactionResponse> createTransaction(@Body ManualTransactionRequest request);

        @POST("pegasus/mobile/transaction/past")
        Observable<PastComparisonResponse> pastComparison(@Body PastComparisonRequest request);

        /**
         * The body nests a transaction id, a categorization id and a tenant code under the key
         * MobileTransactionRemoveRequest. The response declares nothing beyond what BaseResponse
         * carries.
         */
        @POST("pegasus/mobile/transaction/remove")
        Observable<TransactionRemoveResponse> removeTransaction(@Body TransactionRemoveRequest request);
    }
}
