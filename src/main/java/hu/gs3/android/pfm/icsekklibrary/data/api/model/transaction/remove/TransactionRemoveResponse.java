/*
 * Response to a transaction removal; it declares no fields of its own, so only what BaseResponse
 * carries is read back.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.remove;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseResponse;

public class TransactionRemoveResponse extends BaseResponse {
}
