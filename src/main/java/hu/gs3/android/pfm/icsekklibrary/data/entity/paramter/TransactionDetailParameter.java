/*
 * Parameter that identifies one transaction. Besides the base customer id and language code, it
 * holds a transaction id, a tenant code and a long categorization id. The base writeToParcel
 * writes the two base strings, then this writeParcel appends transactionId, tenantCode and
 * categorizationId, and the Parcel constructor reads them back in that order.
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.paramter;

import android.os.Parcel;

public class TransactionDetailParameter extends Parameter {

    private String transactionId;
    private String tenantCode;
    private long categorizationId;

    public TransactionDetailParameter(String customerId, String langCode, String transactionId, String tenantCode, long categorizationId) {
        super(customerId, langCode);
        this.transactionId = transactionId;
        this.tenantCode = tenantCode;
        this.categorizationId = categorizationId;
    }

    /**
     * Protected, so code outside the package and subclasses rebuilds this object only through
     * CREATOR, which can call it from inside the class.
     */
    protected TransactionDetailParameter(Parcel in) {
        super(in);
        transactionId = in.readString();
        tenantCode = in.readString();
        categorizationId = in.readLong();
    }

    public static final Creator<TransactionDetailParameter> CREATOR = new Creator<TransactionDetailParameter>() {

        @Override
        public TransactionDetailParameter createFromParcel(Parcel in) {
            return new TransactionDetailParameter(in);
        }

        @Override
        public TransactionDetailParameter[] newArray(int size) {
            return new TransactionDetailParameter[size];
        }
    };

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

    public long getCategorizationId() {
        return categorizationId;
    }

    public void setCategorizationId(long categorizationId) {
        this.categorizationId = categorizationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Made public here although the base declares it protected. The long must stay last to match
     * readLong in the Parcel constructor.
     */
    @Override
    public void writeParcel(Parcel dest) {
        dest.writeString(this.transactionId);
        dest.writeString(this.tenantCode);
        dest.writeLong(this.categorizationId);
    }
}
