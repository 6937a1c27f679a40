/*
 * Parameter with no state of its own beyond the base customer id and language code. A parcel built
 * from it holds only those two strings, written by the base writeToParcel and read back by
 * super(in) in the Parcel constructor.
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.paramter;

import android.os.Parcel;

public class ManualTransactionParameter extends Parameter {

    public ManualTransactionParameter() {
        super();
    }

    public ManualTransactionParameter(String customerId, String langCode) {
        super(customerId, langCode);
    }

    public ManualTransactionParameter(Parcel in) {
        super(in);
    }

    public static final Creator<ManualTransactionParameter> CREATOR = new Creator<ManualTransactionParameter>() {
        @Override
        public ManualTransactionParameter createFromParcel(Parcel in) {
            return new ManualTransactionParameter(in);
        }

        @Override
        public ManualTransactionParameter[] newArray(int size) {
            return new ManualTransactionParameter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stays empty; any field added later must be written here and read in the same order after
     * super(in).
     */
    @Override
    protected void writeParcel(Parcel dest) {
    }
}
