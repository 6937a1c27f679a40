/*
 * Holds one budget entry: a category with a planned amount and a spent amount, both longs, plus a
 * flag for whether the entry is new. Two budgets are equal when their categories have equal ids,
 * so sets and maps keep one budget per category. cloneBudget returns a shallow copy that shares
 * the same Category object.
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.budget;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;

public class Budget implements Cloneable {

    /**
     * Compares only category ids and ignores amount, spentAmount and isNew; this budget's category
     * must be non-null because it is dereferenced directly.
     */
    @Override
    public boolean equals(Object obj){

        return obj instanceof Budget && this.category.getCategoryId().equals(((Budget)obj).getCategory().getCategoryId());
    }

    @Override
    public int hashCode() {
        // Hashes the same category id that equals compares, and returns 0 when the category or its
        // id is null.
        return category == null || category.getCategoryId() == null ? 0 : category.getCategoryId().hashCode();
    }

    public Budget cloneBudget() {
        return this.clone();
    }

    @Override
    protected Budget clone() {
        try {
            return (Budget) super.clone();
        }
        catch (CloneNotSupportedException e) {
            // This should never happen
            throw new RuntimeException(e);
        }
    }

    private Category category;
    private long amount;
    private long spentAmount;
    private boolean isNew = false;

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getSpentAmount() {
        return spentAmount;
    }

    public void setSpentAmount(long spentAmount) {
        this.spentAmount = spentAmount;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }
}
