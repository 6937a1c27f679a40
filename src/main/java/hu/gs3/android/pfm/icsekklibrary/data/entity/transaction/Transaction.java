/*
 * Holds one transaction as the list shows it. The fields are filled through setters and read back
 * for display and for building the update request.
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.transaction;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;

import java.util.Date;
import java.util.List;

/**
 * One row of the transaction list. categoryRootId tells expense (1) from income (2).
 */
public class Transaction implements Cloneable {

    private Long amount;
    /**
     * The update request carries a CategorizationId of the same type.
     */
    private Long categorizationId;
    private Integer categoryRootId;
    /**
     * The resolved category object, separate from categoryRootId.
     */
    private Category category;
    /**
     * A mutable java.util.Date, returned as it is.
     */
    private Date valueDate;
    private String partnerName;
    private String transactionId;
    /**
     * Write-only in this class: it has a setter but no getter.
     */
    private String transactionType;
    private String tenant;
    /**
     * Stays null until setTagList is called.
     */
    private List<Tag> tagList;

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public Long getCategorizationId() {
        return categorizationId;
    }

    public void setCategorizationId(Long categorizationId) {
        this.categorizationId = categorizationId;
    }

    public Integer getCategoryRootId() {
        return categoryRootId;
    }

    public void setCategoryRootId(Integer categoryRootId) {
        this.categoryRootId = categoryRootId;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public Date getValueDate() {
        return valueDate;
    }

    public void setValueDate(Date valueDate) {
        this.valueDate = valueDate;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public List<Tag> getTagList() {
        return tagList;
    }

    public void setTagList(List<Tag> tagList) {
        this.tagList = tagList;
    }
}
