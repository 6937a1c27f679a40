/*
 * Turns the server's reply to a tenant connect request into the approval URL the caller receives,
 * or into a PfmException carrying the server error code; it runs as the flatMap step after the
 * request sent by the connect function.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.connect.EntityManagementConnectResponse;
import hu.gs3.android.pfm.icsekklibrary.data.exception.ErrorCode;
import hu.gs3.android.pfm.icsekklibrary.data.exception.PfmException;

import rx.Observable;
import rx.functions.Func1;

class EntityManagementDataStoreFactory$ConnectTenant$1 implements Func1<EntityManagementConnectResponse, Observable<String>> {
    final EntityManagementDataStoreFactory$ConnectTenant connectTenant;

    EntityManagementDataStoreFactory$ConnectTenant$1(EntityManagementDataStoreFactory$ConnectTenant connectTenant) {
        this.connectTenant = connectTenant;
    }

    @Override
    public Observable<String> call(EntityManagementConnectResponse result) {
        // Logs the tenant and the top-level success flag before any branching, so failed replies
        // are logged too.
        EntityManagementDataStoreFactory.logger.debug("Connect to {} response success: {}", this.connectTenant.tenantEnum.toString(), result.isSuccess());
        Observable resultObs;
        // Both flags must hold; getData() is read only once isSuccess() is true, because && stops
        // at the first false value.
        if (result.isSuccess() && result.getData().isConnectSuccess()) {
            String approvalUrl = result.getData().getApprovalUrl();
            resultObs = Observable.just(approvalUrl);
        } else {
            resultObs = Observable.error(new PfmException(ErrorCode.SERVER_ERROR.getCode()));
        }

        return resultObs;
    }
}
