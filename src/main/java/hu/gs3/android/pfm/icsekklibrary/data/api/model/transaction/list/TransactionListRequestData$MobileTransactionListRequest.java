package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.list;

import com.google.gson.annotations.SerializedName;

/**
 * The list query. Fields left null are left out of the JSON, so they do not filter. The enclosing
 * payload is not kept, so Gson sees no cycle.
 */
public class TransactionListRequestData$MobileTransactionListRequest {
    @SerializedName("PartnerName")
    private String partnerName;
    @SerializedName("DateRange")
    private TransactionListRequestData$MobileTransactionListRequest$DateRange dateRange;
    @SerializedName("CategoryIdList")
    private Integer[] categoryIdList;
    @SerializedName("AmountRange")
    private TransactionListRequestData$MobileTransactionListRequest$AmountRange amountRange;
    @SerializedName("Tags")
    private String[] tags;

    public TransactionListRequestData$MobileTransactionListRequest(TransactionListRequestData data) {
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public void setDateRange(TransactionListRequestData$MobileTransactionListRequest$DateRange dateRange) {
        this.dateRange = dateRange;
    }

    public void setCategoryIdList(Integer[] categoryIdList) {
        this.categoryIdList = categoryIdList;
    }

    public void setAmountRange(TransactionListRequestData$MobileTransactionListRequest$AmountRange amountRange) {
        this.amountRange = amountRange;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }
}
