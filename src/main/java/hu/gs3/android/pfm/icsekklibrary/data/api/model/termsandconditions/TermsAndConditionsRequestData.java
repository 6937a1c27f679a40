/*
 * Middle layer of the terms request: its constructor builds the inner request from the given type
 * and links that request back to this instance, and nothing replaces it afterwards.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions;

public class TermsAndConditionsRequestData {
    private TermsAndConditionsRequestData$TermsAndConditionsRequest termsAndConditionsRequest;

    public TermsAndConditionsRequestData(TermsAndConditionsType type) {
        termsAndConditionsRequest = new TermsAndConditionsRequestData$TermsAndConditionsRequest(this, type);
    }
}
