/*
 * Body of a transaction recategorization call. The caller builds the inner
 * MobileTransactionUpdateRequest, sets its fields, and stores it here under the
 * "MobileTransactionUpdateRequest" key. Fields that stay null are left out of the JSON.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.update;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionUpdateRequestData {
    @SerializedName("MobileTransactionUpdateRequest")
    private MobileTransactionUpdateRequest mobileTransactionUpdateRequest;

    public MobileTransactionUpdateRequest getMobileTransactionUpdateRequest() {
        return mobileTransactionUpdateRequest;
    }

    public void setMobileTransactionUpdateRequest(MobileTransactionUpdateRequest mobileTransactionUpdateRequest) {
        this.mobileTransactionUpdateRequest = mobileTransactionUpdateRequest;
    }

    /**
     * A transaction's new category and tags. lastModified is the value the detail came with, and
     * tagLastModified the stored tag list date.
     */
    public class MobileTransactionUpdateRequest {
        @SerializedName("TransactionId")
        private String transactionId;
        @SerializedName("TenantCode")
        private String tenantCode;
        /**
         * Boxed, like categoryId, so a null value drops the key.
         */
        @SerializedName("CategorizationId")
        private Long categorizationId;
        @SerializedName("CategoryId")
        private Integer categoryId;
        /**
         * Written as a JSON array of tag names; an empty list gives [], while null omits the key.
         */
        @SerializedName("Tags")
        private List<String> tags;
        @SerializedName("LastModified")
        private String lastModified;
        @SerializedName("TagLastModified")
        private String tagLastModified;

        /**
         * The only field with a getter.
         */
        public String getTransactionId() {
            return transactionId;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public void setTenantCode(String tenantCode) {
            this.tenantCode = tenantCode;
        }

        public void setCategorizationId(Long categorizationId) {
            this.categorizationId = categorizationId;
        }

        public void setCategoryId(Integer categoryId) {
            this.categoryId = categoryId;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public void setLastModified(String lastModified) {
            this.lastModified = lastModified;
        }

        public void setTagLastModified(String tagLastModified) {
            this.tagLastModified = tagLastModified;
        }
    }
}
