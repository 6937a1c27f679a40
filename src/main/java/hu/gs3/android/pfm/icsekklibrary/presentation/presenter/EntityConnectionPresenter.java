/*
 * Declares presenter calls for reading, connecting and disconnecting tenants and for accepting
 * terms and conditions. The connect and accept calls report back through the nested single-method
 * listeners rather than through a return value. getTenantStatus returns its status directly.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.presenter;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions.TermsAndConditionsType;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantEnum;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantStatus;

public interface EntityConnectionPresenter extends Presenter {

    void initTenantStatus();

    void disconnectTenant(TenantEnum tenant);

    void connectTenant(TenantEnum tenant, ConnectTenantListener listener);

    void acceptTermsAndConditions(TermsAndConditionsType termsAndConditionsType, AcceptTermsAndConditionsListener listener);

    TenantStatus getTenantStatus();

    interface AcceptTermsAndConditionsListener {

        void onResult(boolean result);

    }

    interface ConnectTenantListener {

        void onResult(final String redirectUri);

    }

}
