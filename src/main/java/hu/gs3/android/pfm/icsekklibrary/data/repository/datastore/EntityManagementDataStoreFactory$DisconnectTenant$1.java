/*
 * Maps the server's reply to a tenant disconnect request to a single true value, or to a
 * PfmException with the server error code when the reply reports failure.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.disconnect.EntityManagementDisconnectResponse;
import hu.gs3.android.pfm.icsekklibrary.data.exception.ErrorCode;
import hu.gs3.android.pfm.icsekklibrary.data.exception.PfmException;

import rx.Observable;
import rx.functions.Func1;

class EntityManagementDataStoreFactory$DisconnectTenant$1 implements Func1<EntityManagementDisconnectResponse, Observable<Boolean>> {
    final EntityManagementDataStoreFactory$DisconnectTenant disconnectTenant;

    EntityManagementDataStoreFactory$DisconnectTenant$1(EntityManagementDataStoreFactory$DisconnectTenant disconnectTenant) {
        this.disconnectTenant = disconnectTenant;
    }

    @Override
    public Observable<Boolean> call(EntityManagementDisconnectResponse result) {
        // Logged before the check, so failed replies are recorded with their tenant.
        EntityManagementDataStoreFactory.logger.debug("Disconnect about {} response success: {}", this.disconnectTenant.tenantEnum.toString(), result.isSuccess());
        Observable resultObs;
        // getData() is only reached when isSuccess() is true; false is never emitted, so failure
        // always arrives as an error.
        if (result.isSuccess() && result.getData().isDisconnectSuccess()) {
            resultObs = Observable.just(true);
        } else {
            resultObs = Observable.error(new PfmException(ErrorCode.SERVER_ERROR.getCode()));
        }

        return resultObs;
    }
}
