/*
 * Innermost transaction-detail payload: it identifies one transaction by its ID and tenant code,
 * plus an optional categorization ID. TransactionDetailRequestData creates it and passes itself
 * in, and Gson writes the three value fields under capitalized keys.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.detail;

import com.google.gson.annotations.SerializedName;

public class TransactionDetailRequestData$MobileTransactionDetailsRequest {
    /**
     * Link to the owner; transient keeps Gson from serializing it and looping back into the
     * parent.
     */
    final transient TransactionDetailRequestData data;
    @SerializedName("TransactionId")
    private String transactionId;
    @SerializedName("TenantCode")
    private String tenantCode;
    /**
     * Boxed Long so it can be null; Gson leaves out null fields by default, so a null ID drops the
     * CategorizationId key.
     */
    @SerializedName("CategorizationId")
    private Long categorizationId;


    public TransactionDetailRequestData$MobileTransactionDetailsRequest(TransactionDetailRequestData data,
            String transactionId, String tenantCode, Long categorizationId) {
        this.data = data;
        this.transactionId = transactionId;
        this.tenantCode = tenantCode;
        this.categorizationId = categorizationId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public Long getCategorizationId() {
        return categorizationId;
    }

    public void setCategorizationId(Long categorizationId) {
        this.categorizationId = categorizationId;
    }

}
