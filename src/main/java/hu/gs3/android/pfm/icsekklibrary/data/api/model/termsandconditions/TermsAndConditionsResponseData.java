/*
 * Terms-and-conditions reply payload carrying one success flag, left false when the field is
 * absent.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions;

public class TermsAndConditionsResponseData {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
