/*
 * Category list request payload, serialized under MobileCategoryListRequest with a single
 * LastModifyDate string.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.category;

import com.google.gson.annotations.SerializedName;

public class CategoryRequestData {
    @SerializedName("MobileCategoryListRequest")
    private MobileCategoryListRequest mobileCategoryListRequest;

    /**
     * Creates the nested request and stores the date in it unchecked, so a null date stays null in
     * the payload.
     */
    public CategoryRequestData(String lastModifyDate) {
        mobileCategoryListRequest = new MobileCategoryListRequest();
        mobileCategoryListRequest.setLastModifyDate(lastModifyDate);
    }

    public MobileCategoryListRequest getMobileCategoryListRequest() {
        return mobileCategoryListRequest;
    }

    /**
     * Package-private inner class, so code outside this package cannot name this type.
     */
    class MobileCategoryListRequest {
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
