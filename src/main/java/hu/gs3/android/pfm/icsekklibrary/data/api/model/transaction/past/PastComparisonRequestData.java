/*
 * Past-comparison request data. The constructor is the only place the inner request is created,
 * from this instance plus the partner name and amount, and nothing exposes the inner request
 * afterwards.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.past;

import com.google.gson.annotations.SerializedName;

public class PastComparisonRequestData {
    @SerializedName("MobilePastComparisonRequest")
    private PastComparisonRequestData$MobilePastComparisonRequest mobilePastComparisonRequest;

    public PastComparisonRequestData(String partnerName, long amount) {
        this.mobilePastComparisonRequest = new PastComparisonRequestData$MobilePastComparisonRequest(this, partnerName,
                amount);
    }
}
