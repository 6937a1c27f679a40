/*
 * Lists the tenants the library knows, each with an id string, a flag for whether it can be linked
 * to, and a logo drawable resource (0 when it has none). toString returns the id, and
 * findTenantByTenantId maps an id back to its constant.
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.tenant;

import hu.gs3.android.pfm.icsekklibrary.R;

public enum TenantEnum {

    ALL("ALL", false, 0),
    ICSEKK("ICSEKK", false, 0),
    DIJNET("DIJNET", true, R.drawable.dijnet_logo),
    POSTA("POSTA", true, R.drawable.magyar_posta_logo)
    ;

    private final String tenantId;
    private final boolean linkTo;
    private final int logoDrawable;

    TenantEnum(String tenantId, boolean linkTo, int logoDrawable) {
        this.tenantId = tenantId;
        this.linkTo = linkTo;
        this.logoDrawable = logoDrawable;
    }

    public String getTenantId() { return tenantId; }
    public boolean isLinkTo() { return linkTo; }
    public int getLogoDrawable() {
        return logoDrawable;
    }

    @Override
    public String toString() { return tenantId; }

    /**
     * Matches case-sensitively and only for ICSEKK, DIJNET and POSTA; "ALL" or any other id throws
     * IllegalArgumentException, and a null id throws NullPointerException from the equals call.
     */
    public static TenantEnum findTenantByTenantId(String tenantId) {
        TenantEnum result;
        if (tenantId.equals(ICSEKK.getTenantId())) {
            result = ICSEKK;
        } else if (tenantId.equals(DIJNET.getTenantId())) {
            result = DIJNET;
        } else if (tenantId.equals(POSTA.getTenantId())) {
            result = POSTA;
        } else {
            throw new IllegalArgumentException("Wrong tenant id: " + tenantId + "!");
        }
        return result;
    }
}
