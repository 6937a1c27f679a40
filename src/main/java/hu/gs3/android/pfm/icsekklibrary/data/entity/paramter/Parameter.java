/*
 * Base class for parameter objects passed between Android components as Parcelables. writeToParcel
 * writes customerId and then langCode, and then calls the subclass hook writeParcel. The Parcel
 * constructor reads the same two strings. Each subclass must read its own fields after super(in)
 * in exactly the order its writeParcel wrote them, or later values shift.
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.paramter;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class Parameter implements Parcelable {

    /**
     * Named string constants, one per parameter kind; nothing in this class reads them.
     */
    public final static String TRANSACTION_DETAIL_PARAM = "transaction_detail_param";
    public final static String MANUAL_TRANSACTION_PARAM = "manual_transaction_param";
    public final static String SETTINGS_PARAM = "settings_param";
    public final static String BUDGET_PARAM = "budget_param";
    public final static String ANALYSIS_PARAM = "analysis_param";
    public final static String PAST_PAID_PARAM = "past_paid_param";

    protected String customerId;
    protected String langCode;

    public Parameter() {}

    public Parameter(String customerId, String langCode) {
        this.customerId = customerId;
        this.langCode = langCode;
    }

    public Parameter(Parcel in) {
        this.customerId = in.readString();
        this.langCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.customerId);
        dest.writeString(this.langCode);

        // Runs after the base strings, so subclass data always follows them in the parcel.
        writeParcel(dest);
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    protected abstract void writeParcel(Parcel dest);
}
