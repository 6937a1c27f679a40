/*
 * Converts the tenant list reply into a TenantStatus. It holds the tenants the app can link to,
 * each with its connected flag, and whether the entity connect terms were accepted. A failed reply
 * becomes a PfmException with the server error code.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.list.EntityManagementListResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.list.EntityManagementListResponseData;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.Tenant;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantEnum;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantStatus;
import hu.gs3.android.pfm.icsekklibrary.data.exception.ErrorCode;
import hu.gs3.android.pfm.icsekklibrary.data.exception.PfmException;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class EntityManagementDataStoreFactory$GetTenantListFromApi$1 implements Func1<EntityManagementListResponse, Observable<TenantStatus>> {
    final EntityManagementDataStoreFactory$GetTenantListFromApi tenantListApi;

    EntityManagementDataStoreFactory$GetTenantListFromApi$1(EntityManagementDataStoreFactory$GetTenantListFromApi tenantListApi) {
        this.tenantListApi = tenantListApi;
    }

    @Override
    public Observable<TenantStatus> call(EntityManagementListResponse result) {
        EntityManagementDataStoreFactory.logger.debug("Get tenant status from API response isSuccess: {}", result.isSuccess());
        Observable partners;
        // getData() is read only on success; otherwise the tenant list and the terms flag are
        // never touched.
        if (result.isSuccess()) {
            TenantStatus tenantStatus = new TenantStatus();
            List<Tenant> tenantList = new ArrayList<>();

            // Keeps the reply's order; for example, three tenant codes where only the second maps
            // to an entry whose isLinkTo() is false give a list of two Tenants, the first and the
            // third.
            for (EntityManagementListResponseData.TenantModel tenantModel : result.getData().getTenants()) {
                TenantEnum tenantByTenantId = TenantEnum.findTenantByTenantId(tenantModel.getTenantCode());
                if (tenantByTenantId.isLinkTo()) {
                    tenantList.add(new Tenant(tenantByTenantId, tenantModel.isConnected()));
                }
            }
            tenantStatus.setTenantList(tenantList);
            // Copied from the same response data however many tenants were kept, so an empty
            // tenant list still yields a TenantStatus.
            tenantStatus.setEntityConnectTermsAccepted(result.getData().isEntityConnectTermsAccepted());
            partners = Observable.just(tenantStatus);
        } else {
            partners = Observable.error(new PfmException(ErrorCode.SERVER_ERROR.getCode()));
        }

        return partners;
    }
}
