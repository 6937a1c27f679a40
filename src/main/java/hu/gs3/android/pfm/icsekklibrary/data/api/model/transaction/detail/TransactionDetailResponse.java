/*
 * Transaction-detail response: BaseResponse plus a data payload whose mobileTransactionDetails
 * entry holds the single transaction.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.detail;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseResponse;

public class TransactionDetailResponse extends BaseResponse {
    private TransactionDetailResponseData data;

    public TransactionDetailResponseData getData() {
        return data;
    }
}
