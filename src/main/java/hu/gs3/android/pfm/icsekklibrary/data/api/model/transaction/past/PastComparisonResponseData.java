/*
 * Comparison result: an average as a double and a flag for a large difference in amount, left at 0
 * and false when absent.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.past;

public class PastComparisonResponseData {
    private double average;
    private boolean bigDifferenceInAmount;

    public double getAverage() {
        return average;
    }

    public boolean isBigDifferenceInAmount() {
        return bigDifferenceInAmount;
    }
}
