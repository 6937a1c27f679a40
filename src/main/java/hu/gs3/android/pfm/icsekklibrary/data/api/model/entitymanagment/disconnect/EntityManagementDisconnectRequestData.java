/*
 * Disconnect request payload that reuses the connect request type MobileEntityConnectRequest.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.disconnect;

import com.google.gson.annotations.SerializedName;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.MobileEntityConnectRequest;

public class EntityManagementDisconnectRequestData {

    /**
     * Gson writes the annotated key MobileEntityDisconnectRequest, not the field name, so the
     * connect-style names can change but this key must stay.
     */
    @SerializedName("MobileEntityDisconnectRequest")
    private MobileEntityConnectRequest mobileEntityConnectRequest;

    public MobileEntityConnectRequest getMobileEntityConnectRequest() {
        return mobileEntityConnectRequest;
    }

    public void setMobileEntityConnectRequest(MobileEntityConnectRequest mobileEntityConnectRequest) {
        this.mobileEntityConnectRequest = mobileEntityConnectRequest;
    }
}
