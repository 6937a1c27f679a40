/*
 * Parameter that adds an int amount and a partner name to the base fields. The parcel layout is
 * customerId, langCode, amount, partnerName. The base class writes the first two, writeParcel
 * appends the last two, and the Parcel constructor reads all four back in that sequence.
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.paramter;

import android.os.Parcel;

public class PastPaidParameter extends Parameter {

    private int amount;
    private String partnerName;

    public PastPaidParameter() {}

    public PastPaidParameter(String customerId, String langCode, int amount, String partnerName) {
        super(customerId, langCode);
        this.amount = amount;
        this.partnerName = partnerName;
    }

    /**
     * Runs after super(in) has consumed the two base strings. For example, a parcel written with
     * amount 500 and a null partner name reads back as 500 and null, because writeString and
     * readString carry nulls.
     */
    public PastPaidParameter(Parcel in) {
        super(in);

        this.amount = in.readInt();
        this.partnerName = in.readString();
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected void writeParcel(Parcel dest) {
        dest.writeInt(this.amount);
        dest.writeString(this.partnerName);
    }

    public static final Creator<PastPaidParameter> CREATOR = new Creator<PastPaidParameter>() {
        @Override
        public PastPaidParameter createFromParcel(Parcel in) {
            return new PastPaidParameter(in);
        }

        @Override
        public PastPaidParameter[] newArray(int size) {
            return new PastPaidParameter[size];
        }
    };
}
