/*
 * Past-comparison response: BaseResponse plus a data payload holding the comparison result.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.past;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseResponse;

public class PastComparisonResponse extends BaseResponse {
    private PastComparisonResponseData data;

    public PastComparisonResponseData getData() {
        return data;
    }
}
