/*
 * Innermost past-comparison payload: the partner name and amount are sent as PartnerName and
 * Amount, and the owner link is transient so Gson skips it.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.past;

import com.google.gson.annotations.SerializedName;

public class PastComparisonRequestData$MobilePastComparisonRequest {
    final transient PastComparisonRequestData data;
    @SerializedName("PartnerName")
    private String partnerName;
    @SerializedName("Amount")
    private long amount;

    public PastComparisonRequestData$MobilePastComparisonRequest(PastComparisonRequestData data, String partnerName,
            long amount) {
        this.data = data;
        this.partnerName = partnerName;
        this.amount = amount;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }
}
