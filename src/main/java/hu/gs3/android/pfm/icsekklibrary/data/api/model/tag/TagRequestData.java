/*
 * Tag list request payload that takes one last-modify date and wraps it in a MobileTagListRequest,
 * serialized under "MobileTagListRequest" with the date under "LastModifyDate".
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.tag;

import com.google.gson.annotations.SerializedName;

public class TagRequestData {

    @SerializedName("MobileTagListRequest")
    private MobileTagListRequest mobileTagListRequest;

    /**
     * A null date is kept as null inside a nested request that is never itself null.
     */
    public TagRequestData(String lastModifyDate) {
        MobileTagListRequest mobileTagListRequest = new MobileTagListRequest();
        mobileTagListRequest.setLastModifyDate(lastModifyDate);

        this.mobileTagListRequest = mobileTagListRequest;
    }

    public MobileTagListRequest getMobileTagListRequest() {
        return mobileTagListRequest;
    }

    /**
     * Package-private inner class; code outside this package cannot refer to its type.
     */
    class MobileTagListRequest {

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
