/*
 * Pairs a TenantEnum with a connected flag, and equals and hashCode use only the enum's tenant id,
 * so two Tenant objects for the same tenant match in sets and maps whatever their connected state.
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.tenant;

public class Tenant {

    private TenantEnum tenantEnum;
    private boolean connected;

    public Tenant(TenantEnum tenantEnum, boolean connected) {
        this.tenantEnum = tenantEnum;
        this.connected = connected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Tenant && tenantEnum.getTenantId().equals(((Tenant)o).getTenantEnum().getTenantId());
    }

    @Override
    public int hashCode() {
        return tenantEnum.getTenantId().hashCode();
    }

    public TenantEnum getTenantEnum() {
        return tenantEnum;
    }

    /**
     * This changes the hash code, so it must not be called on a Tenant held in a hash set or used
     * as a map key.
     */
    public void setTenantEnum(TenantEnum tenantEnum) {
        this.tenantEnum = tenantEnum;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
