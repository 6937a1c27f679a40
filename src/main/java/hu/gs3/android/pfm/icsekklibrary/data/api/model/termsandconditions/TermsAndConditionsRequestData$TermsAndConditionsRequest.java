/*
 * Inner payload naming which terms-and-conditions type a request concerns.
 * TermsAndConditionsRequestData builds it and passes itself in as owner, and only the type field
 * is written to JSON, under the key TermsAndConditionsType.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions;

import com.google.gson.annotations.SerializedName;

public class TermsAndConditionsRequestData$TermsAndConditionsRequest {
    /**
     * Link back to the owning data object; transient so Gson skips it instead of following the
     * reference back to the parent and looping.
     */
    final transient TermsAndConditionsRequestData data;
    @SerializedName("TermsAndConditionsType")
    private TermsAndConditionsType type;

    public TermsAndConditionsRequestData$TermsAndConditionsRequest(TermsAndConditionsRequestData data,
            TermsAndConditionsType type) {
        this.data = data;
        this.type = type;
    }

    public TermsAndConditionsType getType() {
        return type;
    }

    public void setType(TermsAndConditionsType type) {
        this.type = type;
    }
}
