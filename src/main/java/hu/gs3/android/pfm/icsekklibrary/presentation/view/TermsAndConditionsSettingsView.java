/*
 * View contract that receives a TenantStatus and is told when terms and conditions were accepted
 * or declined.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view;

import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantStatus;

public interface TermsAndConditionsSettingsView extends BaseView {

    void setTenantStatus(final TenantStatus tenantStatus);

    void acceptedTermsAndConditions();

    void declinedTermsAndConditions();

}
