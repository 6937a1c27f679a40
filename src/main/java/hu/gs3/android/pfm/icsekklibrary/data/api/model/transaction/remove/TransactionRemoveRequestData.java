/*
 * Payload inside a transaction-removal request. It nests one MobileTransactionRemoveRequest that
 * holds a transaction id, a categorization id and a tenant code. Callers fill those values through
 * setters, attach the nested object here, and then wrap this object in TransactionRemoveRequest.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.remove;

import com.google.gson.annotations.SerializedName;

public class TransactionRemoveRequestData {

    /**
     * Gson reads and writes this field under the JSON key MobileTransactionRemoveRequest rather
     * than under the Java field name.
     */
    @SerializedName("MobileTransactionRemoveRequest")
    private MobileTransactionRemoveRequest mobileTransactionRemoveRequest;

    public MobileTransactionRemoveRequest getMobileTransactionRemoveRequest() {
        return mobileTransactionRemoveRequest;
    }

    public void setMobileTransactionRemoveRequest(MobileTransactionRemoveRequest mobileTransactionRemoveRequest) {
        this.mobileTransactionRemoveRequest = mobileTransactionRemoveRequest;
    }

    /**
     * This is a non-static inner class, so creating one needs an enclosing
     * TransactionRemoveRequestData, as in data.new MobileTransactionRemoveRequest().
     */
    public class MobileTransactionRemoveRequest {

        private String transactionId;

        /**
         * A primitive long is never null, so if the setter is never called the value goes out as
         * 0.
         */
        private long categorizationId;

        private String tenantCode;

        public String getTransactionId() {
            return transactionId;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public void setCategorizationId(long categorizationId) {
            this.categorizationId = categorizationId;
        }

        public void setTenantCode(String tenantCode) {
            this.tenantCode = tenantCode;
        }
    }
}
