/*
 * Parameter for budget screens that has no fields beyond the inherited customer id and language
 * code. Writing to a parcel stores only those two strings, and the Parcel constructor restores
 * them through super(in).
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.paramter;

import android.os.Parcel;

public class BudgetParameter extends Parameter {

    public BudgetParameter() {
        super();
    }

    public BudgetParameter(String customerId, String langCode) {
        super(customerId, langCode);
    }

    public BudgetParameter(Parcel in) {
        super(in);
    }

    public static final Creator<BudgetParameter> CREATOR = new Creator<BudgetParameter>() {
        @Override
        public BudgetParameter createFromParcel(Parcel in) {
            return new BudgetParameter(in);
        }

        @Override
        public BudgetParameter[] newArray(int size) {
            return new BudgetParameter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, which matches the Parcel constructor reading nothing after the base strings.
     */
    @Override
    protected void writeParcel(Parcel dest) {
    }
}
