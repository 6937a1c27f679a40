/*
 * Holds the input state of the manual transaction form until it becomes an add request. The date
 * and the tag list are final objects, so callers change them in place through their getters.
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.transaction;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The manual transaction form's state: an expense dated now with no tags until the user edits it.
 */
public class ManualTransaction {

    /**
     * Boxed, so it is null until the user enters an amount.
     */
    private Long amount;
    /**
     * Set to the current moment at creation; callers change it through getTransactionDate.
     */
    private final Calendar transactionDate = Calendar.getInstance();
    private Partner partner;
    /**
     * Defaults to false, which makes a new transaction an expense.
     */
    private boolean income;
    private Category category;
    /**
     * Final and empty at first; tags are added to the returned list itself.
     */
    private final List<Tag> tagList = new ArrayList<>();

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public Calendar getTransactionDate() {
        return transactionDate;
    }

    public Partner getPartner() {
        return partner;
    }

    public void setPartner(Partner partner) {
        this.partner = partner;
    }

    public boolean isIncome() {
        return income;
    }

    public void setIncome(boolean income) {
        this.income = income;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public List<Tag> getTagList() {
        return tagList;
    }
}
