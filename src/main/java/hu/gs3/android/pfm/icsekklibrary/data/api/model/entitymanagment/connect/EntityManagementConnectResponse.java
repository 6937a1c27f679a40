/*
 * Reply to an entity connect call; BaseResponse supplies shared fields and data holds the connect
 * result.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.connect;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseResponse;

public class EntityManagementConnectResponse extends BaseResponse {

    private EntityManagementConnectResponseData data;

    public EntityManagementConnectResponseData getData() {
        return data;
    }
}
