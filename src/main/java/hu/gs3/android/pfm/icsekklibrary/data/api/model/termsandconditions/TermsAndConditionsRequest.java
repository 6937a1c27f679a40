/*
 * Top-level request body for terms and conditions, holding a TermsAndConditionsRequestData under
 * the field data; it is write-only and filled through setData.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions;

public class TermsAndConditionsRequest {
    private TermsAndConditionsRequestData data;

    public void setData(TermsAndConditionsRequestData data) {
        this.data = data;
    }
}
