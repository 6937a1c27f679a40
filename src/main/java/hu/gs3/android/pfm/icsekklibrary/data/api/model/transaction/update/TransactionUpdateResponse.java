/*
 * Response to a transaction update: the fields of BaseResponse plus one data object that holds the
 * refreshed tag list and a last-modified value.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.update;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseResponse;

public class TransactionUpdateResponse extends BaseResponse {
    private TransactionUpdateResponseData data;

    public TransactionUpdateResponseData getData() { return data; }
}
