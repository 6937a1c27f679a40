/*
 * Past-comparison request body; data can be set but not read back.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.past;

public class PastComparisonRequest {
    private PastComparisonRequestData data;

    public void setData(PastComparisonRequestData data) {
        this.data = data;
    }
}
