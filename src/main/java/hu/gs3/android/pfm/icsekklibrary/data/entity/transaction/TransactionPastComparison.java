/*
 * Immutable pair of an average value and a flag marking a big difference in amount; both are set
 * once in the constructor and only read afterwards.
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.transaction;

public class TransactionPastComparison {

    private final double average;
    private final boolean bigDifferenceInAmount;

    public TransactionPastComparison(double average, boolean bigDifferenceInAmount) {
        this.average = average;
        this.bigDifferenceInAmount = bigDifferenceInAmount;
    }

    public double getAverage() {
        return average;
    }

    public boolean isBigDifferenceInAmount() {
        return bigDifferenceInAmount;
    }
}
