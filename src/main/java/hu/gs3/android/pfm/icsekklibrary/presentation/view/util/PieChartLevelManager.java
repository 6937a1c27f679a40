/*
 * Holds the drill-down state of a pie chart and broadcasts level changes through
 * java.util.Observable. That state is the current level, the loaded transactions and a selection
 * per level. The constructor registers one observer and starts at ALL_TRANSACTION. Each
 * setPieChartLevel overload stores its extra data before notifying, so observers that receive the
 * new level can read the matching transactions or status back. Calling setStatus or
 * setTransactions on its own notifies nobody.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.util;

import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.Transactions;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class PieChartLevelManager extends Observable {

    private PieChartLevel pieChartLevel;
    /**
     * Holds one Status per level. A later setStatus for the same level replaces the stored one,
     * and getStatus returns null for levels never set.
     */
    private Map<PieChartLevel, Status> pieChartLevelPieChartStatusMap = new HashMap<>();
    private Transactions transactions;

    public PieChartLevelManager(Observer observer) {
        this.pieChartLevel = PieChartLevel.ALL_TRANSACTION;

        this.addObserver(observer);
    }

    public PieChartLevel getPieChartLevel() {
        return pieChartLevel;
    }

    public void setPieChartLevel(PieChartLevel pieChartLevel) {
        this.pieChartLevel = pieChartLevel;
        // Observable.notifyObservers does nothing unless setChanged was called first, so every
        // overload pairs the two.
        setChanged();
        notifyObservers(this.pieChartLevel);
    }

    public void setPieChartLevel(PieChartLevel pieChartLevel, Transactions transactions) {
        this.pieChartLevel = pieChartLevel;
        this.transactions = transactions;
        setChanged();
        notifyObservers(this.pieChartLevel);
    }

    public void setPieChartLevel(PieChartLevel pieChartLevel, Status status) {
        this.pieChartLevel = pieChartLevel;
        setStatus(pieChartLevel, status);
        setChanged();
        notifyObservers(this.pieChartLevel);
    }

    public void setStatus(PieChartLevel level, Status status) {
        pieChartLevelPieChartStatusMap.put(level, status);
    }

    public Status getStatus(PieChartLevel level) {
        return pieChartLevelPieChartStatusMap.get(level);
    }

    public Transactions getTransactions() {
        return transactions;
    }

    public void setTransactions(Transactions transactions) {
        this.transactions = transactions;
    }

    public enum PieChartLevel {
        ALL_TRANSACTION, EXPENSE_INCOME, CATEGORY, PARTNER
    }

    /**
     * This is an inner class, not a static one, so it is created through a manager instance
     * (manager.new Status(...)). Any of its values may be null.
     */
    public class Status {
        private Integer categoryId;
        private String categoryName;
        private String partnerName;
        private Integer categoryRootId;

        public Status(Integer categoryRootId, Integer categoryId, String categoryName, String partnerName) {
            this.categoryRootId = categoryRootId;
            this.categoryId = categoryId;
            this.categoryName = categoryName;
            this.partnerName = partnerName;
        }

        public Integer getCategoryRootId() {
            return categoryRootId;
        }

        public Integer getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getPartnerName() {
            return partnerName;
        }
    }
}
