/*
 * Holds the tenant list and the terms-accepted flag together as one status value.
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.tenant;

import java.util.List;

/**
 * The customer's tenants and whether the entity connection terms are accepted.
 */
public class TenantStatus {

    /**
     * Null until setTenantList is called.
     */
    private List<Tenant> tenantList;
    /**
     * Primitive, so it defaults to false, meaning not accepted.
     */
    private boolean entityConnectTermsAccepted;

    public List<Tenant> getTenantList() {
        return tenantList;
    }

    public void setTenantList(List<Tenant> tenantList) {
        this.tenantList = tenantList;
    }

    public boolean isEntityConnectTermsAccepted() {
        return entityConnectTermsAccepted;
    }

    public void setEntityConnectTermsAccepted(boolean entityConnectTermsAccepted) {
        this.entityConnectTermsAccepted = entityConnectTermsAccepted;
    }
}
