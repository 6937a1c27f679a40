/*
 * Read-only model of one transaction as the server returns it, also used as the base of the detail
 * model. Fields map by their own names with no renaming annotations, and the boxed types let any
 * absent number stay null.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.list;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.tag.TagResponseData;

import java.util.List;

public class TransactionListResponseData$TransactionModel {
    /**
     * Long rather than a floating type, so the amount must arrive as a whole number; it is null
     * when the field is missing.
     */
    private Long amount;
    private Integer categoryId;
    private Long categorizationId;
    private Integer categoryRootId;
    /**
     * Raw date string; callers must parse it themselves.
     */
    private String valueDate;
    private String partnerName;
    private String transactionId;
    private String transactionType;
    private String tenant;
    /**
     * Null, not an empty list, when the response has no tags key.
     */
    private List<TagResponseData.TagModel> tags;

    public Integer getCategoryRootId() {
        return categoryRootId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public Long getCategorizationId() {
        return categorizationId;
    }

    public Long getAmount() {
        return amount;
    }

    public String getValueDate() {
        return valueDate;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTenant() {
        return tenant;
    }

    public List<TagResponseData.TagModel> getTags() {
        return tags;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getPartnerName() {
        return partnerName;
    }
}
