package hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment;

import com.google.gson.annotations.SerializedName;

/**
 * The tenant to connect or disconnect, shared by both requests.
 */
public class MobileEntityConnectRequest {
    @SerializedName("TenantCode")
    private String tenantCode;

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }
}
