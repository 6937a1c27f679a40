/*
 * Terms-and-conditions response envelope adding a data field to the common BaseResponse fields;
 * getData returns null when the body carries no data.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseResponse;

public class TermsAndConditionsResponse extends BaseResponse {
    private TermsAndConditionsResponse data;

    public TermsAndConditionsResponse getData() {
        return data;
    }
}
