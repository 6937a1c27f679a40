/*
 * Read-only payload with a flag for whether the entity-connect terms were accepted and a list of
 * tenants, each with a tenant code and a connected flag. None of the fields has a setter or
 * @SerializedName annotation.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.list;

import java.util.List;

public class EntityManagementListResponseData {

    private boolean entityConnectTermsAccepted;

    private List<TenantModel> tenants;

    public boolean isEntityConnectTermsAccepted() {
        return entityConnectTermsAccepted;
    }

    public List<TenantModel> getTenants() {
        return tenants;
    }

    /**
     * TenantModel is a non-static inner class, so creating one requires an enclosing
     * EntityManagementListResponseData instance.
     */
    public class TenantModel {

        private String tenantCode;

        private boolean connected;

        public String getTenantCode() {
            return tenantCode;
        }

        public boolean isConnected() {
            return connected;
        }

    }

}
