/*
 * Transaction-list response: BaseResponse plus a data payload. Unlike the other responses here it
 * also has a setter, so callers can replace the payload.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.list;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseResponse;

public class TransactionListResponse extends BaseResponse {
    private TransactionListResponseData data;

    public TransactionListResponseData getData() {
        return data;
    }

    public void setData(TransactionListResponseData data) {
        this.data = data;
    }
}
