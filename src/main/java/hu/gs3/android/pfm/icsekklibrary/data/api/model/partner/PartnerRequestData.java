/*
 * Partner list request payload built from one last-modify date string. The constructor wraps the
 * date in a MobilePartnerListRequest, serialized under "MobilePartnerListRequest" with the date
 * under "LastModifyDate".
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.partner;

import com.google.gson.annotations.SerializedName;

public class PartnerRequestData {

    @SerializedName("MobilePartnerListRequest")
    private MobilePartnerListRequest mobilePartnerListRequest;

    /**
     * A null lastModifyDate is stored unchanged, which gives a non-null nested request whose date
     * is null.
     */
    public PartnerRequestData(String lastModifyDate) {
        MobilePartnerListRequest mobilePartnerListRequest = new MobilePartnerListRequest();

        mobilePartnerListRequest.setLastModifyDate(lastModifyDate);

        this.mobilePartnerListRequest = mobilePartnerListRequest;
    }

    public MobilePartnerListRequest getMobilePartnerListRequest() {
        return mobilePartnerListRequest;
    }

    /**
     * This inner class is package-private, so code outside this package cannot name its type.
     */
    class MobilePartnerListRequest {

        @SerializedName("LastModifyDate")
        private String lastModifyDate;

        public String getLastModifyDate() {
            return lastModifyDate;
        }

        public void setLastModifyDate(String lastModifyDate) {
            this.lastModifyDate = lastModifyDate;
        }

    }

}
