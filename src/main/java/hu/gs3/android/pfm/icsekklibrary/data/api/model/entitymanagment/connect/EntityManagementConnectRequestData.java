/*
 * Connect request payload holding one MobileEntityConnectRequest, which callers set before
 * wrapping it in EntityManagementConnectRequest.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.connect;

import com.google.gson.annotations.SerializedName;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.MobileEntityConnectRequest;

public class EntityManagementConnectRequestData {
    /**
     * The disconnect payload reuses this same type, but under a different JSON key.
     */
    @SerializedName("MobileEntityConnectRequest")
    private MobileEntityConnectRequest mobileEntityConnectRequest;

    public MobileEntityConnectRequest getMobileEntityConnectRequest() {
        return mobileEntityConnectRequest;
    }

    public void setMobileEntityConnectRequest(MobileEntityConnectRequest mobileEntityConnectRequest) {
        this.mobileEntityConnectRequest = mobileEntityConnectRequest;
    }
}
