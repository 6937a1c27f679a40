/*
 * Partner list response that adds a read-only PartnerResponseData payload to BaseResponse; it has
 * no setter for data.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.partner;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseResponse;

public class PartnerResponse extends BaseResponse {

    private PartnerResponseData data;

    public PartnerResponseData getData() {
        return data;
    }

}
