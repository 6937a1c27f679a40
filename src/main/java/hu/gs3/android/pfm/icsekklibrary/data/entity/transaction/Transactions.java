/*
 * Holds a transaction list together with its three totals.
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A transaction list with its totals. A new instance holds an empty list, the answer to a period
 * without transactions.
 */
public class Transactions {

    /**
     * Starts empty, not null, although setTransactionList can replace it with null.
     */
    private List<Transaction> transactionList = new ArrayList<>();
    /**
     * All three totals default to 0 until they are set.
     */
    private long totalAmount;
    private long totalExpense;
    private long totalIncome;

    public List<Transaction> getTransactionList() {
        return transactionList;
    }

    public void setTransactionList(List<Transaction> transactionList) {
        this.transactionList = transactionList;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public long getTotalExpense() {
        return totalExpense;
    }

    public void setTotalExpense(long totalExpense) {
        this.totalExpense = totalExpense;
    }

    public long getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(long totalIncome) {
        this.totalIncome = totalIncome;
    }
}
