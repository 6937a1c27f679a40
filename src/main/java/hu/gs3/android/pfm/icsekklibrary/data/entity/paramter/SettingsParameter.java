/*
 * Parameter carrying only a customer id and a language code. It has no no-argument constructor,
 * and its Parcel constructor is protected, so code outside the package rebuilds it from a parcel
 * through CREATOR.
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.paramter;

import android.os.Parcel;

public class SettingsParameter extends Parameter {

    public SettingsParameter(String customerId, String langCode) {
        super(customerId, langCode);
    }

    protected SettingsParameter(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Empty because no fields follow the base strings.
     */
    @Override
    protected void writeParcel(Parcel dest) {
    }

    public static final Creator<SettingsParameter> CREATOR = new Creator<SettingsParameter>() {

        @Override
        public SettingsParameter createFromParcel(Parcel in) {
            return new SettingsParameter(in);
        }

        @Override
        public SettingsParameter[] newArray(int size) {
            return new SettingsParameter[size];
        }
    };
}
