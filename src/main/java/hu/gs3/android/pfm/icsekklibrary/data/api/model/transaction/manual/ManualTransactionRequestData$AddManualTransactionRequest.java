/*
 * Body of an add-manual-transaction call, filled through setters and wrapped by
 * ManualTransactionRequestData.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.manual;

import com.google.gson.annotations.SerializedName;

/**
 * A transaction entered by hand. Tags go by name; the tag list date lets the server answer with
 * the tags changed since.
 */
public class ManualTransactionRequestData$AddManualTransactionRequest {
    /**
     * Boxed like categoryId, so an unset value is null and Gson leaves it out.
     */
    @SerializedName("Amount")
    private Long amount;
    @SerializedName("Date")
    private String date;
    @SerializedName("PartnerName")
    private String partnerName;
    /**
     * Primitive, so it is always written: false, meaning an expense, unless setIncome(true) was
     * called.
     */
    @SerializedName("Income")
    private boolean income;
    @SerializedName("CategoryId")
    private Integer categoryId;
    @SerializedName("Tags")
    private String[] tags;
    /**
     * Null when no tag list date is stored; the key is then omitted.
     */
    @SerializedName("TagLastModifyDate")
    private String tagLastModifyDate;

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public void setIncome(boolean income) {
        this.income = income;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setTagLastModifyDate(String tagLastModifyDate) {
        this.tagLastModifyDate = tagLastModifyDate;
    }
}
