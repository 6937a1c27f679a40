/*
 * Manual-transaction response: BaseResponse plus a data payload read through getData.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.manual;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseResponse;

public class ManualTransactionResponse extends BaseResponse {
    private ManualTransactionResponseData data;

    public ManualTransactionResponseData getData() {
        return data;
    }
}
