/*
 * Parcelable parameter that carries only the customer id and language code inherited from
 * Parameter. Its writeParcel adds nothing, so a parcel holds just the two base strings, and the
 * Parcel constructor reads them back through super(in).
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.paramter;

import android.os.Parcel;

public class AnalysisParameter extends Parameter {

    public AnalysisParameter() {
    }

    public AnalysisParameter(String customerId, String langCode) {
        super(customerId, langCode);
    }

    public AnalysisParameter(Parcel in) {
        super(in);
    }

    public static final Creator<AnalysisParameter> CREATOR = new Creator<AnalysisParameter>() {

        @Override
        public AnalysisParameter createFromParcel(Parcel in) {
            return new AnalysisParameter(in);
        }

        @Override
        public AnalysisParameter[] newArray(int size) {
            return new AnalysisParameter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Empty because this type has no fields of its own; anything written here must also be read in
     * the Parcel constructor.
     */
    @Override
    protected void writeParcel(Parcel dest) {

    }
}
