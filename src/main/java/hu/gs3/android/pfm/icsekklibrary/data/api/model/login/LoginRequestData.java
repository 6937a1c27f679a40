/*
 * Login request payload that nests a MobileLoginRequest, serialized by Gson under the name
 * "MobileLoginRequest". Its fields carry a login id, an institute id, an SSO token, the platform,
 * a timestamp and the last-modify dates for categories, partners and tags, each under its own
 * capitalized name. The constructor always creates the nested object, so callers take it from
 * getMobileLoginRequest and fill it through its setters.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.login;

import com.google.gson.annotations.SerializedName;

public class LoginRequestData {

    @SerializedName("MobileLoginRequest")
    private MobileLoginRequest mobileLoginRequest;

    public MobileLoginRequest getMobileLoginRequest() {
        return mobileLoginRequest;
    }

    /**
     * Because the nested request is created here, getMobileLoginRequest never returns null on an
     * instance built with this constructor.
     */
    public LoginRequestData() {
        this.mobileLoginRequest = new MobileLoginRequest();
    }

    /**
     * MobileLoginRequest is a non-static inner class and needs an enclosing LoginRequestData to
     * exist, which this class's constructor supplies. It has setters only, so its values can be
     * written but not read back through this type.
     */
    public class MobileLoginRequest {

        /**
         * The three last-modify dates are plain strings, passed through as given with no format
         * check here.
         */
        @SerializedName("CategoryLastModifyDate")
        private String categoryLastModifyDate;

        @SerializedName("PartnerLastModifyDate")
        private String partnerLastModifyDate;

        @SerializedName("TagLastModifyDate")
        private String tagLastModifyDate;

        @SerializedName("LoginId")
        private String loginId;

        @SerializedName("InstituteId")
        private String instituteId;

        /**
         * Timestamp is a boxed Long, so it can be left null rather than defaulting to 0 as a
         * primitive long would.
         */
        @SerializedName("Timestamp")
        private Long timestamp;

        @SerializedName("SSOToken")
        private String ssoToken;

        @SerializedName("Platform")
        private String platform;

        public void setCategoryLastModifyDate(String categoryLastModifyDate) {
            this.categoryLastModifyDate = categoryLastModifyDate;
        }

        public void setPartnerLastModifyDate(String partnerLastModifyDate) {
            this.partnerLastModifyDate = partnerLastModifyDate;
        }

        public void setTagLastModifyDate(String tagLastModifyDate) {
            this.tagLastModifyDate = tagLastModifyDate;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        public void setInstituteId(String instituteId) {
            this.instituteId = instituteId;
        }

        public void setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
        }

        public void setSsoToken(String ssoToken) {
            this.ssoToken = ssoToken;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

    }

}
